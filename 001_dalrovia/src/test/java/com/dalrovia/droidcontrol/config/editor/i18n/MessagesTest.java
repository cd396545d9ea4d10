package com.dalrovia.droidcontrol.config.editor.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.Language;

/**
 * The bundles that ship with the editor: every text the code shows is found.
 */
class MessagesTest {

	@Test
	void messagesBundleFillsEveryField() throws Exception {
		List<String> missing = new ArrayList<String>();
		for (Field field : Messages.class.getDeclaredFields()) {
			if (field.getType() == String.class && Modifier.isPublic(field.getModifiers())) {
				// get(null) reads the fields as static ones.
				String value = (String) field.get(null);
				// A field holding its own name between "!" marks counts as missing, as does null.
				if (value == null || value.equals("!" + field.getName() + "!")) {
					missing.add(field.getName());
				}
			}
		}
		// Comparing with an empty list names every missing field in one failure.
		assertEquals(List.of(), missing);
	}

	/** Settings > Language > Deutsch: each bundle's German file holds every key of the English one. */
	@Test
	void germanBundlesHoldEveryEnglishKey() throws Exception {
		for (String bundle : List.of("messages", "enums", "functions", "names", "variables")) {
			// The key sets must be equal, so a key only in the German file fails too; the bundle
			// name is the message.
			assertEquals(load(MessagesTest.class.getResourceAsStream(bundle + ".properties")).keySet(),
					load(MessagesTest.class.getResourceAsStream(bundle + "_de.properties")).keySet(), bundle);
		}
		// the menus: each %key label of the application model and plugin.xml
		Properties english = load(Files.newInputStream(Path.of("OSGI-INF", "l10n", "bundle.properties")));
		assertEquals(english.keySet(), load(Files.newInputStream(Path.of("OSGI-INF", "l10n", "bundle_de.properties"))).keySet());
		// Finds each attribute value starting with "%": label="%menu.save" gives the key
		// menu.save. The paths are relative, so the test runs from the bundle's root folder.
		Matcher key = Pattern.compile("=\"%([^\"]+)\"").matcher(Files.readString(Path.of("Application.e4xmi")) + Files.readString(Path.of("plugin.xml")));
		while (key.find()) {
			assertTrue(english.containsKey(key.group(1)), key.group(1));
		}
	}

	private static Properties load(InputStream file) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = file) {
			// Read as UTF-8; Properties.load on a bare stream would read ISO-8859-1.
			properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return properties;
	}

	/** The "Add language" choices of the Translations tab show a name for each language. */
	@Test
	void everySupportedLanguageHasAName() {
		for (Language language : SupportedLanguages.supportedLanguages) {
			// A name starting with "!" is the form a missing one takes.
			assertFalse(Enums.getName(language).startsWith("!"), language.name());
		}
	}
}
