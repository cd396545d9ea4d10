package com.dalrovia.droidcontrol.config;

/**
 * A bean of the profile that is referred to by its id.
 */
public abstract class IdentifiedConfig extends BaseBean {

	protected String id;

	protected IdentifiedConfig(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		String oldId = this.id;
		this.id = id;
		// Fired after the assignment, like every setter of the model beans.
		firePropertyChange("id", oldId, id);
	}
}
