package com.dalrovia.droidcontrol.config.editor.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;

import org.json.JSONObject;

import com.dalrovia.io.StreamUtils;

/**
 * Utility class to load JSON resources
 */
public class JsonResources {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	
	private JsonResources() {};

	
	/**
	 * Loads a JSON resource.
	 * @param className Full resource name (complete package path), with . representing / and without .json file type
	 * @return Resource contents
	 * @throws IOException if the resource is missing or cannot be read
	 */
	public static JSONObject loadJson(String className) throws IOException {
		try {
			// Example: "a.b.config" becomes "/a/b/config.json", an absolute path on the class
			// path.
			String resourceName = new StringBuilder("/")
				.append(className.replace('.', '/'))
				.append(".json")
				.toString();
			InputStream json = JsonResources.class.getResourceAsStream(resourceName);
			// A missing resource is reported as FileNotFoundException.
			if (json == null)
				throw new FileNotFoundException();
			
			// Read as UTF-8 whatever the platform default charset is.
			Reader jsonReader = new InputStreamReader(json, UTF8);
			StringWriter writer = new StringWriter();
			// The reader is never closed here.
			StreamUtils.copy(jsonReader, writer);
			
			JSONObject definition = new JSONObject(writer.toString());
			return definition;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	
	/**
	 * Rethrows a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic erasure lets a checked exception leave without a throws clause; the return type
		// only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
