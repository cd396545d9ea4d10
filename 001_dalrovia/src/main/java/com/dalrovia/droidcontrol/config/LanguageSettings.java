package com.dalrovia.droidcontrol.config;

import java.util.EnumSet;
import java.util.Set;

/**
 * Meta information of a profile: time of last modification, revision and the languages in use.
 * 
 */
public class LanguageSettings {

	/**
	 * Time of last modification in milliseconds since the epoch, 0 if unknown
	 */
	private long lastModified;

	/**
	 * Number of saves that modified the profile
	 */
	private int revision;

	/**
	 * Languages the profile's labels are given in
	 */
	private EnumSet<Language> languages = EnumSet.noneOf(Language.class);

	/**
	 * @return the time of last modification in milliseconds since the epoch
	 */
	public long getLastModified() {
		return lastModified;
	}

	/**
	 * @param lastModified
	 *            the time of last modification in milliseconds since the epoch
	 */
	public void setLastModified(final long lastModified) {
		// No check is made; 0 stands for unknown.
		this.lastModified = lastModified;
	}

	/**
	 * @return the revision
	 */
	public int getRevision() {
		return revision;
	}

	/**
	 * @param revision
	 *            the revision to set
	 */
	public void setRevision(final int revision) {
		this.revision = revision;
	}

	/**
	 * Counts one more modifying save.
	 */
	public void incrementRevision() {
		revision++;
	}

	/**
	 * @return the languages the profile's labels are given in
	 */
	public Set<Language> getLanguages() {
		// The live set is returned, so changes made by callers change these settings.
		return languages;
	}

	/**
	 * @param languages
	 *            the languages the profile's labels are given in
	 */
	public void setLanguages(final EnumSet<Language> languages) {
		// Stored as given, not copied. A null set is accepted and getLanguages then returns null.
		this.languages = languages;
	}
}
