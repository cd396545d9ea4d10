package com.dalrovia.droidcontrol.config.editor.parts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/** Finds widgets in a widget tree, and waits on the display, for the UI tests. */
public final class TestWidgets {

	private TestWidgets() {
	}

	/** The widgets of the given type below the parent, in the order they were created. */
	public static <W extends Widget> List<W> find(Composite parent, Class<W> type) {
		// Depth first: a matching composite comes before the widgets inside it.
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

	/**
	 * Runs the display's events until the condition holds or the time is up; returns whether it
	 * holds.
	 */
	public static boolean await(Display display, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				// The timer wakes sleep() after at most 20 ms, so the condition and the deadline
				// are checked again even when no events arrive.
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
		// Checked once more, so a condition met on the last pass still counts.
		return condition.getAsBoolean();
	}
}
