/*
 * Sorting comparator for the import table. Column 4 is ordered by the display name of each
 * ImportableAddress's import status code, and every other column is left to ColumnComparator.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.util.ColumnComparator;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

class ImportStatusComparator extends ColumnComparator {
    public ImportStatusComparator() {}

    /**
     * Creates an instance through the given context.
     *
     * @param preferenceHolder the context used for the injection
     * @return the new instance
     */
    public static ImportStatusComparator create(IEclipseContext preferenceHolder) {
        // Built through ContextInjectionFactory so the instance receives the context's injections;
        // the public no-argument constructor is the one the factory can call.
        return ContextInjectionFactory.make(ImportStatusComparator.class, preferenceHolder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int compareColumn(int propertyIndex, Object e1, Object e2) {
        if (propertyIndex == 4) {
            // Elements must be ImportableAddress rows with a non-null import status, or the casts
            // and getCode calls fail.
            ImportableAddress pin1 = (ImportableAddress) e1;
            ImportableAddress pin2 = (ImportableAddress) e2;
            String status1 = Enums.getName(pin1.getAddressImportStatus().getCode());
            String status2 = Enums.getName(pin2.getAddressImportStatus().getCode());

            // Compares the shown names rather than enum order, so a status whose name starts with
            // "A" sorts before one starting with "B" whatever their declaration order.
            return status1.compareTo(status2);
        }
        else {
            return super.compareColumn(propertyIndex, e1, e2);
        }
    }
}
