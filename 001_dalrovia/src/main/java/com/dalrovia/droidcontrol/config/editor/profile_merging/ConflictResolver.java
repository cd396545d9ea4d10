package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Profile;

import org.eclipse.swt.widgets.Shell;

/**
 * Abstract class for base profile migration conflict resolution
 * handling.
 * 
 *
 */
public abstract class ConflictResolver {
	private Shell shell;
	protected final Profile profileConfig;
	
	public ConflictResolver(Shell shell, Profile profileConfig) {
		this.shell = shell;
		this.profileConfig = profileConfig;
	}
	
	/**
	 * Asks the user how to resolve the specific conflict. Performs the appropriate
	 * tasks, subject to the user chosen resolution strategy.
	 * @param incoming the incoming {@link Profile}.
	 * @return {@code true} if a strategy was chosen, {@code false} if CANCEL was pressed.
	 */
	public boolean resolve(final Profile incoming) {
		// The subclass getters build the texts at this point, before any replacement changes the
		// resolver's state.
		ConflictResolutionDialog dialog = new ConflictResolutionDialog(shell, getTitle(), getMessage(), getCheckboxText());
		ConflictResolutionResult result = dialog.openForResult();
		
		switch (result) {
		case CANCEL:
			return false;
		case REPLACE_ALL:
			replaceAll(incoming);
			break;
		case REPLACE_ONE:
			replaceOne();
			break;
		default:
			// Reached only if a new enum constant is added without a branch here.
			throw new IllegalStateException("Unhandled result: " + result);
		}
		
		// True tells the caller to retry the merge with the modified incoming profile.
		return true;
	}
	
	/**
	 * Gets the title string for the dialog.
	 * @return the title string.
	 */
	protected abstract String getTitle();
	
	/**
	 * Gets the message string for the dialog.
	 * @return the message string.
	 */
	protected abstract String getMessage();
	
	/**
	 * Gets the title string for the checkbox in the dialog.
	 * @return the checkbox title string.
	 */
	protected abstract String getCheckboxText();
	
	/**
	 * Replaces all conflicts of the specific kind.
	 * @param incoming the incoming {@link Profile}.
	 */
	protected abstract void replaceAll(final Profile incoming);
	
	/**
	 * Replaces one conflicting input.
	 */
	protected abstract void replaceOne();
}
