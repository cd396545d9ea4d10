package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Immutable horizontal and vertical spacing between the cells of one page grid.
 */
final class GridSpacing {
  public final int horizontal;
  public final int vertical;

  /**
   * Stored unchecked, so zero or negative spacing is kept as given.
   */
  public GridSpacing(final int horizontal, final int vertical) {
    this.horizontal = horizontal;
    this.vertical = vertical;
  }

  @Override
  public final String toString() {
    return "{horizontal=" + horizontal + ", vertical=" + vertical + '}';
  }
}
