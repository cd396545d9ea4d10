/*
 * Holds the grid settings for one display size and orientation: a default grid and optional grids
 * for particular navigation modes, with gridFor choosing between them.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.NavigationMode;

import java.util.Map;

final class DeviceConfiguration {
  public final DisplaySize size;
  public final DisplayOrientation orientation;

  private GridConfiguration defaultGrid;
  /**
   * Holds grids for particular modes; a mode that is missing from this map gets defaultGrid.
   */
  private Map<NavigationMode, GridConfiguration> navigationGrids;

  public DeviceConfiguration(final DisplaySize size, final DisplayOrientation orientation,
      final GridConfiguration defaultGrid,
      final Map<NavigationMode, GridConfiguration> navigationGrids) {
    this.size = size;
    this.orientation = orientation;

    this.defaultGrid = defaultGrid;
    this.navigationGrids = navigationGrids;
  }

  public final GridConfiguration gridFor(final NavigationMode navigationMode) {
    GridConfiguration gridConfig = navigationGrids.get(navigationMode);
    // Example: if the map has a grid for only one mode, asking for any other mode returns
    // defaultGrid.
    return gridConfig != null ? gridConfig : defaultGrid;
  }

  @Override
  public final String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("{default=").append(defaultGrid);
    // When no mode has its own grid, the nav part is left out and the result is just
    // "{default=...}".
    if (!navigationGrids.isEmpty()) {
      sb.append(", nav=").append(navigationGrids);
    }
    sb.append('}');
    return sb.toString();
  }
}
