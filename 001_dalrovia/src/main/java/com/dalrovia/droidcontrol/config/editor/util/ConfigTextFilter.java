package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.binding.ControlNoteProperty;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Text;

/**
 * The {@link org.eclipse.jface.viewers.ViewerFilter} class is responsible
 * for filtering the displayed controls based on the text of the search box
 */
public final class ConfigTextFilter extends ViewerFilter {

    private final Profile config;

    private final Text searchText;

    /**
     * Initialize the view with the corresponding text box
     */
	public ConfigTextFilter(Profile config, Text searchText) {
		this.config = config;
		this.searchText = searchText;
	}

    /**
     * Selects controls whose name or description contains the search text, ignoring case
     *
     * @param viewer - viewer implementation
     * @param parentElement - parent element
     * @param element - element that shall be checked for containment
     * {@see org.eclipse.jface.viewers.ViewerFilter#select}
     */
    @Override
    public final boolean select(Viewer viewer, Object parentElement, Object element) {
        // Read from the widget on every call, so the viewer must be refreshed after typing for the
        // filter to take effect.
        String txt = searchText.getText();
        
		// Empty search text shows every control.
		if(txt.isEmpty()) {
			return true;
		}
		
        // Elements must be ControlConfig instances.
        String name = ControlNoteProperty.instance.getValue((ControlConfig)element);
        String description = ControlNoteProperty.describeNote(element, config);

        // Matches on name or description, both ignoring case.
        if(name.toLowerCase().contains(txt.toLowerCase())) return true;
        if(description.toLowerCase().contains(txt.toLowerCase())) return true;

        return false;
    }
}
