/*
 * Turns a JSON resource into device configurations, looked up by display orientation and then by
 * display size. Each entry in "devices" gives a size, an orientation and a "configurations" array.
 * The configuration whose "navigation" is "default" becomes the fallback grid, and every other one
 * becomes the grid for its named navigation mode. Malformed or duplicate data raises
 * JSONException, which parse rethrows inside an IllegalStateException along with read failures.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.NavigationMode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a set of default JSON based grid configurations for supported devices.
 */
final class DeviceLayoutParser {

  public DeviceLayoutParser() {
  }

  /**
   * Builds a new map on every call. An empty "devices" array gives an empty map, but a missing
   * "devices" key makes the parse fail.
   */
  public final Map<DisplayOrientation, Map<DisplaySize, DeviceConfiguration>> parse(
      final String resourceFile) {
    try {
      JSONObject jsonObject = JsonResources.loadJson(resourceFile);
      JSONArray deviceList = jsonObject.getJSONArray("devices");

      Map<DisplayOrientation, Map<DisplaySize, DeviceConfiguration>> layouts = new HashMap<>();

      for (int i = 0, n = deviceList.length(); i < n; i++) {
        JSONObject device = deviceList.getJSONObject(i);

        DisplaySize displaySize = parseEnum(DisplaySize.class, device.getString("size"));
        DisplayOrientation displayOrientation = parseEnum(DisplayOrientation.class,
            device.getString("orientation"));
        JSONArray grids = device.getJSONArray("configurations");
        // The default grid is required: findDefaultNavigation throws when no configuration is
        // marked "default", and that aborts the whole parse.
        DeviceConfiguration deviceConfig = new DeviceConfiguration(displaySize, displayOrientation,
            parseGridConfiguration(findDefaultNavigation(grids)), parseNavigationGrids(grids));

        Map<DisplaySize, DeviceConfiguration> orientations =
            layouts.get(deviceConfig.orientation);
        if (orientations == null) {
          orientations = new HashMap<>();
          layouts.put(deviceConfig.orientation, orientations);
        }

        // put returns whatever was already stored for this size, so a second device with the same
        // orientation and size stops the parse instead of replacing the first one.
        if (orientations.put(deviceConfig.size, deviceConfig) != null) {
          throw new JSONException("Duplicate entry: [" + deviceConfig.orientation + ", "
              + deviceConfig.size + ']');
        }
      }

      return layouts;
    } catch (IOException | JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Returns the first entry whose "navigation" is exactly "default", compared case-sensitively;
   * any later "default" entries are skipped by parseNavigationGrids and therefore ignored.
   */
  private static JSONObject findDefaultNavigation(JSONArray grids) {
    for (int i = 0, n = grids.length(); i < n; i++) {
      JSONObject grid = grids.getJSONObject(i);
      if (grid.getString("navigation").equals("default")) {
        return grid;
      }
    }
    throw new JSONException("default navigation expected");
  }

  private Map<NavigationMode, GridConfiguration> parseNavigationGrids(JSONArray grids) {
    final Map<NavigationMode, GridConfiguration> grids2 = new HashMap<>();
    for (int i = 0, n = grids.length(); i < n; ++i) {
      final JSONObject grid = grids.getJSONObject(i);
      // Skipped because findDefaultNavigation already supplies this entry as the fallback grid.
      if (grid.getString("navigation").equals("default")) {
        continue;
      }

      NavigationMode navigation = parseEnum(NavigationMode.class, grid.getString("navigation"));
      GridConfiguration config = parseGridConfiguration(grid);

      // A second entry for the same mode is an error, not an override.
      GridConfiguration previous = grids2.put(navigation, config);
      if (previous != null) {
        throw new JSONException("Duplicate navigation mode: " + navigation);
      }
    }
    return grids2;
  }

  private static GridConfiguration parseGridConfiguration(final JSONObject jsonObject) {
    final GridSpec grid = parseGrid(jsonObject.getJSONObject("grid"));
    return new GridConfiguration(grid);
  }

  private static GridSpec parseGrid(final JSONObject jsonObject) {
    final GridSize size = parseSize(jsonObject.getJSONArray("size"));
    // "spacing" and "margins" are optional: optJSONArray returns null when they are absent, and
    // the helpers turn null into zeros. Example: {"size":[3,4]} gives spacing (0,0) and margins
    // (0,0,0,0).
    final GridSpacing spacing = parseSpacing(jsonObject.optJSONArray("spacing"));
    final GridMargins margins = parseMargins(jsonObject.optJSONArray("margins"));
    return new GridSpec(size, spacing, margins);
  }

  private static GridSize parseSize(final JSONArray sizeArray) {
    // Exactly two elements are required, and getInt throws JSONException for any element it can't
    // read as an int.
    if (sizeArray.length() != 2) {
      throw new JSONException("size requires two integers");
    }
    return new GridSize(sizeArray.getInt(0), sizeArray.getInt(1));
  }

  private static GridSpacing parseSpacing(final JSONArray sizeArray) {
    if (sizeArray == null) {
      return new GridSpacing(0, 0);
    }
    if (sizeArray.length() != 2) {
      throw new JSONException("spacing requires two integers");
    }
    return new GridSpacing(sizeArray.getInt(0), sizeArray.getInt(1));
  }

  private static GridMargins parseMargins(final JSONArray sizeArray) {
    if (sizeArray == null) {
      return new GridMargins(0, 0, 0, 0);
    }
    // The four values go to GridMargins in array order.
    if (sizeArray.length() != 4) {
      throw new JSONException("margins requires four integers");
    }
    return new GridMargins(sizeArray.getInt(0), sizeArray.getInt(1), sizeArray.getInt(2),
        sizeArray.getInt(3));
  }

  /**
   * Matches the name exactly and case-sensitively. valueOf's IllegalArgumentException becomes a
   * JSONException naming the enum type and the bad value, so parse reports it like any other
   * format error.
   */
  private static <T extends Enum<T>> T parseEnum(Class<T> enumType, String enumValue) {
    try {
      return Enum.valueOf(enumType, enumValue);
    } catch (IllegalArgumentException e) {
      throw new JSONException(
          "No such enum constant in " + enumType.getSimpleName() + ": " + enumValue);
    }
  }
}
