package com.dalrovia.droidcontrol.config.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.sun.jna.NativeLong;
import com.sun.jna.platform.unix.X11;

/**
 * Starts the assembled editor as {@code run.sh} does, on the display the build runs on, finds its
 * main window and closes it as a window manager would.
 */
class StartIT {

	@Test
	void editorOpensItsWindowAndClosesCleanly() throws Exception {
		assertNotNull(System.getenv("DISPLAY"), "run the build under xvfb-run");
		final File log = File.createTempFile("editor", ".log");
		final Process editor = new ProcessBuilder("./run.sh", "--no-build").directory(new File(".."))
				.redirectErrorStream(true).redirectOutput(log).start();
		try {
			final Process search = new ProcessBuilder("xdotool", "search", "--sync", "--onlyvisible", "--name", "^Profile Editor")
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			assertTrue(search.waitFor(120, TimeUnit.SECONDS), "the main window did not open");
			final String window = new String(search.getInputStream().readAllBytes(), StandardCharsets.US_ASCII)
					.trim().split("\\s+")[0];
			Thread.sleep(2000);
			sendDeleteWindow(Long.parseLong(window));
			assertTrue(editor.waitFor(60, TimeUnit.SECONDS), "the editor did not exit");
		} finally {
			editor.destroyForcibly();
		}
		final String output = Files.readString(log.toPath());
		System.out.println(output);
		assertEquals(0, editor.exitValue());
		assertFalse(output.contains("Could not resolve module"), "a bundle did not resolve");
		assertFalse(output.contains("!ENTRY org.eclipse.osgi 4"), "the framework logged an error");
	}

	/** What a window manager sends when the user closes a window. */
	private static void sendDeleteWindow(final long windowId) {
		final X11 x11 = X11.INSTANCE;
		final X11.Display display = x11.XOpenDisplay(null);
		final X11.XEvent event = new X11.XEvent();
		event.type = X11.ClientMessage;
		event.setType(X11.XClientMessageEvent.class);
		event.xclient.type = X11.ClientMessage;
		event.xclient.display = display;
		event.xclient.window = new X11.Window(windowId);
		event.xclient.message_type = x11.XInternAtom(display, "WM_PROTOCOLS", false);
		event.xclient.format = 32;
		event.xclient.data.setType(NativeLong[].class);
		event.xclient.data.l[0] = new NativeLong(x11.XInternAtom(display, "WM_DELETE_WINDOW", false).longValue());
		event.xclient.data.l[1] = new NativeLong(0);
		x11.XSendEvent(display, event.xclient.window, 0, new NativeLong(X11.NoEventMask), event);
		x11.XFlush(display);
		x11.XCloseDisplay(display);
	}
}
