/*
 * Orders files by the timestamp parsed from their autosave names, oldest first, so cleanup can
 * walk them in time order.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

final class AutosaveFileComparator implements Comparator<File> {

	@Override
	public final int compare(File o1, File o2) {
		File f1 = o1;
		File f2 = o2;
		Date t1 = AutosaveFiles.parseAutosaveTimestamp(f1);
		Date t2 = AutosaveFiles.parseAutosaveTimestamp(f2);
		// A file whose timestamp can't be parsed sorts before every dated file, and two such files
		// compare equal.
		if (t1 == null) {
			if (t2 == null) {
				return 0;
			}
			return -1;
		}
		if (t2 == null) {
			return 1;
		}
		return t1.compareTo(t2);
	}
}
