/*
 * Orders strings as OSGi versions, so "1.10.0" comes after "1.9.0", whereas a plain string
 * comparison would put it first.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import java.util.Comparator;

import org.osgi.framework.Version;

public final class Comparators implements Comparator {

	private Comparators() {
	}

	public static final Comparator<String> INSTANCE = new Comparators();

	private static int compareVersions(String o1, String o2) {
        Version v1;
        Version v2;
        try {
        	v1 = Version.parseVersion(o1);
        	v2 = Version.parseVersion(o2);
        } catch (IllegalArgumentException e) {
            // If either string is not a valid version, both are compared as text, ignoring case.
            return o1.compareToIgnoreCase(o2);
        }

        return v1.compareTo(v2);
	}

	@Override
	public final int compare(Object o1, Object o2) {
		return compareVersions((String) o1, (String) o2);
	}
}
