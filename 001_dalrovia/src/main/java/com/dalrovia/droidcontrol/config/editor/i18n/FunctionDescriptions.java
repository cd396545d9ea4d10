/*
 * Looks up localized function descriptions in the UTF-8 functions bundle, keyed by function name
 * plus a numeric language suffix. A missing entry is returned as its key wrapped in exclamation
 * marks.
 */
package com.dalrovia.droidcontrol.config.editor.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * i18n wrapper for function descriptions
 */
public final class FunctionDescriptions {
    private static final ResourceBundle bundle =
            ResourceBundle.getBundle("com.dalrovia.droidcontrol.config.editor.i18n.functions", UtfResourceControl.INSTANCE);

    /**
     * Returns the function description
     */
    public static String getFunctionDescription(String functionName, int language) {
        // For example, name "abs" with language 2 builds the key "description.abs^2".
        String key = "description." + functionName + '^' + language;
        return lookup(key);
    }

    private static String lookup(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
