/*
 * Pairs a grid layout with its entries, exposing one list both as an observable list and as a
 * plain List.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import java.util.List;

import org.eclipse.core.databinding.observable.list.IObservableList;

import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

/**
 * A grid layout together with its observed entries.
 */
public final class LayoutEntries {
	public final GridLayoutComponent layout;
	public final IObservableList<GridLayoutEntry> observedEntries;
	public final List<GridLayoutEntry> entries;

	public LayoutEntries(GridLayoutComponent layout,
		IObservableList<GridLayoutEntry> observedEntries) {
		this.layout = layout;
		this.observedEntries = observedEntries;
		// Same reference as observedEntries, so a change made through either field is seen through
		// the other.
		this.entries = observedEntries;
	}
}
