package com.dalrovia.droidcontrol.config.editor.wizards;

/**
 * Text holder with an additional prefix.
 */
public final class TextWithPrefix extends TextHolder {
    /** The prefix of the text. */
    public final String prefix;

    /**
     * @param prefix the prefix
     * @param text the actual text
     */
    TextWithPrefix(String prefix, String text) {
        // The text is stored by TextHolder; only the prefix is kept here.
        super(text);
        this.prefix = prefix;
    }
}
