/*
 * Undoable command that inserts an element into an observable list, either at a given position or
 * at the end, and then selects it in the viewer when one is set.
 */
package com.dalrovia.droidcontrol.config.editor.commands;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;

public final class AddElementCommand<T> extends		UndoableViewerCommand {

	private final IObservableList<T> list;
	private final T element;
	private final int index;

	public AddElementCommand(Viewer viewer, IObservableList<T> list, T element) {
		this(viewer, list, element, -1);
	}

	public AddElementCommand(Viewer viewer, IObservableList<T> list, T element, int index) {
		super(viewer);
		this.list = list;
		this.element = element;
		this.index = index;
	}

	@Override
	protected boolean prepare() {
		return true;
	}

	@Override
	protected void execute() {
		// A negative index, such as the -1 passed by the three-argument constructor, appends
		// instead of inserting.
		if (index >= 0)
			list.add(index, element);
		else
			list.add(element);

		if (viewer != null)
			viewer.setSelection(new StructuredSelection(element), true);
	}

	@Override
	protected void revert() {
		// Undo removes the first element equal to the added one, which is not necessarily the one
		// at the insert position.
		list.remove(element);
	}

}
