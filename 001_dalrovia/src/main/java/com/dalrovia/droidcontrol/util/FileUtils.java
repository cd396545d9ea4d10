/*
 * File helpers for UTF-8 text reading, an emptiness test, extension stripping and timestamps
 * usable in file names.
 */
package com.dalrovia.droidcontrol.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lombok.SneakyThrows;

public final class FileUtils {
	
	private static final char invalidFileNameChars[] = { '<', '>', ':', '"', '/', '\\', '|', '?', '*' };
	/**
	 * Replaces each of the nine reserved characters with a dot, so "a:b" becomes "a.b".
	 */
	private static String replaceInvalidChars(String origStr) {
		String result = origStr;

		for (char c : invalidFileNameChars)
			result = result.replace(c, '.');

		return result;
	}

	/**
	 * Returns true if the file exists and contains no line.
	 */
	public static boolean isEmptyFile(File sourceFile) {
		if (sourceFile != null && sourceFile.exists()) {
			try (BufferedReader reader = new BufferedReader(new FileReader(sourceFile))) {
				// A file holding only a line break reads as "" rather than null, so it is not
				// empty; a missing file or a read error gives false.
				return reader.readLine() == null;
			} catch (IOException e) {
				// Ignore
			}
		}

		return false;
	}

	public static String readFileText(File fileSource) throws FileNotFoundException {
		if (fileSource == null)
			return null;
		
		InputStreamReader isr = new InputStreamReader(new FileInputStream(fileSource), Charset.forName("UTF-8"));
		return readAll(isr);
	}

	@SneakyThrows
	private static String readAll(Reader rd) {
		try (BufferedReader reader = new BufferedReader(rd)) {
			StringBuilder sb = new StringBuilder();
			String line = reader.readLine();

			// Lines are joined with "\n" and no trailing break, so "a\r\nb\n" comes back as
			// "a\nb"; the reader and its file stream are closed afterwards.
			while (line != null) {
				sb.append(line);

				line = reader.readLine();
				if (line != null)
					sb.append("\n");
			}

			return sb.toString();
		}
	}

	public static String stripExtension(String fileName) {
		// Cuts at the last dot, so "x.tar.gz" gives "x.tar"; with no dot lastIndexOf returns -1
		// and substring throws.
		return fileName.substring(0, fileName.lastIndexOf("."));
	}

	public static String timestampForFile() {
		// kk counts hours 1 to 24, so midnight prints as 24; Locale.US keeps the digits ASCII.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_kk-mm-ss", Locale.US);
		return replaceInvalidChars(dateFormat.format(new Date()));
	}

}
