package com.dalrovia.droidcontrol.config.editor.parts;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * The scripted user of the UI tests: answers the modal windows from inside their event loops and
 * keeps the first failure, which {@link #check()} throws (after each test too, where the user is
 * registered as an extension of it).
 */
public final class ScriptedUser implements AfterEachCallback {

	private final Display display = Display.getDefault();
	private final List<Answering<?>> waiting = new ArrayList<>();
	/**
	 * Only the first failure is kept until check() throws it.
	 */
	private Throwable failure;

	/**
	 * Answers the next window of the given type as soon as it is open, from inside its event loop;
	 * the returned list gets its title then. A failure, or no such window within ten seconds, is
	 * recorded and every open dialog is closed.
	 */
	public <W extends Window> List<String> when(Class<W> type, Consumer<W> answer) {
		// Ten seconds from now: if no such window has opened by then, the test fails.
		Answering<W> answering = new Answering<>(type, answer, System.currentTimeMillis() + 10000);
		waiting.add(answering);
		// The list is filled later, when the window is answered.
		return answering.titles;
	}

	/**
	 * Runs the action, then the event loop until no job runs or waits, while every window of the
	 * given type that opens meanwhile is answered from inside its event loop; returns their titles
	 * and throws the first failure.
	 */
	public <W extends Window> List<String> answerEach(Class<W> type, Consumer<W> answer, Runnable action) {
		// Deadline 0 answers every window of the type until the timer is cancelled.
		Answering<W> answering = new Answering<>(type, answer, 0);
		try {
			action.run();
			// Waits up to 20 seconds; whether the jobs ended is asserted after check().
			TestWidgets.await(display, 20000, Job.getJobManager()::isIdle);
		} finally {
			// Cancelled in finally so it does not answer the windows of later tests.
			display.timerExec(-1, answering);
		}
		check();
		assertTrue(Job.getJobManager().isIdle(), "jobs still running");
		return answering.titles;
	}

	/** Answers the windows of a type, the next one (until a deadline) or each one (deadline 0). */
	private final class Answering<W extends Window> implements Runnable {
		final List<String> titles = new ArrayList<>();
		private final Set<Shell> answered = new HashSet<>();
		private final Class<W> type;
		private final Consumer<W> answer;
		private final long deadline;

		Answering(Class<W> type, Consumer<W> answer, long deadline) {
			this.type = type;
			this.answer = answer;
			this.deadline = deadline;
			// Polls every 20 ms, starting now.
			display.timerExec(20, this);
		}

		@Override
		public void run() {
			// Scheduled again before answering, since the answer may open another window whose
			// nested event loop must be answered too.
			if (deadline == 0) {
				display.timerExec(20, this);
			}
			for (Shell s : display.getShells()) {
				// The window sits in its shell's data; adding to answered answers each shell once,
				// even while it stays visible.
				if (type.isInstance(s.getData()) && s.isVisible() && answered.add(s)) {
					titles.add(s.getText());
					try {
						answer.accept(type.cast(s.getData()));
					} catch (Throwable t) {
						// Recorded rather than thrown, since this runs inside the window's event
						// loop and not in the test's own code.
						fail(t);
					}
					if (deadline != 0) {
						// Answered, so check() no longer counts it as awaited.
						waiting.remove(this);
						return;
					}
				}
			}
			if (deadline == 0) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				waiting.remove(this);
				fail(new AssertionError("no " + type.getSimpleName() + " opened"));
			} else {
				display.timerExec(20, this);
			}
		}
	}

	/** Records the failure (the first one counts) and closes every open dialog. */
	public void fail(Throwable t) {
		if (failure == null) {
			failure = t;
		}
		// Closing the dialogs lets their blocked open() calls return so the test can end.
		for (Shell s : display.getShells()) {
			if (s.getData() instanceof Window) {
				((Window) s.getData()).close();
			}
		}
	}

	/** Throws the first failure recorded, once; a window still awaited by then is one. */
	public void check() {
		// A window still awaited now is a failure, and its timer is cancelled.
		for (Answering<?> answering : waiting) {
			display.timerExec(-1, answering);
			fail(new AssertionError("no " + answering.type.getSimpleName() + " opened"));
		}
		waiting.clear();
		Throwable t = failure;
		// Reset so the failure is thrown only once.
		failure = null;
		// Errors, assertion failures among them, are thrown as they are; anything else is wrapped.
		if (t instanceof Error) {
			throw (Error) t;
		}
		if (t != null) {
			throw new AssertionError(t);
		}
	}

	@Override
	public void afterEach(ExtensionContext context) {
		check();
	}

	/** Presses the dialog's button with this id, as a user would: only an enabled one reacts. */
	public static void press(Window dialog, int id) {
		// JFace dialog buttons hold their id as an Integer in their data.
		click(dialog, b -> Integer.valueOf(id).equals(b.getData()));
	}

	/** Presses the dialog's button with this label (mnemonics left out), as a user would. */
	public static void press(Window dialog, String label) {
		// "&" is removed on both sides, so "&OK" matches "OK".
		click(dialog, b -> label.replace("&", "").equals(b.getText().replace("&", "")));
	}

	/** Presses the dialog's default button. */
	public static void pressDefault(Window dialog) {
		click(dialog, b -> b == dialog.getShell().getDefaultButton());
	}

	/** Closes the dialog as its window's close button does, which answers no. */
	public static void dismiss(Window dialog) {
		dialog.getShell().close();
	}

	private static void click(Window dialog, Predicate<Button> which) {
		Button button = TestWidgets.find(dialog.getShell(), Button.class).stream().filter(which).findFirst().orElse(null);
		assertNotNull(button, () -> "no such button in " + dialog.getShell().getText());
		// A disabled button fails the test instead of being clicked.
		assertTrue(button.isEnabled(), () -> "disabled: " + button.getText());
		// Sent synchronously, so the button's listeners have run when this returns.
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** The message of the dialog: the first text of its labels. */
	public static String message(Window dialog) {
		// Labels that show only an image have empty text and are skipped.
		return TestWidgets.find(dialog.getShell(), Label.class).stream().map(Label::getText).filter(t -> !t.isEmpty())
				.findFirst().orElse(null);
	}

	/**
	 * A stand-in for a service interface: each call gets the handler's answer (with no handler,
	 * every method does nothing), and a boolean method answered null answers false.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object answer = handler == null ? null : handler.invoke(p, m, a);
			// Unboxing null for a boolean return would throw, so it answers false.
			return answer == null && m.getReturnType() == boolean.class ? Boolean.FALSE : answer;
		});
	}
}
