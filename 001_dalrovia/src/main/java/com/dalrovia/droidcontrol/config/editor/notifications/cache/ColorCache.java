package com.dalrovia.droidcontrol.config.editor.notifications.cache;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The brushes cache.
 */
public final class ColorCache {
    /** The brushes cache. */
    private static Map<RGB, Color> colors = new HashMap<RGB, Color>();

    /**
     * Instantiates a new brushes cache.
     */
    private ColorCache() {
    }

    /**
     * Gets the color corresponding to the red, green, blue intensity specification.
     *
     * @param red the red component of the new rgb color.
     * @param green the green component of the new rgb color.
     * @param blue the blue component of the new rgb color.
     *
     * @return the corresponding color.
     */
    public static Color getColor(final int red, final int green, final int blue) {
        // RGB has value equality, so equal components share one cached Color.
        final RGB key = new RGB(red, green, blue);

        // Find in the cache
        Color value = colors.get(key);

        // Cached colors are never disposed or evicted, and the map is unsynchronized, so calls
        // belong on the UI thread.
        if (value == null) {
            // Create a new color
            value = new Color(Display.getCurrent(), key);

            // Put into the cache
            colors.put(key, value);
        }

        return value;
    }
}
