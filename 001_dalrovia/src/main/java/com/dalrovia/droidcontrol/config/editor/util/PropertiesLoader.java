/*
 * Reads a properties file from the classpath and returns its entries as a map of strings.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Loads properties files from the classpath.
 *
 */
public class PropertiesLoader {

	private PropertiesLoader() {
	}

    public static Map<String, String> loadProperties(String file) throws IOException {
    	Properties p = readPropertiesFile(file);

        Map<String, String> props = new HashMap<String, String>();

        for(Object k : p.keySet()) {
            props.put((String) k, p.getProperty((String) k));
        }
        return props;
    }

    private static Properties readPropertiesFile(String filename) throws IOException {
        // Dots become path separators. For example, "com.foo.messages" becomes
        // "/com/foo/messages.properties".
        String propertyFilePath = '/' + filename.replace('.', '/') + ".properties";

        InputStream stream = PropertiesLoader.class.getResourceAsStream(propertyFilePath);
        // A missing resource fails with FileNotFoundException instead of returning an empty map.
        if(stream == null)
            throw new FileNotFoundException();

        Properties props = new Properties();
        try {
            props.load(stream);
        } finally {
            // The stream is closed even when loading fails.
            stream.close();
        }

        return props;
    }
}
