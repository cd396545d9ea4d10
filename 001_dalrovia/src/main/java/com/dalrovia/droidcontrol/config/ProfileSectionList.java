package com.dalrovia.droidcontrol.config;

/**
 * Section list that keeps each Section's back-reference to its owning profile in step with list
 * membership.
 */
final class ProfileSectionList extends CallbackArrayList {
	
	private Profile profile;

	ProfileSectionList(Profile profile) {
		super();
		
		this.profile = profile;
	}
	
	protected final void onRemove(Object o) {
		((Section) o).linkProfile(null);
	}

	protected final void onAdd(Object newElement) {
		((Section) newElement).linkProfile(profile);
	}

}
