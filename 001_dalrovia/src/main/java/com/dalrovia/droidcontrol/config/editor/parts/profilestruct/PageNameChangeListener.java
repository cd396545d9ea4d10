package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * Refreshes the tree node after the name of a layout page has changed.
 */
final class PageNameChangeListener implements IValueChangeListener<String> {

	/** The controls page layout editor. */
	private ControlsPageLayoutDetailsEditor editor;

	/**
	 * Creates a new name change listener.
	 *
	 * @param editor The controls page layout editor.
	 */
	PageNameChangeListener(ControlsPageLayoutDetailsEditor editor) {
		this.editor = editor;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.core.databinding.observable.value.IValueChangeListener#handleValueChange(org.eclipse.core.databinding.observable.value.ValueChangeEvent)
	 */
	@Override
	public final void handleValueChange(ValueChangeEvent<? extends String> event) {
		// The tree is reloaded on every name change so the node label shows the new name.
		editor.profileStructureEditor.reload();
	}

}
