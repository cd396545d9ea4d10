package com.dalrovia.droidcontrol.config.editor.wizards;

/**
 * Text holder.
 */
public class TextHolder {
    /** The text. */
    public String text;

    /**
     * Constructor.
     *
     * @param parsedText the text to be stored
     */
    TextHolder(String parsedText) {
        // The text field is public and mutable, so callers can replace it later.
        text = parsedText;
    }
}
