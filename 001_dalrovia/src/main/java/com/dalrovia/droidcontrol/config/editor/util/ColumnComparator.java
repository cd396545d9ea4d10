/*
 * Compares Address rows column by column: name, data type code, write address and read address.
 * Subclasses add further columns and delegate the rest here. Instances are built with dependency
 * injection from an Eclipse context.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.editor.binding.ReadAddressProperty;
import com.dalrovia.droidcontrol.config.editor.binding.WriteAddressProperty;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Sorts addresses by name, data type, write address or read address.
 */
public class ColumnComparator extends PersistedTableViewerComparator {
    public static ColumnComparator create(IEclipseContext context) {
        return ContextInjectionFactory.make(ColumnComparator.class, context);
    }

    @Override
    protected int compareColumn(int column, Object o1, Object o2) {
        Address group1 = (Address)o1;
        Address group2 = (Address)o2;
        switch (column) {
        case 0:
		{        	
			// Name comparison ignores case.
			return group1.getName().compareToIgnoreCase(group2.getName());
		}
		case 1:
		{
			// Data types are ordered by their ConfigBackup code. For example, codes 3 and 7 give
			// -4, so the first address sorts first.
			int dt1 = ConfigBackup.toCode((Enum) group1.getDataType());
	        int dt2 = ConfigBackup.toCode((Enum) group2.getDataType());
	        return dt1 - dt2;
		}
		case 2: {
            Comparable<?> v1 = getWriteAddressValue(group1);
            Comparable<?> v2 = getWriteAddressValue(group2);
            return compareValues(v1, v2);
        }
        case 3: {
            Comparable<?> v1 = getReadAddressValue(group1);
            Comparable<?> v2 = getReadAddressValue(group2);
            return compareValues(v1, v2);
        }
        default:
            // Any column other than 0 to 3 is rejected here, so a subclass must handle its extra
            // columns before calling this method.
            throw new UnknownColumnException(column);
        }
    }

    private static Comparable<?> getWriteAddressValue(Address group) {
        // KNX data points supply their group address directly. Other addresses go through the
        // binding property.
        if(group instanceof KnxDataPoint) {
            return ((KnxDataPoint)group).getWriteAddress();
        }

        Comparable<?> v1 = (Comparable<?>) WriteAddressProperty.instance.getValue(group);
        return v1;
    }

    private static Comparable<?> getReadAddressValue(Address group) {
        if(group instanceof KnxDataPoint) {
            return ((KnxDataPoint)group).getReadAddress();
        }

        Comparable<?> v2 = (Comparable<?>) ReadAddressProperty.instance.getValue(group);
        return v2;
    }

    /**
     * Null sorts before any value. Values of different classes are ordered by class name, strings
     * ignore case, and all other values use their natural order.
     */
    private static int compareValues(Comparable<?> v1, Comparable<?> v2) {
        if(v1 == null) {
            if(v2 == null)
                return 0;
            return -1;
        }

        if(v2 == null)
            return 1;

        Class<?> c1 = v1.getClass();
        Class<?> c2 = v2.getClass();
        if(c1 != c2)
            return c1.getName().compareTo(c2.getName());

        if(v1 instanceof String) {
            return ((String)v1).compareToIgnoreCase(((String)v2));
        }
        return ((Comparable)v1).compareTo(v2);
    }
}
