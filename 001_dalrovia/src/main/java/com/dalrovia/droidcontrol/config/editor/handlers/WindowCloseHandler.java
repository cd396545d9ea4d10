package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;

import java.util.Collection;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Prompts to save on closing the main window. If you press cancel, the main window will remain open.
 */
public class WindowCloseHandler implements IWindowCloseHandler {
	private static final Logger logger = LoggerFactory.getLogger(WindowCloseHandler.class);
	
	@Inject
	private IEclipseContext context;
	
	@Override
	public boolean close(MWindow window) {
		// Shared profiles are closed only after all saves succeed; returning false keeps the
		// window open.
		boolean saved = saveDirtyParts(window);
		if (saved) {
			ContextInjectionFactory.make(ProfileRegistry.class, context).closeAll();
		}
		return saved;
	}
	
	/*
	 * Returns whether we have successfully saved any open parts, or nothing was open.
	 */
	private boolean saveDirtyParts(MWindow window) {
		try {
			// The window's own part service: the application one needs an active window, which is
			// missing when the window is closed from code right after a dialog (language change).
			EPartService ePartService = window.getContext().get(EPartService.class);
			// A single dirty part is saved on its own; several go through saveAll. Both prompt the
			// user, and cancelling returns false.
			Collection<MPart> dirtyParts = ePartService.getDirtyParts();
			if (dirtyParts.isEmpty()) {
				return true;
			}
			if (dirtyParts.size() == 1) {
				return ePartService.savePart(dirtyParts.iterator().next(), true);
			}
			return ePartService.saveAll(true);
		} catch (IllegalStateException e) {
			logger.error("Error while attempting to save dirty parts", e);
			return false;
		}
	}
}
