package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Immutable number of columns and rows of one page grid.
 */
final class GridSize {
  public final int columns;
  public final int rows;

  /**
   * Stored unchecked; zero or negative counts are kept as given.
   */
  public GridSize(final int columns, final int rows) {
    this.columns = columns;
    this.rows = rows;
  }

  @Override
  public final String toString() {
    return "{columns=" + columns + ", rows=" + rows + '}';
  }
}
