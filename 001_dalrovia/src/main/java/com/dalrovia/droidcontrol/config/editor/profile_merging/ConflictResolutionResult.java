package com.dalrovia.droidcontrol.config.editor.profile_merging;

/**
 * An enumeration of the user's choices of migration under 
 * conflicts. 
 * 
 *
 */
public enum ConflictResolutionResult {
	
	/** State value for deciding to replace just one conflict. */
	REPLACE_ONE,
	/** State value for deciding to replace all conflicts of the same kind. */
	REPLACE_ALL,
	/** State value for aborting the migration. */
	CANCEL
}
