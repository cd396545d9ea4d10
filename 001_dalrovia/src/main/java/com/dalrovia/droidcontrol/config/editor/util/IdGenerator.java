/*
 * Builds random identifiers made of a two-letter type prefix, an underscore and 11 characters
 * drawn from a 62-symbol alphabet of digits and letters; for example, "pg_" plus 11 characters
 * gives a 14-character id.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import java.security.SecureRandom;

public class IdGenerator {


	private static final char[] ALPHABET = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private static final SecureRandom random = new SecureRandom();
	
	public static String newCxId() {
		return "cx_"+randomSuffix();
	}
	
	public static String newAdId() {
		return "ad_"+randomSuffix();
	}
	
	public static String newCtId() {
		return "ct_"+randomSuffix();
	}
	
	public static String newScId() {
		return "sc_"+randomSuffix();
	}

	public static String newRmId() {
		return "rm_"+randomSuffix();
	}
	
	public static String newPgId() {
		return "pg_"+randomSuffix();
	}
	
	private static String randomSuffix() {
		// Access to the shared SecureRandom is serialized, so concurrent callers draw from it one
		// at a time.
		synchronized (random) {
			int size = ALPHABET.length;
			char[] chars = new char[11];
			for (int i = 0; i < 11; i++)
				chars[i] = ALPHABET[random.nextInt(size)];
			return new String(chars);
		}
	}
	
}
