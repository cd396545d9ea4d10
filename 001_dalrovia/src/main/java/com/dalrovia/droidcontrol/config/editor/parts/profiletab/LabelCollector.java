/*
 * Traverses labels and creates a LabelItem for each label that is neither null nor blank according
 * to ProfileLabelsEditor.isBlank. Each item is appended to the list passed in, in traversal order;
 * the list is not cleared first.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import java.util.ArrayList;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.util.LabelTraverser;

/**
 * Collects label items for all non-blank labels.
 * 
 */
final class LabelCollector extends LabelTraverser {

	private ProfileLabelsEditor editor;

	private final ArrayList labels;

	// construction
	
	LabelCollector(ProfileLabelsEditor editor, ArrayList labels) {
		this.editor = editor;
		
		this.labels = labels;
	}

	// LabelTraverser methods
	
	@Override
	protected final void setLabel(Object control, String method, LocalizedString label) {

		if (label == null || ProfileLabelsEditor.isBlank(label))
			return;

		LabelItem lf = new LabelItem(this.editor, control, method, label);
		this.labels.add(lf);
	}
}
