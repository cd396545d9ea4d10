/*
 * Last-in, first-out list of operations backing History's undo and redo stacks, with the end of
 * the list as the top.
 */
package com.dalrovia.droidcontrol.config.editor.history;

import java.util.ArrayList;
import java.util.List;

final class OperationStack {

	private final List<Operation> items = new ArrayList<>();
	
	public final void clear() {
		items.clear();
	}
	
	public final boolean isEmpty() {
		return items.isEmpty();
	}

	public final void push(Operation operation) {
		items.add(operation);
	}

	public final Operation pop() {
		// Throws IndexOutOfBoundsException on an empty stack, so callers check isEmpty first.
		Operation operation = items.remove(items.size() - 1);
		return operation;
	}
}
