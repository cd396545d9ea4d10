package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import java.lang.reflect.Proxy;
import java.util.function.Consumer;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The scripted user of the tab tests: answers the modal windows from inside their event loops and
 * keeps the first failure, which the test throws once its body has run.
 */
final class ScriptedUser {

	private final Display display;
	private Throwable failure;

	ScriptedUser(Display display) {
		this.display = display;
	}

	/** The first failure recorded, or null. */
	Throwable failure() {
		return failure;
	}

	/**
	 * Acts on the window of the given type as soon as it is open, from inside its event loop. A failure,
	 * or no such window within ten seconds, is recorded and every open dialog is closed.
	 */
	<W extends Window> void when(Class<W> type, Consumer<W> action) {
		long deadline = System.currentTimeMillis() + 10000;
		display.timerExec(20, new Runnable() {
			@Override
			public void run() {
				for (Shell s : display.getShells()) {
					if (type.isInstance(s.getData()) && s.isVisible()) {
						try {
							action.accept(type.cast(s.getData()));
						} catch (Throwable t) {
							fail(t);
						}
						return;
					}
				}
				if (System.currentTimeMillis() > deadline) {
					fail(new AssertionError("no " + type.getSimpleName() + " opened"));
				} else {
					display.timerExec(20, this);
				}
			}
		});
	}

	/** Records the failure (the first one counts) and closes every open dialog. */
	void fail(Throwable t) {
		if (failure == null) {
			failure = t;
		}
		for (Shell s : display.getShells()) {
			if (s.getData() instanceof Window) {
				((Window) s.getData()).close();
			}
		}
	}

	/** A stand-in for a service interface: every method does nothing and answers false or null. */
	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}
}
