/*
 * Keeps label items whose text in any language contains the search field's text, ignoring case; an
 * empty search field lets every item through. The field is read on every call, so the viewer has
 * to refilter after the text changes for the result to update.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import java.util.Map;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Text;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;

/**
 * The viewer filter.
 * 
 */
final class LabelFilter extends ViewerFilter {

	private final Text text;

	// construction
	
	LabelFilter(Text text) {
		this.text = text;
	}
	
	// ViewerFilter interface methods
	
	@Override
	public final boolean select(Viewer viewer, Object parentElement, Object element) {
		
		String filter = text.getText();

		if (filter.isEmpty())
			return true;

		LabelItem lf = (LabelItem) element;
		LocalizedString label = lf.getLabel();

		// search for something in all labels
		for (Map.Entry<Language, String> entry : label) {
			
			String text = entry.getValue();
			
			// For example, the filter "Vol" matches a label "Master volume", because both strings
			// are lower-cased before the test.
			if (text.toLowerCase().contains(filter.toLowerCase()))
				return true;
		}
		
		return false;
	}
}
