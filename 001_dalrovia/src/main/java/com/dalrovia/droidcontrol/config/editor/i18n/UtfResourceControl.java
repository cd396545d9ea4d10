/*
 * Makes ResourceBundle.getBundle decode properties bundles explicitly as UTF-8 and leaves every
 * other bundle format to the standard control. The single INSTANCE is the control the bundle
 * wrappers pass to getBundle.
 */
package com.dalrovia.droidcontrol.config.editor.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Resource bundle control for UTF-8 encoded properties files
 */
final class UtfResourceControl extends ResourceBundle.Control {
    public static final UtfResourceControl INSTANCE = new UtfResourceControl();

    private UtfResourceControl() {

    }

    @Override
    public final ResourceBundle newBundle(final String baseName, final Locale locale, final String format,
            final ClassLoader loader, final boolean reload) throws IOException, IllegalAccessException, InstantiationException {
        // The "java.properties" format is the one getBundle requests for properties files;
        // class-based bundles go to the inherited loader.
        if (format.equals("java.properties")) {
            return loadPropertiesBundle(baseName, locale, loader, reload);
        } else {
            return super.newBundle(baseName, locale, format, loader, reload);
        }
    }

    private ResourceBundle loadPropertiesBundle(final String baseName, final Locale locale, final ClassLoader loader,
            final boolean reload) throws IOException {
        ResourceBundle bundle = null;

        // For example, base "a.b.names" with locale de_DE becomes "a/b/names_de_DE.properties".
        final String bundleName = toResourceName(toBundleName(baseName, locale), "properties");
        InputStream stream = null;
        if (reload) {
            final URL url = loader.getResource(bundleName);
            if (url != null) {
                final URLConnection connection = url.openConnection();
                // Disabling caches on reload makes a changed file be read fresh instead of from a
                // cached connection.
                connection.setUseCaches(false);
                stream = connection.getInputStream();
            }
        } else {
            stream = loader.getResourceAsStream(bundleName);
        }

        if (stream != null) {
            try {
                // The stream is closed in the finally block even when parsing throws.
                return new PropertyResourceBundle(new InputStreamReader(stream, "UTF-8"));
            } finally {
                stream.close();
            }
        }

        // Null means no bundle for this locale, so getBundle moves on to the next candidate
        // locale.
        return bundle;
    }
}
