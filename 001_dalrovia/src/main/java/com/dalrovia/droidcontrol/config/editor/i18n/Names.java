package com.dalrovia.droidcontrol.config.editor.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides access to human readable names
 */
public class Names {
    private static final String BUNDLE_NAME = "com.dalrovia.droidcontrol.config.editor.i18n.names"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
            BUNDLE_NAME, UtfResourceControl.INSTANCE);

    private Names() {
    }

    /**
     * Returns the name stored under the given section and name key
     */
    public static String getString(String section, String name) {
        // Key is section, a dot, then name; a null section or name is appended as the text "null".
        StringBuilder profilePath = new StringBuilder();
        profilePath.append(section);
        profilePath.append('.');
        profilePath.append(name);
        return getString(profilePath.toString());
    }

    /**
     * Returns the string for the specified key
     */
    private static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // Missing keys return as "!key!" so untranslated entries are visible without failing.
            return '!' + key + '!';
        }
    }
}
