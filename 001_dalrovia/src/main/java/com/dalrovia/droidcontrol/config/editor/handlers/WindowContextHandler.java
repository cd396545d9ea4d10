/*
 * Listens for workbench events that set a window's context. For each window that the manager's
 * windows.add accepts, it installs a HandlerBindingTracker on the new context.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

final class WindowContextHandler implements EventHandler {

	LifeCycleManager manager;

	WindowContextHandler(final LifeCycleManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleEvent(final Event event) {
		// Only SET events are handled. The element must be an MWindow and the new value an
		// IEclipseContext, or the event is ignored.
		if (!UIEvents.isSET(event)) {
			return;
		}

		final Object changedElement;
		MWindow win;

		if (!((changedElement = event.getProperty(UIEvents.EventTags.ELEMENT)) instanceof MWindow)) {
			return;
		}

		final Object newValue;

		if (!((newValue = event.getProperty(UIEvents.EventTags.NEW_VALUE)) instanceof IEclipseContext)) {
			return;
		}

		win = (MWindow) changedElement;

		// If add returns false the window is skipped, so another context event for it installs no
		// second tracker.
		if (!manager.windows.add(win)) {
			return;
		}

		((IEclipseContext) newValue).runAndTrack(new HandlerBindingTracker(this));
	}
}
