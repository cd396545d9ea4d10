/*
 * Reacts to an editor help context becoming active by making it the help part's default context
 * and redrawing the help, unless it is the very same object as HelpPart.helpContext.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextListener;

final class HelpPartEditorListener implements HelpContextListener {
	private HelpPart helpPart;

	HelpPartEditorListener(HelpPart helpPart) {
		this.helpPart = helpPart;
	}

	@Override
	public final void onActivated(HelpContext helpContext) {
		if(helpContext == HelpPart.helpContext) {
			return;
		}
		helpPart.defaultContext = helpContext;
		helpPart.showHelp();
	}
}
