package com.dalrovia.droidcontrol.config.editor.notifications.cache;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * The entry in the OSD fonts cache.
 */
final class FontEntry {
    /** The font name. */
    private final String fontName;

    /** The font height. */
    private final int height;

    /** The font style. */
    private final int style;

    /** The font. */
    private Font font;

    /**
     * Instantiates a new font entry.
     *
     * @param fontData the font data
     */
    public FontEntry(final FontData fontData) {
        super();
        this.fontName = fontData.getName();
        this.height = fontData.getHeight();
        this.style = fontData.getStyle();
        // The Font is allocated here, so every FontEntry owns an OS font resource.
        this.font = new Font(Display.getDefault(), fontData);
    }

    /**
     * Gets the font.
     *
     * @return the font
     */
    public Font getFont() {
        return this.font;
    }

    /**
     * Checks if the font corresponding to this entry matches the specified font data.
     *
     * @param fontData
     *            the font data
     *
     * @return true, if the specified font data matches this entry
     */
    public boolean matches(final FontData fontData) {
        // Matching uses only name, height and style; other FontData fields such as locale are
        // ignored.
        final boolean result = fontData.getName().equals(this.fontName) &&
               (fontData.getHeight() == this.height) &&
               (fontData.getStyle() == this.style);

        return result;
    }

    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Font: " + this.fontName + " " + this.height + " " + this.style; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
