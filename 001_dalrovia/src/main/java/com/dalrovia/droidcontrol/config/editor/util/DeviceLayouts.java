/*
 * Builds default page layouts for a display from device configurations that are read once from a
 * bundled JSON resource into a static map. A lookup goes by orientation, then size, then
 * navigation mode, and falls back to the device's default grid when the mode has no grid of its
 * own. The public builders take the display and mode either directly or from a RoomLayout through
 * its room, section and profile. All of them reject a display missing from the map with
 * IllegalArgumentException, and isSupported lets callers check first.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.NavigationMode;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.SqueezeLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.SqueezeConstraints;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.PageConstraints;
import com.dalrovia.droidcontrol.config.layout.PageLayoutEntry;

import java.util.Map;

/**
 * Manages default page layouts for supported display devices.
 */
public final class DeviceLayouts {

  /**
   * Parsed when the class is initialized. If the resource is missing or malformed, the parser
   * throws IllegalStateException, which shows up as an ExceptionInInitializerError the first time
   * the class is used.
   */
  private static final Map<DisplayOrientation, Map<DisplaySize, DeviceConfiguration>> layouts =
      new DeviceLayoutParser().parse("com.dalrovia.droidcontrol.config.editor.util.devices");

  public DeviceLayouts(final IdGenerator idGenerator) {
  }

  public static boolean isSupported(final DisplaySize displaySize,
      final DisplayOrientation orientation) {
    return findDeviceConfig(displaySize, orientation) != null;
  }

  /**
   * Works like createPageComponent, but reads the size and orientation from the room layout and
   * the navigation mode from the profile that owns it.
   */
  public static PageLayoutComponent pageComponentOf(final RoomLayout roomLayout) {
    final NavigationMode navigationMode =
        roomLayout.getRoom().getSection().getProfile().getNavigationMode();
    final PageLayoutEntry layout = buildLayout(roomLayout.getSize(),
        roomLayout.getOrientation(), navigationMode);
    return new PageLayoutComponent(IdGenerator.newPgId(),
        Messages.LayoutComponentLabelProvider_Page, layout);
  }

  public static PageLayoutComponent createPageComponent(
      final DisplaySize displaySize, final DisplayOrientation orientation,
      final NavigationMode navigationMode) {
    final PageLayoutEntry layout = buildLayout(displaySize, orientation, navigationMode);
    return new PageLayoutComponent(IdGenerator.newPgId(),
        Messages.LayoutComponentLabelProvider_Page, layout);
  }

  /**
   * Rebuilds only the layout entry for an existing component, without a new ID, from the room
   * layout attached to the element.
   */
  public static PageLayoutEntry layoutFromComponent(final PageLayoutComponent element) {
    final RoomLayout roomLayout = element.getRoomLayout();
    final NavigationMode navigationMode =
        roomLayout.getRoom().getSection().getProfile().getNavigationMode();
    return buildLayout(roomLayout.getSize(), roomLayout.getOrientation(), navigationMode);
  }

  private static PageLayoutEntry buildLayout(final DisplaySize displaySize,
      final DisplayOrientation orientation, final NavigationMode navigationMode) {
    DeviceConfiguration deviceConfig = findDeviceConfig(displaySize, orientation);
    if (deviceConfig == null) {
      throw new IllegalArgumentException();
    }
    // Uses the mode's own grid or the device default; that grid's size, spacing and margins all go
    // into the returned entry.
    GridSpec grid = deviceConfig.gridFor(navigationMode).grid;
    // GridLayoutComponent takes the rows before the columns.
    final GridLayoutComponent gridLayout =
        new GridLayoutComponent(Messages.ControlsGridLayoutDetailsEditor_DefaultGridName,
            grid.size.rows, grid.size.columns);
    gridLayout.setSpacing(grid.spacing.horizontal, grid.spacing.vertical);
    final PageConstraints pageConstraints = new PageConstraints();
    // Margins go to the page constraints rather than the grid, in left, top, right, bottom order.
    pageConstraints.setMargins(grid.margins.left, grid.margins.top, grid.margins.right,
        grid.margins.bottom);
    return new PageLayoutEntry(gridLayout, pageConstraints);
  }

  private static DeviceConfiguration findDeviceConfig(final DisplaySize displaySize,
      final DisplayOrientation orientation) {
    // Returns null both when no device has this orientation and when the orientation exists but
    // not with this size.
    Map<DisplaySize, DeviceConfiguration> orientations = layouts.get(orientation);
    if (orientations == null) {
      return null;
    }
    return orientations.get(displaySize);
  }

  /**
   * Unlike buildLayout, this fixes the grid dimensions at 3 and 4 instead of taking them from the
   * device; only the spacing and margins come from the configuration.
   */
  public static PageLayoutEntry buildComponentLayout(final PageLayoutComponent element) {
    final RoomLayout roomLayout = element.getRoomLayout();
    final NavigationMode navigationMode =
        roomLayout.getRoom().getSection().getProfile().getNavigationMode();
    final DeviceConfiguration deviceConfig =
        findDeviceConfig(roomLayout.getSize(), roomLayout.getOrientation());
    if (deviceConfig == null) {
      throw new IllegalArgumentException();
    }
    GridSpec grid = deviceConfig.gridFor(navigationMode).grid;
    final GridLayoutComponent gridLayout =
        new GridLayoutComponent(Messages.ControlsGridLayoutDetailsEditor_DefaultGridName, 3, 4);
    gridLayout.setSpacing(grid.spacing.horizontal, grid.spacing.vertical);
    // The grid is wrapped in a squeeze layout scaled to 0.75 on both axes, and that wrapper, not
    // the grid, becomes the page's root layout.
    final SqueezeLayoutComponent formLayout = new SqueezeLayoutComponent(gridLayout, new SqueezeConstraints());
    formLayout.setScalingFactors((float) 0.75, (float) 0.75);
    final PageConstraints pageConstraints = new PageConstraints();
    pageConstraints.setMargins(grid.margins.left, grid.margins.top, grid.margins.right,
        grid.margins.bottom);
    return new PageLayoutEntry(formLayout, pageConstraints);
  }
}
