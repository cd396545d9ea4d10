/*
 * Decides whether an SWT event should change the help shown. Only events from controls count; the
 * control's parent chain is walked to see whether it sits inside the help part's container. If it
 * does not, comes from the same shell and is not disposed, its help context becomes focusedContext
 * and the help is redrawn.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.help.HelpContext;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class HelpPartEventListener implements Listener {
	private HelpPart helpPart;

	HelpPartEventListener(HelpPart helpPart) {
		this.helpPart = helpPart;
	}

	@Override
	public final void handleEvent(Event event) {
		if(!(event.widget instanceof Control)) {
			return;
		}
		Control ctrl = (Control)event.widget;
		boolean ctrlInsideHelp = false;
		while(!ctrlInsideHelp && ctrl != null) {
			if(ctrl == helpPart.container) {
				ctrlInsideHelp = true;
				break;
			}
			ctrl = ctrl.getParent();
		}
		// events inside the help part or from another shell are ignored
		boolean ignoreEvent = ctrlInsideHelp
				|| (!helpPart.container.isDisposed() && ((Control)event.widget).getShell()
				!= helpPart.container.getShell());
		// Once the container is disposed the shell test is skipped, so events are then dropped
		// only when they come from inside the help part.
		if(!ignoreEvent && !((Control)event.widget).isDisposed()) {
			helpPart.focusedContext = HelpContext.getFromControl(((Control)event.widget));
			helpPart.showHelp();
		}
	}
}
