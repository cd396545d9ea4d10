package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

/**
 * Navigates to an entry when it is double-clicked in the entry table.
 */
final class EntryDoubleClickListener implements IDoubleClickListener {

	/** The controls page layout editor. */
	private ControlsPageLayoutDetailsEditor editor;

	/**
	 * Creates a new double click listener.
	 *
	 * @param editor The controls page layout editor.
	 */
	EntryDoubleClickListener(ControlsPageLayoutDetailsEditor editor) {
		this.editor = editor;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
	 */
	public final void doubleClick(DoubleClickEvent event) {
		// The table selection is handed over as-is, so navigation targets the double-clicked
		// entry.
		editor.mainEditorNavigation.navigateTo(event.getSelection());
	}

}
