package com.dalrovia.droidcontrol.config.editor.help;

/** Listener for changes of the current help context. */
public interface HelpContextListener {

	/**
	 * Invoked when a new help context becomes active.
	 */
	void onActivated(HelpContext newCtx);

}
