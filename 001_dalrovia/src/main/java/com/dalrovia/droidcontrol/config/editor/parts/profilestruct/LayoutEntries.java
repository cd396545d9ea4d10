package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import java.util.List;

import org.eclipse.core.databinding.observable.list.IObservableList;

import com.dalrovia.droidcontrol.config.layout.ControlsGridLayout;
import com.dalrovia.droidcontrol.config.layout.LayoutElement;

/**
 * A grid layout together with its observed entries.
 */
public final class LayoutEntries {
	public final ControlsGridLayout layout;
	public final IObservableList<LayoutElement> observedEntries;
	public final List<LayoutElement> entries;

	public LayoutEntries(ControlsGridLayout layout,
		IObservableList<LayoutElement> observedEntries) {
		this.layout = layout;
		this.observedEntries = observedEntries;
		// entries is the same list instance as observedEntries, so changes through either are seen
		// by both and reported to the observable's listeners.
		this.entries = observedEntries;
	}
}
