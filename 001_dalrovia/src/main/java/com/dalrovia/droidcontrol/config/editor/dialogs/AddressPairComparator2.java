/*
 * Sorts the rows of the address pair preview table by the clicked column; the column indices
 * follow the column order set up in AddressNamePairPatternDialog.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.util.PersistedTableViewerComparator;
import com.dalrovia.droidcontrol.config.editor.util.UnknownColumnException;

final class AddressPairComparator2 extends PersistedTableViewerComparator {

    @SuppressWarnings("synthetic-access")
    @Override
    protected final int compareColumn(int column, Object o1, Object o2) {
        AddressPairRow2 p1 = (AddressPairRow2) o1;
        AddressPairRow2 p2 = (AddressPairRow2) o2;

        // Columns 0 to 2 compare the key and name strings ignoring case; columns 3 and 4 compare
        // the group addresses with compareAddress. Any other index throws UnknownColumnException,
        // so adding a table column also needs a case here.
        switch (column) {
            case 0:
                return p1.getWriteAddressName().compareToIgnoreCase(p2.getWriteAddressName());
            case 1:
                return p1.getReadAddressName().compareToIgnoreCase(p2.getReadAddressName());
            case 2:
                return p1.getResultingName().compareToIgnoreCase(p2.getResultingName());
            case 3:
                return p1.getKnxWriteAddress().compareAddress(p2.getKnxWriteAddress());
            case 4:
                return p1.getKnxReadAddress().compareAddress(p2.getKnxReadAddress());
        }
        throw new UnknownColumnException(column);
    }
}
