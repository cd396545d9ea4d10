package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;

/**
 * This class transforms {@link String} objects into {@link LocalizedString} instances.
 */
final class LabelFactory {

	/**
	 * Every label from this factory carries this single language.
	 */
	private final Language language;

	/**
	 * Creates a new label factory for the given language.
	 * @param language the language to associate with all labels generated
	 */
	public LabelFactory(final Language language) {
		this.language = language;
	}

	/**
	 * Returns a localized string for the given label; surrounding white space is trimmed.
	 * @param text the label text
	 * @return a localized string for the given label
	 */
	public LocalizedString parseLabel(final String text) {
		// Use for labels read from the profile, so " Kitchen " and "Kitchen" give the same text.
		return label(text.trim());
	}

	/**
	 * Returns a localized string for the given label; no white space is trimmed.
	 * @param text the label text
	 * @return a localized string for the given label
	 */
	public LocalizedString label(final String text) {
		return new LocalizedString(language, text);
	}

	/**
	 * Used for controls placed in a grid, which show no caption of their own.
	 */
	public LocalizedString emptyLabel() {
		return new LocalizedString(language, "");
	}
}
