/*
 * Walks a layout and, for each control element whose configuration is in a given list, queues
 * removal commands into a composite history item. There is one command for each entry of the
 * containing component that holds that control. The entries come from the editor's observable
 * cache, so the queued commands target the same observable list the editor shows. The walk itself
 * removes nothing.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.observable.list.IObservableList;

import com.dalrovia.droidcontrol.config.editor.commands.RemoveElementsCommand;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.SingleEntryComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutEntry;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.util.LayoutWalker;

/**
 * Collector for controls selected for removal.
 * 
 */
final class ControlSelectionCollector extends LayoutWalker {

	private ProfileControlsEditor editor;

	/**
	 * Control configurations marked for removal; membership is tested with contains, so it follows
	 * the configurations' equals.
	 */
	private final List controls;
	private final CompositeHistoryItem sink;

	// construction
	
	ControlSelectionCollector(ProfileControlsEditor editor, List controls, CompositeHistoryItem sink) {

		this.editor = editor;
		
		this.controls = controls;
		this.sink = sink;
	}

	// LayoutWalker methods
	
	@Override
	protected final void visitElement(ControlElementComponent control, LayoutComponent component, PageLayoutComponent element) {
		
		// Controls whose configuration is not in the list are skipped.
		if (!this.controls.contains(control.getControlConfig()))
			return;

		@SuppressWarnings("unchecked")
		IObservableList<LayoutEntry> layouts;

		// Grid and single-entry components are the only container kinds handled; any other kind
		// throws IllegalStateException.
		if (component instanceof GridLayoutComponent) {
			layouts = (IObservableList) this.editor.observableCache
					.observeEntries((GridLayoutComponent) component);
		} else if (component instanceof SingleEntryComponent) {
			layouts = this.editor.observableCache
					.observeEntries((SingleEntryComponent) component);
		} else {
			throw new IllegalStateException();
		}
		
		// queue a removal for each entry of the container that holds this control
		
		for (LayoutEntry le : layouts) {

			LayoutComponent lc = le.getComponent();

			// Comparison is by identity, so only entries holding this very control instance match.
			// Each match gets its own command with a one-element removal set rather than one
			// command for all matches.
			if (lc == control) {
				
				Set<LayoutEntry> removals = new HashSet<LayoutEntry>();
				removals.add(le);
				
				this.sink.add(new RemoveElementsCommand(null, layouts, removals));
			}
		}
	}
}
