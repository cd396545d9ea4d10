package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.util.AddressData;
import com.dalrovia.droidcontrol.config.editor.util.SortableTableBase;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Sorts the rows of the type mapping page. Its first column holds only the import check box, so
 * the name, address and data type columns sit one place further right than in
 * {@link SortableTableBase}; column 4 is the import status.
 */
class AddressSorter extends SortableTableBase {
    /**
     * The public no-argument constructor lets ContextInjectionFactory create the instance.
     */
    public AddressSorter() {}

    /**
     * Creates an instance through the given context.
     *
     * @param preferenceHolder the context used for the injection
     * @return the new instance
     */
    public static AddressSorter create(IEclipseContext preferenceHolder) {
        // The context, not a constructor argument, supplies anything injected into the new sorter.
        return ContextInjectionFactory.make(AddressSorter.class, preferenceHolder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int compareColumn(int column, Object o1, Object o2) {
        // The status column is ordered by the localized status name, like the import status
        // column of the grouping page.
        if (column == 4) {
            // The casts require every row to be AddressData; any other element raises
            // ClassCastException.
            String status1 = Enums.getName(((AddressData) o1).getStatus());
            String status2 = Enums.getName(((AddressData) o2).getStatus());
            // Status names are compared as plain strings, by char value. The other columns shift
            // by one below: column 1 uses base column 0, and column 3 uses base column 2.
            return status1.compareTo(status2);
        }
        // The check box column has no text of its own and sorts by name.
        return super.compareColumn(column == 0 ? 0 : column - 1, o1, o2);
    }
}
