/*
 * Section list of a profile whose hooks link each added section to the owning profile and set a
 * removed section's link to null.
 */
package com.dalrovia.droidcontrol.config;

final class ProfileSectionList extends CallbackArrayList {
	
	private Profile profile;

	ProfileSectionList(Profile profile) {
		super();
		
		this.profile = profile;
	}
	
	@Override
	protected final void onItemRemoved(Object o) {
		((Section) o).linkProfile(null);
	}

	@Override
	protected final void onItemAdded(Object newElement) {
		((Section) newElement).linkProfile(profile);
	}

}
