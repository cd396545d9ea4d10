package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.ConnectionConfig;

/**
 * Exception for duplicate connection definition.
 * 
 */
@SuppressWarnings("serial")
public final class DuplicateConnectionException extends RuntimeException {
	private final ConnectionConfig existing;
	private final ConnectionConfig duplicate;
	
	/**
	 * Instantiates a new duplicate connection exception.
	 * @param existing the existing definition clashing with the other configuration.
	 * @param duplicate the duplicate definition.
	 */
	public DuplicateConnectionException(final ConnectionConfig existing, 
			final ConnectionConfig duplicate) {
		// Names the duplicate, so duplicate must not be null.
		super("A connection with the same configuarion as " + 
				duplicate.getName() + " already exists");
		this.existing = existing;
		this.duplicate = duplicate;
	}

	public final ConnectionConfig getExisting() {
		return existing;
	}
	
	public final ConnectionConfig getDuplicate() {
		return duplicate;
	}
}
