package com.dalrovia.droidcontrol.config.editor.parts;

/**
 * Callback of the button placed beside a combo: receives the element selected in the combo when
 * the button is pressed. Despite its name it serves any combo, not only language choices.
 */
public interface LanguageListener {

	/**
	 * Called with the selected element, or null when the combo has no selection.
	 */
	void onSelected(Object selection);
}
