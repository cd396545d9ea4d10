package com.dalrovia.droidcontrol.config.editor.parts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/** Finds widgets in a widget tree for the UI tests. */
public final class TestWidgets {

	private TestWidgets() {
	}

	/** The widgets of the given type below the parent, in the order they were created. */
	public static <W extends Widget> List<W> find(Composite parent, Class<W> type) {
		List<W> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}
}
