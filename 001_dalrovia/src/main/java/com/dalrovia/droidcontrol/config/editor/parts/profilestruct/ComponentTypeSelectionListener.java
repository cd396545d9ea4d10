package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.editor.parts.LanguageListener;

/**
 * Listener on user choice of which type of component should be on the main page
 */
final class ComponentTypeSelectionListener implements LanguageListener {

	/** The controls page layout editor. */
	private ControlsPageLayoutDetailsEditor editor;

	/**
	 * Creates a new selection listener.
	 *
	 * @param editor The controls page layout editor.
	 */
	ComponentTypeSelectionListener(ControlsPageLayoutDetailsEditor editor) {
		this.editor = editor;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.dalrovia.droidcontrol.config.editor.parts.LanguageListener#accept(java.lang.Object)
	 */
	@Override
	public final void onSelected(Object selection) {
		// The choice list holds only ChildComponentType values, so the cast holds; null is handled
		// by changeComponentType.
		editor.changeComponentType((ChildComponentType) selection);
	}

}
