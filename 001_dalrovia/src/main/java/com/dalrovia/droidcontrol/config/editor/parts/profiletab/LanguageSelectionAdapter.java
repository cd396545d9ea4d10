/*
 * Takes the value chosen in the language selector, casts it to Language and asks the labels editor
 * to add that language. A value of any other type fails the cast with ClassCastException.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.editor.parts.LanguageListener;

/**
 * Listener adapter for the language selector.
 * 
 */
final class LanguageSelectionAdapter implements LanguageListener {

	private ProfileLabelsEditor editor;

	// construction
	
	LanguageSelectionAdapter(ProfileLabelsEditor editor) {
		this.editor = editor;
	}

	// LanguageListener interface method
	
	@Override
	public final void onSelected(Object v) {
		
		Language language = (Language) v;

		this.editor.addLanguage(language);
	}
}
