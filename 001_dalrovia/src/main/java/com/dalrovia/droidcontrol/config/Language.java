package com.dalrovia.droidcontrol.config;

/**
 * Languages of label texts.
 * 
 */
public enum Language {
	ARABIC("ar"),
	BENGALI("bn"),
	CHINESE("zh"),
	CROATIAN("hr"),
	CZECH("cs"),
	DANISH("da"),
	DUTCH("nl"),
	ENGLISH("en"),
	FINNISH("fi"),
	FRENCH("fr"),
	GERMAN("de"),
	GREEK("el"),
	HEBREW("he"),
	HINDI("hi"),
	HUNGARIAN("hu"),
	ITALIAN("it"),
	JAPANESE("ja"),
	KOREAN("ko"),
	NORWEGIAN("no"),
	POLISH("pl"),
	PORTUGUESE("pt"),
	ROMANIAN("ro"),
	RUSSIAN("ru"),
	SERBIAN("sr"),
	SLOVAK("sk"),
	SLOVENIAN("sl"),
	SPANISH("es"),
	SWEDISH("sv"),
	THAI("th"),
	TURKISH("tr"),
	UKRAINIAN("uk"),
	VIETNAMESE("vi");

	/**
	 * ISO 639-1 code
	 */
	private final String code;

	private Language(final String code) {
		this.code = code;
	}

	/**
	 * Delivers the ISO 639-1 code, as used for label keys in profiles and for resource qualifiers.
	 * 
	 * @return language code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Finds the language of an ISO 639-1 code, ignoring case.
	 * 
	 * @param code	language code
	 * @return the language or <code>null</code> if the code is unknown
	 */
	public static Language fromCode(final String code) {
		// Linear search over all constants, and the first match wins; the codes are distinct.
		for (Language language : values()) {
			// equalsIgnoreCase is false for null, so a null code finds no language, while "DE"
			// finds GERMAN.
			if (language.code.equalsIgnoreCase(code)) {
				return language;
			}
		}
		return null;
	}

	/**
	 * Delivers the language of the current locale, falling back to English.
	 * 
	 * @return current language
	 */
	public static Language current() {
		// An empty or unlisted locale language falls back to ENGLISH.
		Language language = fromCode(ProfileSettings.getLocaleProvider().getLocale().getLanguage());
		return language != null ? language : ENGLISH;
	}
}
