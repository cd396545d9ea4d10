/*
 * Hides table rows that do not match the text in a filter field, leaving the match test to the
 * page's matchesFilter.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Text;

final class FunctionTextFilter extends ViewerFilter {
    private final Text textField;
    private FilterableTablePage dialog;

    FunctionTextFilter(FilterableTablePage dialog,
            final Text textField) {
        this.dialog = dialog;
        this.textField = textField;
    }

    @Override
    public final boolean select(final Viewer viewer, final Object parentElement,
            final Object element) {
        // The field is read on each call, so the viewer shows new matches only after a refresh; an
        // empty field shows every row.
        final String filterText = this.textField.getText();
        if (filterText.isEmpty()) {
            return true;
        }

        return this.dialog.matchesFilter(dialog.elementType.cast(element), filterText);
    }

}
