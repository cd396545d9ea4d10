/*
 * Keeps a window's Eclipse context bound to the save and close handlers held by the
 * WindowContextHandler's manager, and runs again whenever those tracked values change.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.contexts.RunAndTrack;
import org.eclipse.e4.ui.workbench.modeling.ISaveHandler;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;

final class HandlerBindingTracker extends RunAndTrack {

    private WindowContextHandler handler;

    HandlerBindingTracker(final WindowContextHandler windowContextHandler) {
        this.handler = windowContextHandler;
    }

    @Override
    public final boolean changed(final IEclipseContext context) {
        // Values read with get inside changed are tracked, so if something replaces either handler
        // this runs again and restores the manager's one. set is only called when the identity
        // differs.
        if (context.get(ISaveHandler.class) != handler.manager.saveHandler) {
            context.set(ISaveHandler.class, handler.manager.saveHandler);
        }

        if (context.get(IWindowCloseHandler.class) != handler.manager.closeHandler) {
            context.set(IWindowCloseHandler.class, handler.manager.closeHandler);
        }

        // Returning true keeps the tracker registered for later changes.
        return true;
    }
}
