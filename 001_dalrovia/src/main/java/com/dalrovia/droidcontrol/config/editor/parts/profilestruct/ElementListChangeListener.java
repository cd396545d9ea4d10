package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;

import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

/**
 * This change listener handles element list changes of the layout containers.
 * With its help, the viewer's property listener is attached to the layouts of
 * added elements and detached from those of removed ones.
 * 
 */
final class ElementListChangeListener implements
		IListChangeListener<GridLayoutEntry> {

	private ProfileStructureViewer editor;

	// construction
	
	ElementListChangeListener(ProfileStructureViewer editor) {
		this.editor = editor;
	}

	// IListChangeListener interface methods
	
	@Override
	public final void handleListChange(ListChangeEvent<? extends GridLayoutEntry> event) {

		// The viewer is refreshed before the diff is walked, so repainting does not wait for the
		// listener bookkeeping below.
		this.editor.refresh();

		boolean selectionChanged = false;
		
		for (ListDiffEntry<?> diff : event.diff.getDifferences()) {
			
			// remove selection on removed elements
			@SuppressWarnings("unchecked")
			ListDiffEntry<? extends GridLayoutEntry> entry = (ListDiffEntry<? extends GridLayoutEntry>) diff;
			GridLayoutEntry element = entry.getElement();
			
			// Only removals clear a selection; an element that is added again keeps whatever
			// selection state it already had.
			if (this.editor._selection.isSelected(element) && !entry.isAddition()) {
				this.editor._selection.deselect(element);
				selectionChanged = true;
			}
			
			// ensure that the layout change listeners are attached as needed
			GridExtent layout = element.getConstraints();
			
			// Additions attach and removals detach the shared property listener, so a moved
			// element ends with a listener only if its addition entry comes after its removal.
			if (entry.isAddition())
				layout.addPropertyChangeListener(this.editor._controlListener);
			else
				layout.removePropertyChangeListener(this.editor._controlListener);
		}
		
		// Selection listeners are notified once per event, and only if at least one removed
		// element was selected.
		if (selectionChanged)
			this.editor.notifySelectionChanged();
	}
}
