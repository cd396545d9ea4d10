/*
 * Looks up localized description patterns for variables in the UTF-8 variables bundle, keyed as
 * "description." plus the variable name.
 */
package com.dalrovia.droidcontrol.config.editor.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * i18n wrapper for variable descriptions
 */
public final class VariableDescriptions {
    private static final ResourceBundle bundle =
            ResourceBundle.getBundle("com.dalrovia.droidcontrol.config.editor.i18n.variables", UtfResourceControl.INSTANCE);

    /**
     * Returns the description pattern for the given variable
     */
    public static String getDescription(String variableName) {
        return lookup("description." + variableName);
    }

    private static String lookup(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key is returned wrapped in exclamation marks instead of throwing; "speed"
            // would give "!description.speed!".
            return '!' + key + '!';
        }
    }
}
