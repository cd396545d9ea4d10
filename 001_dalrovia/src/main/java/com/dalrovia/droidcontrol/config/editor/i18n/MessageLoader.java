package com.dalrovia.droidcontrol.config.editor.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A loader for internationalized strings similar to the functionality of {@link java.util.ResourceBundle}
 * <p>
 * All properties are loaded with <b>UTF-8</b> encoding.
 * </p>
 * <p>
 * Note: This class is intended to be used with {@link Messages}.
 * </p>
 */
class MessageLoader {
    /**
     * Logger
     */
    static final Logger LOG = LoggerFactory.getLogger(MessageLoader.class);

    /**
     * The list of bundle names we look up (starting with the locale-specific ones)
     */
    private static String[] bundleNames = null;

    /**
     * Loads the messages for the given class, overriding defaults
     * 
     * @param baseName The bundle base name
     * @param accessor The accessor class
     */
    public static void loadMessages(final String baseName, final Class<Messages> accessor) {
        // The binder collects the accessor's still-null String fields before any file is read.
        FieldBinder binder = new FieldBinder(accessor);
        ClassLoader loader = accessor.getClassLoader();

        // Initialise the bundle names if needed (doesn't change)
        if (bundleNames == null) {
            String locale = Locale.getDefault().toString();
            List<String> list = new ArrayList<String>(4);
            // Strips locale parts from the right, e.g. "de_CH_x" gives "_de_CH_x", "_de_CH",
            // "_de", then the plain ".properties".
            do {
                list.add("_" + locale + ".properties");
                int pos = locale.lastIndexOf('_');
                if (pos == -1) {
                    break;
                }
                locale = locale.substring(0, pos);
            } while (true);
            list.add(".properties");
            bundleNames = list.toArray(new String[list.size()]);
        }

        // Build full names with base name
        String baseFilename = baseName.replace('.', '/');
        String[] fullNames = new String[bundleNames.length];
        for (int i = 0; i < fullNames.length; i++) {
            fullNames[i] = baseFilename + bundleNames[i];
        }

        // Load bundles from most-specific to least-specific
        for (String file : fullNames) {
            // A null class loader means the bootstrap loader, so the system loader is used
            // instead.
            InputStream inStream = (loader == null) ? ClassLoader.getSystemResourceAsStream(file) : loader
                    .getResourceAsStream(file);
            if (inStream != null) {
                try {
                    Properties msgProperties = new Properties();
                    msgProperties.load(new InputStreamReader(inStream, "UTF-8"));
                    binder.assignFromProperties(file, msgProperties);
                } catch (IOException e) {
                    LOG.warn("Error loading {}", file, e);
                } finally {
                    // Close quietly
                    try {
                        inStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        // Any field that no file supplied gets "!name!" so it never stays null.
        binder.assignMissingDefaults();
    }
}
