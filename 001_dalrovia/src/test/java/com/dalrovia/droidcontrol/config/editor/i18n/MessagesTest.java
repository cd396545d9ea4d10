package com.dalrovia.droidcontrol.config.editor.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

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
				String value = (String) field.get(null);
				if (value == null || value.equals("!" + field.getName() + "!")) {
					missing.add(field.getName());
				}
			}
		}
		assertEquals(List.of(), missing);
	}

	/** The "Add language" choices of the Translations tab show a name for each language. */
	@Test
	void everySupportedLanguageHasAName() {
		for (Language language : SupportedLanguages.supportedLanguages) {
			assertFalse(Enums.getName(language).startsWith("!"), language.name());
		}
	}
}
