/*
 * Orders Address objects by the case-sensitive natural order of their names.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.Address;

import java.util.Comparator;

final class NameComparator implements Comparator {
    public final int compare(Object obj1, Object obj2) {
        return ((Address) obj1).getName().compareTo(((Address) obj2).getName());
    }
}
