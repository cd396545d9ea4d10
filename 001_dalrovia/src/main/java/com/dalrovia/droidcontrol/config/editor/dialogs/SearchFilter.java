/*
 * Hides viewer rows whose Address name does not contain the search text, ignoring case.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Address;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Text;

final class SearchFilter extends ViewerFilter {

    private final Text searchText;

    SearchFilter(Text text) {
        super();
        searchText = text;
    }

    @Override
    public final boolean select(Viewer viewer, Object parentElement, Object element) {
        // The text is read on every call, so a viewer refresh applies whatever is typed at that
        // moment; an empty box shows every row.
        String current = searchText.getText();
        if (current.isEmpty()) {
            return true;
        }
        return ((Address)element).getName().toLowerCase().contains(current.toLowerCase());
    }

}
