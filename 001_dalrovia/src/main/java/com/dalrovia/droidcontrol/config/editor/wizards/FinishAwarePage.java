package com.dalrovia.droidcontrol.config.editor.wizards;

/**
 * Implementations of this interface are notified by the wizard dialog before it handles a button press.
 */
public interface FinishAwarePage {

	/**
	 * Executes action before the wizard dialog handles the button press.
	 */
	void beforeFinish();
}
