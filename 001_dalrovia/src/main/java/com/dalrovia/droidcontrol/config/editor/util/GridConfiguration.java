/*
 * Wraps the single GridSpec chosen for a device and navigation mode.
 */
package com.dalrovia.droidcontrol.config.editor.util;

final class GridConfiguration {
  public final GridSpec grid;

  public GridConfiguration(final GridSpec grid) {
    this.grid = grid;
  }

  @Override
  public final String toString() {
    return "{grid=" + grid + '}';
  }
}
