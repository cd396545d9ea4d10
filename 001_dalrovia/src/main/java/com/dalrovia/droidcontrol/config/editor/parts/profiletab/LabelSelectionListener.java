/*
 * Mirrors the label table's selection into the editor's selectedItem value. Exactly one selected
 * item is stored; an empty or multiple selection stores null, so translation edits, which need a
 * selected item, apply to one label at a time.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Listener forwarding label selection events to the selected item value.
 * 
 */
final class LabelSelectionListener implements ISelectionChangedListener {

	private ProfileLabelsEditor editor;

	// construction
	
	LabelSelectionListener(ProfileLabelsEditor editor) {
		this.editor = editor;
	}

	// ISelectionChangedListener interface methods

	@Override
	public final void selectionChanged(SelectionChangedEvent e) {
		
		IStructuredSelection selection = (IStructuredSelection) e.getSelection();
		
		if (selection.size() == 1) {
			
			LabelItem item = (LabelItem) selection.getFirstElement();
			this.editor.selectedItem.setValue(item);
		}
		else {
			this.editor.selectedItem.setValue(null);
		}
	}
}
