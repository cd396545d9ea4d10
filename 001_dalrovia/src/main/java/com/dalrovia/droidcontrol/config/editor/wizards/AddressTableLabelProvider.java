/*
 * Supplies text for a four-column table whose rows are AddressData objects, and gives no column an
 * image. Column text comes from each row's name, address, data type and status, with data type and
 * status turned into display names through Enums.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.util.AddressData;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Table label provider for {@link AddressData} rows: name, address, data type and status.
 */
public class AddressTableLabelProvider extends LabelProvider implements ITableLabelProvider {
    /**
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        // Returning null leaves every cell without an image.
        return null;
    }

    /**
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    @Override
    public String getColumnText(Object element, int columnIndex) {
        // The cast is unchecked, so the viewer's input must hold only AddressData rows or a
        // ClassCastException is thrown.
        AddressData data = (AddressData) element;

        switch (columnIndex) {
        case 0:
            return data.getName();
        case 1:
            return data.getAddress().toString();
        case 2:
            // A row without a data type shows an empty cell instead of passing null to
            // Enums.getName.
            return data.getDataType() == null ? "" : Enums.getName(data.getDataType());
        case 3:
            return Enums.getName(data.getStatus());
        default:
            // Column indexes outside 0 to 3 get empty text.
            return "";
        }
    }
}
