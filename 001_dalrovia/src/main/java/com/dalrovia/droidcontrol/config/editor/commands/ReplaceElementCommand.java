/*
 * Undoable command that replaces the element at a fixed list index with a new one and puts the old
 * one back on undo.
 */
package com.dalrovia.droidcontrol.config.editor.commands;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.viewers.Viewer;

public final class ReplaceElementCommand<T> extends UndoableViewerCommand {

	private final IObservableList<T> list;
	private final T newElement;
	private final int index;
	private T previous;

	public ReplaceElementCommand(Viewer viewer, IObservableList<T> list, T newElement, int index) {
		super(viewer);
		this.list = list;
		this.newElement = newElement;
		this.index = index;
	}

	@Override
	protected boolean prepare() {
		// list.get throws for an out-of-range index, so a bad index fails in prepare before any
		// change is made.
		previous = list.get(index);
		return true;
	}

	@Override
	protected void execute() {
		list.set(index, newElement);
	}

	@Override
	protected void revert() {
		list.set(index, previous);
	}

}
