/*
 * Groups a grid's size, spacing and margins in final fields; DeviceLayoutParser fills in zeros for
 * any spacing or margins that are absent.
 */
package com.dalrovia.droidcontrol.config.editor.util;

final class GridSpec {
  public final GridSize size;
  public final GridSpacing spacing;
  public final GridMargins margins;

  public GridSpec(final GridSize size, final GridSpacing spacing, final GridMargins margins) {
    this.size = size;
    this.spacing = spacing;
    this.margins = margins;
  }

  @Override
  public final String toString() {
    return "{size=" + size + ", spacing=" + spacing + ", margins=" + margins + '}';
  }
}
