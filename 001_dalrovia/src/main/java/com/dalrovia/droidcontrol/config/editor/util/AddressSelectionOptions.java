package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxTypeMarker;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters addresses by access, data type and search text
 *
 */
public final class AddressSelectionOptions extends ViewerFilter {

    /**
     * Only show writable addresses
     */
    private final boolean requireWritable;

    /**
     * Only show readable addresses
     */
    private final boolean requireReadable;

    /**
     * Data types to show; all if empty
     */
    private final KnxTypeMarker[] dataTypes;

    /**
     * Search text matched against name and group addresses
     */
    private WritableValue<String> filterText;

    /**
     * No access restriction and no data type filter.
     */
    public AddressSelectionOptions(WritableValue<String> filterText) {
        this(filterText, false, false);
    }

    /**
     * Options used to pick set what addresses are shown
     * @param filterText - text based pattern to search
     * @param requireWritable - only show writable addresses
     * @param requireReadable - only show readable addresses
     * @param dataTypes - optional set of data types
     */
    public AddressSelectionOptions(WritableValue<String> filterText, boolean requireWritable, boolean requireReadable, KnxTypeMarker... dataTypes) {
        this.filterText = filterText;
        this.requireWritable = requireWritable;
        this.requireReadable = requireReadable;
        // An empty array admits every data type.
        this.dataTypes = dataTypes;
    }

    @Override
    public final boolean select(Viewer viewer, Object parentElement, Object element) {
        Address item = (Address) element;
        // Items missing a required access flag are rejected before any other test.
        if(requireWritable && !item.isCanWrite() || requireReadable && !item.isCanRead())
            return false;

        /**
         * Restrict to the given data types, if any
         */
        if(dataTypes.length > 0) {
            // Data types are matched by identity, not equals.
            boolean datatypeFound = false;
            for (KnxTypeMarker dataType : dataTypes) {
                if(item.getDataType() == dataType) {
                    datatypeFound = true;
                }
            }
            if(!datatypeFound)
                return false;
        }

        // Read on every call, so changes to the observable apply on the next refresh.
        String searchValue = filterText.getValue();
        // Null or empty search text admits every item that passed the access and type checks.
        if(searchValue == null || searchValue.isEmpty())
            return true;

        // Name match ignores case.
        if(item.getName().toLowerCase().contains(searchValue.toLowerCase()))
            return true;

        /**
         * Search the read and write group addresses
         */
        if(item instanceof KnxDataPoint) {
            KnxDataPoint pt = (KnxDataPoint)item;
            GroupAddress read = pt.getReadAddress();
            // Group addresses are matched on their string form, case-sensitively.
            if(read != null && read.toString().contains(searchValue))
                return true;

            GroupAddress write = pt.getWriteAddress();
            if(write != null && write.toString().contains(searchValue))
                return true;
        }

        return false;
    }

    public final boolean isRequireWritable() {
        return requireWritable;
    }

    public final boolean isRequireReadable() {
        return requireReadable;
    }

    public final KnxTypeMarker[] getDataTypes() {
        return dataTypes;
    }
}
