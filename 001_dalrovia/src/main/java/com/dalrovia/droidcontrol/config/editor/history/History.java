/*
 * Keeps an undo stack and a redo stack of operations. execute only checks canExecute and records
 * the operation, clearing the redo stack. undo and redo move the top operation to the other stack
 * and run its undo or redo. Each successful call then asks the e4 renderer to refresh enablement
 * and notifies listeners with the matching event.
 */
package com.dalrovia.droidcontrol.config.editor.history;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;

import org.eclipse.e4.core.services.events.IEventBroker;

public class History {

	public enum Event {
		EXECUTE,
		UNDO,
		REDO
	};

	@Inject
	private IEventBroker eventBroker;

	/**
	 * A copy-on-write set lets listeners be added during notification and ignores duplicates.
	 */
	private final Set<HistoryListener> listeners = new CopyOnWriteArraySet<>();
	private final OperationStack undoStack;
	private final OperationStack redoStack;

	public History() {
		undoStack = new OperationStack();
		redoStack = new OperationStack();
	}

	public final void addListener(HistoryListener listener) {
		listeners.add(listener);
	}

	public final boolean execute(Operation operation) {
		if (!operation.canExecute()) {
			return false;
		}
		undoStack.push(operation);
		redoStack.clear();
		updateEnablement();
		notifyListeners(Event.EXECUTE);
		return true;
	}

	public final boolean canUndo() {
		if (undoStack.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	public final boolean undo() {
		if (undoStack.isEmpty()) {
			return false;
		}
		Operation operation = undoStack.pop();
		// The operation moves to the redo stack before its undo runs. If undo throws, the
		// operation stays there and the enablement update and notifications are skipped.
		redoStack.push(operation);
		operation.undo();
		updateEnablement();
		notifyListeners(Event.UNDO);
		return true;
	}

	public final boolean canRedo() {
		if (redoStack.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	public final boolean redo() {
		if (redoStack.isEmpty()) {
			return false;
		}
		Operation operation = redoStack.pop();
		undoStack.push(operation);
		operation.redo();
		updateEnablement();
		notifyListeners(Event.REDO);
		return true;
	}

	private void updateEnablement() {
		eventBroker.send("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "ALL");
	}

	private void notifyListeners(Event event) {
		for (HistoryListener listener : listeners) {
			listener.onEvent(event);
		}
	}

}
