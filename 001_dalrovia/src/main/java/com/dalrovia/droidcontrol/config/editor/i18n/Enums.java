package com.dalrovia.droidcontrol.config.editor.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides access to localized enum names
 */
public class Enums {
    private static final String BUNDLE_NAME = "com.dalrovia.droidcontrol.config.editor.i18n.enums"; //$NON-NLS-1$

    /**
     * The bundle is loaded once when the class initializes, through the UTF-8 control, so
     * non-Latin names in the properties file read correctly.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
            BUNDLE_NAME, UtfResourceControl.INSTANCE);

    private Enums() {
    }

    /**
     * Returns the name of the given enum element
     */
    public static String getName(Enum<?> element) {
        if (element == null) {
            return "";
        }
        StringBuilder key = new StringBuilder();
        // Key is the enum's declaring class name, a dot and the constant name, so constants with
        // bodies still share their enum's key.
        key.append(element.getDeclaringClass().getName());
        key.append('.');
        key.append(element.name());
        return getString(key.toString());
    }
    
    /**
     * Returns the name of the given enum element, looked up with the given postfix
     */
    public static String getName(Enum<?> element, String postfix) {
        if (element == null) {
            return "";
        }
        StringBuilder key = new StringBuilder();
        key.append(element.getDeclaringClass().getName());
        key.append('.');
        key.append(element.name());
        // The caret separates the constant from the postfix, giving keys such as
        // "pkg.Color.RED^short".
        key.append('^');
        key.append(postfix);
        return getString(key.toString());
    }

    /**
     * Returns the string for the specified key
     */
    private static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key comes back wrapped in exclamation marks instead of throwing, so gaps
            // show up in the UI.
            return '!' + key + '!';
        }
    }
}
