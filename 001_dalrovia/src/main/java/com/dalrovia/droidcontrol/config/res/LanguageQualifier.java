/*
 * Resolves a language code to a cached qualifier. Language.fromCode does the lookup, an
 * unrecognized code yields null, and one instance per language is kept in a static map.
 */
package com.dalrovia.droidcontrol.config.res;

import com.dalrovia.droidcontrol.config.Language;

import java.util.HashMap;

public final class LanguageQualifier extends Qualifier<Language> {

	public static LanguageQualifier fromName(String value) {
		Language language = Language.fromCode(value);
		if (language == null) {
            return null;
        }
		LanguageQualifier instance = cache.get(language);
		if (instance == null) {
            cache.put(language, instance = new LanguageQualifier(language));
        }
        return instance;
	}

	// cache

	private static final HashMap<Language, LanguageQualifier> cache = new HashMap<Language, LanguageQualifier>();

	// private constructor, instance stored in cache

	private LanguageQualifier(Language language) {
		// The value is the language's code, which is the text getFullName appends to resource
		// names.
		super(QualifierType.LANGUAGE, language.getCode(), language);
	}

}
