package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Language;

import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;

/**
 * This change listener updates the completeness of the label items when the
 * set of used languages changes.
 * 
 */
final class LabelSetChangeListener implements ISetChangeListener<Language> {

	private ProfileLabelsEditor editor;

	// construction
	
	LabelSetChangeListener(ProfileLabelsEditor editor) {
		this.editor = editor;
	}

	// SetChangeListener interface methods
	
	@Override
	public final void handleSetChange(SetChangeEvent<? extends Language> event) {
		
		// Recovers the language count before the change by undoing it: with 4 languages now, 1
		// added and 0 removed, items are updated with 3.
		int totalLangs = this.editor.usedLanguages.size();
		int additions = event.diff.getAdditions().size();
		int removals = event.diff.getRemovals().size();
		totalLangs = totalLangs + removals - additions;
		
		for (LabelItem item : this.editor.labelItems)
			item.updateComplete(totalLangs);
	}
}
