/*
 * Orders JavascriptDriverData rows for a two-column table: column 0 by display name, column 1 by
 * category, with null values first and the custom category placed last.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;

final class ColumnComparator extends IndexedComparator {

    ColumnComparator() {
        super();
        // Passes column 1, the category column, to toggleSortColumn as the comparator is built.
        toggleSortColumn(1);
    }

    @Override
    protected final int compareColumn(int option, Object o1, Object o2) {
        JavascriptDriverData d1 = (JavascriptDriverData)o1;
        JavascriptDriverData d2 = (JavascriptDriverData)o2;
        switch (option) {
            case 0:
                // A null display name sorts before any non-null name.
                if (d1.getDisplayName() == null) {
                    if (d2.getDisplayName() == null) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else if (d2.getDisplayName() == null) {
                    return 1;
                } else {
                    // Non-null names compare with String.compareTo, which is case-sensitive.
                    return d1.getDisplayName().compareTo(d2.getDisplayName());
                }
            case 1:
                // the custom category always sorts after the others
                if (isCustom(d1) || isCustom(d2)) {
                    // Custom entries sort after all others and equal to each other.
                    return Boolean.compare(isCustom(d1), isCustom(d2));
                }
                else if (d1.getCategory() == null) {
                    if (d2.getCategory() == null) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else if (d2.getCategory() == null) {
                    return 1;
                } else {
                    return d1.getCategory().compareTo(d2.getCategory());
                }
            // Any column index other than 0 or 1 throws.
            default:
                throw new IllegalArgumentException("Unhandled column: " + option); //$NON-NLS-1$
        }
    }

    /**
     * Matches the category's text against the custom-category message, so a null category is never
     * custom.
     */
    private static boolean isCustom(JavascriptDriverData d) {
        return d.getCategory() != null
                && d.getCategory().getText().equals(Messages.JavascriptDriverUtils_CategoryCustom);
    }

}
