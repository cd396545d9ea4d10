package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Immutable left, top, right and bottom margins of one page grid.
 */
final class GridMargins {
  public final int left;
  public final int top;
  public final int right;
  public final int bottom;

  /**
   * No range check is made; zero or negative margins are kept as given.
   */
  public GridMargins(final int left, final int top, final int right, final int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  /**
   * For example {left=4, top=2, right=4, bottom=2}.
   */
  @Override
  public final String toString() {
    return "{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + '}';
  }
}
