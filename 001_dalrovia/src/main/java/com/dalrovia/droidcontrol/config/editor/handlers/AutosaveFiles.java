/*
 * Prunes a folder of autosave copies. cleanUpAutosaves collects the files whose names contain the
 * autosave marker, sorts them oldest first and runs two passes over that same list. The first pass
 * deletes today's files older than one hour. The second pass sees only what the first left and
 * keeps the earliest file of each earlier day. Each pass deletes a file from disk and removes its
 * entry from the list.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Helper class for autosaved profiles.
 */
public class AutosaveFiles {
	/**
	 * Matches the timestamp part of autosave names; one instance is shared by every parse.
	 */
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd_kk-mm-ss");
	private static final Logger logger = LoggerFactory.getLogger(AutosaveFiles.class);
	
	/*
	 * Deletes all autosave files - except:
	 * 1. the ones from today created in the last 60 minutes; and
	 * 2. the first one from each previous day.
	 * 
	 * Autosave files are named <name>-Autosave-yyyy-MM-dd_kk-mm-ss.<extension>.
	 */
	public static void cleanUpAutosaves(File autosaveDir) {
		List<File> autosaveFiles = new ArrayList<>();
		for (File file : autosaveDir.listFiles()) {
			if (file.getName().contains("-Autosave-")) {
				autosaveFiles.add(file);
			}
		}
		// Sorting oldest first makes each day's files adjacent, with the earliest one first, which
		// deleteSameDayDuplicates relies on.
		Collections.sort(autosaveFiles, new AutosaveFileComparator());
		
		// Expired files leave the list here, so the duplicate pass only walks the files that are
		// left.
		deleteExpiredAutosaves(autosaveFiles);
		deleteSameDayDuplicates(autosaveFiles);
	}

	/*
	 * All autosave files from today, not from the last hour, shall be deleted.
	 */
	private static void deleteExpiredAutosaves(final List<File> autosaveFiles) {
		for (Iterator<File> iterator = autosaveFiles.iterator(); iterator.hasNext();) {
			File autosaveFile = iterator.next();
			Date timestamp = parseAutosaveTimestamp(autosaveFile);
			if (isToday(timestamp)) {
				// 60*60*1000 ms is one hour. A file stamped 09:00 today is kept until the clock
				// passes 10:00, then deleted.
				if ((new Date().getTime() - timestamp.getTime()) > 60*60*1000) {
					logger.info("Deleting old autosave file: {}", autosaveFile.getName());
					autosaveFile.delete();
					iterator.remove();
				}
			}
		}
	}

	private static boolean isToday(Date date) {
		return isSameDay(date, new Date());
	}

	/*
	 * From the previous days, delete any duplicates.
	 */
	private static void deleteSameDayDuplicates(final List<File> autosaveFiles) {
		Date lastTimestamp = null;
		for (Iterator<File> iterator = autosaveFiles.iterator(); iterator.hasNext();) {
			File autosaveFile = iterator.next();
			Date timestamp = parseAutosaveTimestamp(autosaveFile);
			if (isToday(timestamp)) {
				continue;
			}
			// lastTimestamp changes only when a file is kept. Files at 08:00 and 17:00 on one
			// earlier day leave only the 08:00 one.
			if (isSameDay(timestamp, lastTimestamp)) {
				autosaveFile.delete();
				iterator.remove();
			} else {
				lastTimestamp = timestamp;
			}
		}
	}
	
	private static boolean isSameDay(final Date d1, final Date d2) {
		if (d1 == null) {
			if (d2 == null) {
				return true;
			}
			return false;
		}
		if (d2 == null) {
			return false;
		}
		// Compares calendar year, month and day in the default time zone, ignoring the time of
		// day.
		return d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth() && d1.getDate() == d2.getDate();
	}
	
	/*
	 * Parses the date/time from an autosaved file.
	 */
	static Date parseAutosaveTimestamp(final File file) {
		String name = file.getName();
		// For a name like x-Autosave-<stamp>.ext, the text from just after the last marker up to
		// the last dot is <stamp>.
		int filenameSubstringIndex = name.lastIndexOf("-Autosave-") + "-Autosave-".length();
		String fileNameWithoutTimestamp = name.substring(filenameSubstringIndex, name.lastIndexOf('.'));
		try {
			// A parse failure yields null, which the comparator sorts first.
			return timestampFormat.parse(fileNameWithoutTimestamp);
		} catch (ParseException e) {
			logger.info("Couldn't parse timestamp from file {}; not treating as an autosave.", name);
			return null;
		}
	}
}
