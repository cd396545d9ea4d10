package com.dalrovia.droidcontrol.config;

/**
 * Instruction to wait before the next step.
 * 
 */
public final class DelayEntry extends SequenceEntry {

	/**
	 * Delay in milliseconds
	 */
	private final int delay;

	/**
	 * Creates new instance.
	 * 
	 * @param delay	delay in milliseconds, not negative
	 */
	public DelayEntry(final int delay) {
		// Zero is allowed and means no wait. Only negative delays are rejected, with no message.
		if (delay < 0) {
			throw new IllegalArgumentException();
		}
		this.delay = delay;
	}

	@Override
	public final EventSequence.EntryType getEntryType() {
		return EventSequence.EntryType.PAUSE;
	}

	/**
	 * @return the delay in milliseconds
	 */
	public final int getDelay() {
		return delay;
	}
}
