/*
 * Base for viewer-bound operations: canExecute runs prepare, records the viewer's selection, then
 * runs execute, while undo runs revert and restores that selection. When prepare returns false,
 * nothing is executed or recorded.
 */
package com.dalrovia.droidcontrol.config.editor.commands;

import com.dalrovia.droidcontrol.config.editor.history.Operation;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;

public abstract class UndoableViewerCommand implements Operation {

	protected final Viewer viewer;
	private ISelection selection;

	protected UndoableViewerCommand(Viewer viewer) {
		super();
		this.viewer = viewer;
	}

	protected abstract boolean prepare();

	protected abstract void execute();

	protected abstract void revert();

	@Override
	public final boolean canExecute() {
		if (!prepare())
			return false;

		// The selection is taken after prepare but before execute, so undo returns to what was
		// selected before the change; redo does not reapply the selection itself.
		if (viewer != null)
			selection = viewer.getSelection();

		execute();

		return true;
	}

	@Override
	public final void redo() {
		execute();
	}

	@Override
	public final void undo() {
		revert();

		if (selection != null)
			viewer.setSelection(selection, true);
	}

}
