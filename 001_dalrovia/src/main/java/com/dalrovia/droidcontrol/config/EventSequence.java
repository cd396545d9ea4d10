package com.dalrovia.droidcontrol.config;

import java.util.ArrayList;

/**
 * Steps that are run one after another when a control is operated.
 * 
 */
public class EventSequence extends ArrayList<SequenceEntry> {

	private static final long serialVersionUID = 1L;

	/**
	 * Kinds of sequence entries.
	 */
	public enum EntryType {
		WRITE, PAUSE, NAVIGATE_TO_PAGE, OPEN_EXTERNAL_APP
	}

	/**
	 * Creates an empty sequence.
	 */
	public static EventSequence create() {
		return new EventSequence();
	}

	/**
	 * Joins sequences into a new one; the entries keep their order.
	 * 
	 * @param sequences	sequences to join
	 * @return new sequence holding the entries of all sequences
	 */
	public static EventSequence merge(final EventSequence... sequences) {
		EventSequence result = new EventSequence();
		for (EventSequence sequence : sequences) {
			// Entries are added by reference, so the result shares entry objects with its sources.
			// Passing no arguments gives an empty sequence.
			result.addAll(sequence);
		}
		return result;
	}
}
