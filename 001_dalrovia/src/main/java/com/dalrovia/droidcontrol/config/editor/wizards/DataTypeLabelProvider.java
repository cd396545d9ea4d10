package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.util.AddressData;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Shows the localized name of an imported address's data type; an address without a data type
 * shows an empty cell.
 */
final class DataTypeLabelProvider extends ColumnLabelProvider {
    @Override
    public final String getText(Object element) {
        // The cast requires every row element to be AddressData; any other element raises
        // ClassCastException.
        return Enums.getName(((AddressData) element).getDataType());
    }
}
