package com.dalrovia.droidcontrol.config.editor.profile_merging;

/**
 * Exception for duplicate IDs.
 * 
 */
@SuppressWarnings("serial")
public final class DuplicateIdException extends RuntimeException {
	private final Object owner;
	private final String id;
	
	/**
	 * Instantiates a new duplicate id exception.
	 * @param owner the object owning the id.
	 * @param id the duplicate id.
	 */
	public DuplicateIdException(final Object owner, final String id) {
		// Builds the message from the owner's class name, so owner must not be null.
		super("A " + owner.getClass().getSimpleName() + " with the id " + 
				id + " already exists");
		this.owner = owner;
		this.id = id;
	}

	/**
	 * @return the object owning the id.
	 */
	public final Object getOwner() {
		return owner;
	}

	/**
	 * @return the duplicate id.
	 */
	public final String getId() {
		return id;
	}
}
