/*
 * Orders ConnectionConfig table rows by the column chosen by index, supplying only the per-column
 * comparison to IndexedComparator. Null connections sort before non-null ones. Column 0 compares
 * names ignoring case, column 1 compares protocol ordinals, and column 2 compares address
 * representations ignoring case, with null addresses first.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;
import com.dalrovia.droidcontrol.config.editor.util.UnknownColumnException;

final class ConnectionSorter extends IndexedComparator {

    @Override
    protected final int compareColumn(int columnIndex, Object element1, Object element2) {
        final ConnectionConfig connection1 = (ConnectionConfig) element1;
        final ConnectionConfig connection2 = (ConnectionConfig) element2;

        if (connection1 == null) {
            return connection2 == null ? 0 : -1;
        }
        if (connection2 == null) {
            return 1;
        }

        switch (columnIndex) {
            case 0: // name
                return connection1.getName().compareToIgnoreCase(connection2.getName());
            case 1: // protocol
                // The difference is negative, zero or positive in the enum's declaration order;
                // ordinals are small non-negative ints, so subtracting them cannot overflow.
                return connection1.getProtocol().ordinal() - connection2.getProtocol().ordinal();
            case 2: // address
                final String address1 = connection1.getAddressRepresentation();
                if (address1 == null) {
                    return connection2.getAddressRepresentation() == null ? 0 : -1;
                }
                if (connection2.getAddressRepresentation() == null) {
                    return 1;
                }
                return address1.compareToIgnoreCase(connection2.getAddressRepresentation());
            default:
                // Any index other than 0, 1 or 2 throws UnknownColumnException carrying that
                // index.
                throw new UnknownColumnException(columnIndex);
        }
    }
}
