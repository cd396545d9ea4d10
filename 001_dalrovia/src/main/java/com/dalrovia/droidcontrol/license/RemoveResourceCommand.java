package com.dalrovia.droidcontrol.license;

import com.dalrovia.droidcontrol.config.editor.history.Operation;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;

import java.io.File;
import java.io.IOException;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * An undoable operation that backs up and removes one image file of a resource, and restores it on
 * undo. The command half of LicenseSwitcher, which does the same for the license image.
 */
public final class RemoveResourceCommand implements Operation {

	/**
	 * All state and the backup file live in the switcher; this class only adapts it to Operation.
	 */
	private final LicenseSwitcher switcher;

	/**
	 * @param context - the application-level context
	 * @param resourceFile - the image file that is backed up and removed when this operation is executed
	 * @throws IOException if the backup file cannot be created
	 */
	public RemoveResourceCommand(IEclipseContext context, File resourceFile, ImageResource resources, ScreenConfigKey resourceConfig) throws IOException {
		// Any IOException from the switcher propagates from this constructor, before the operation
		// can reach the history.
		this.switcher = new LicenseSwitcher(context, resourceFile, resources, resourceConfig);
	}

	@Override
	public final boolean canExecute() {
		return switcher.canExecute();
	}

	@Override
	public final void undo() {
		switcher.undo();
	}

	@Override
	public final void redo() {
		switcher.redo();
	}
}
