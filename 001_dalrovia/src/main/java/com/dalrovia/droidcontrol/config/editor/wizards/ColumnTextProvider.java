package com.dalrovia.droidcontrol.config.editor.wizards;

/**
 * Table label provider of the type mapping page. Its first column holds only the import check
 * box, so the name, address, data type and status columns of {@link AddressTableLabelProvider}
 * sit one place further right.
 */
final class ColumnTextProvider extends AddressTableLabelProvider {
    /**
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    @Override
    public String getColumnText(Object element, int columnIndex) {
        // Column 0 holds only the check box, so it gets empty text; column 2 shows base column 1.
        if (columnIndex == 0) {
            return "";
        }
        return super.getColumnText(element, columnIndex - 1);
    }
}
