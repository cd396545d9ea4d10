package com.dalrovia.droidcontrol.config;

/**
 * One step of an {@link EventSequence}.
 * 
 */
public abstract class SequenceEntry {

	/**
	 * Delivers the kind of this step.
	 * 
	 * @return entry type
	 */
	public abstract EventSequence.EntryType getEntryType();
}
