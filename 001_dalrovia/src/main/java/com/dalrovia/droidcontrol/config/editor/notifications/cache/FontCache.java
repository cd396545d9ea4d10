package com.dalrovia.droidcontrol.config.editor.notifications.cache;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * The font cache.
 */
public final class FontCache {
    /** The list of fonts. */
    private static List<FontEntry> fonts = new ArrayList<FontEntry>();

    /**
     * Gets the font.
     *
     * @param fontData
     *            the font data
     *
     * @return the font
     */
    public static Font getFont(final FontData fontData) {
        // Any exception, including a null fontData, is printed and turns into a null return.
        try {
            FontEntry validEntry = null;
            boolean validEntryExists = false;

            // Check saved fonts for match
            for (final FontEntry entry : fonts) {
                // Current entry match the font data?
                if (entry.matches(fontData)) {
                    // Is it valid?
                    if (!entry.getFont().isDisposed()) {
                        // A match whose Font is still live is reused instead of allocating a new
                        // one.
                        return entry.getFont();
                    }

                    // Remove the first found invalid entry
                    validEntry = entry;
                    // Only the first matching disposed entry is removed; any later stale
                    // duplicates stay in the list.
                    validEntryExists = true;
                    break;
                }
            }

            if (validEntryExists) {
                fonts.remove(validEntry);
            }

            // No valid font entry found, save the new font
            // and return it
            final FontEntry entry = new FontEntry(fontData);
            // New fonts are created on the default display and cached; the cache never disposes
            // them.
            fonts.add(entry);
            return entry.getFont();

        } catch (final Exception e) {
           e.printStackTrace();
           return null;
        }
    }
}
