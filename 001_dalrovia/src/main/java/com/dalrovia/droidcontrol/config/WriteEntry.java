package com.dalrovia.droidcontrol.config;

import com.dalrovia.droidcontrol.config.expr.Expression;

/**
 * Instruction to evaluate an expression and write the result to an address.
 * 
 */
public final class WriteEntry extends SequenceEntry {

	private final Address address;

	private final Expression expression;

	/**
	 * Creates new instance.
	 * 
	 * @param address	target address
	 * @param expression	value to write
	 */
	public WriteEntry(final Address address, final Expression expression) {
		// Neither field can be reassigned; to change the target or the value a new entry must be
		// made.
		this.address = address;
		this.expression = expression;
	}

	@Override
	public final EventSequence.EntryType getEntryType() {
		// Code handling sequence entries tells this kind apart by WRITE.
		return EventSequence.EntryType.WRITE;
	}

	/**
	 * @return the target address
	 */
	public final Address getAddress() {
		return address;
	}

	/**
	 * @return the value to write
	 */
	public final Expression getExpression() {
		return expression;
	}
}
