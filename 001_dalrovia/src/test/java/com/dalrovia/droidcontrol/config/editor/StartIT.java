package com.dalrovia.droidcontrol.config.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.sun.jna.NativeLong;
import com.sun.jna.platform.unix.X11;

/**
 * Starts the assembled editor as {@code run.sh} does, on the display the build runs on, finds its
 * main window and closes it as a window manager would; a second start restores the window
 * layout the first one saved.
 */
class StartIT {

	private static final Path MODEL_STATE = Path.of("..", "runtime", "workspace", ".metadata", ".plugins",
			"org.eclipse.core.runtime", ".settings", "com.dalrovia.droidcontrol.config.editor.modelState.prefs");

	@Test
	void editorOpensItsWindowClosesCleanlyAndRestoresItsLayout() throws Exception {
		// xdotool and the X11 calls below both need a display to connect to.
		assertNotNull(System.getenv("DISPLAY"), "run the build under xvfb-run");

		// The first start opens with the default layout, whatever an earlier run saved.
		Files.deleteIfExists(MODEL_STATE);
		int[] size = new int[2];
		// The measured size of this first run becomes the base for the expected size of the second
		// run.
		String output = startAndClose(size, null);
		assertTrue(output.contains("[LifeCycleManager] Starting editor version 1.0.0."), "no startup line");
		String state = Files.readString(MODEL_STATE);
		// The file exists only if the first close went through the workbench, which saves the
		// layout on exit.
		assertTrue(state.contains("sash.order=info|help"), "the sash order was not saved");
		// (?s) lets .* cross line breaks, so the whole file is replaced by the captured number.
		int width = Integer.parseInt(state.replaceAll("(?s).*window\\.width=(\\d+).*", "$1"));
		int height = Integer.parseInt(state.replaceAll("(?s).*window\\.height=(\\d+).*", "$1"));

		// The saved bounds come back at the next start (sizes below 800x600 are raised to it).
		Files.writeString(MODEL_STATE, state.replaceAll("window\\.width=\\d+", "window.width=" + (width - 100))
				.replaceAll("window\\.height=\\d+", "window.height=" + (height - 50)));
		startAndClose(new int[2], (size[0] - 100) + "x" + (size[1] - 50));
	}

	/** Starts the editor, reads the size of its main window, checks it if expected is given, closes it. */
	private static String startAndClose(int[] size, String expected) throws Exception {
		File log = File.createTempFile("editor", ".log");
		// The log file holds the output until the editor exits. Stderr is merged into the same log
		// so error entries are checked too.
		Process editor = new ProcessBuilder("./run.sh", "--no-build").directory(new File(".."))
				.redirectErrorStream(true).redirectOutput(log).start();
		try {
			// --sync waits until the window shows; if several windows match, the first id is
			// taken.
			String main = xdotool("search", "--sync", "--onlyvisible", "--name", "^Profile Editor").split("\\s+")[0];
			// Gives the window time to reach its final size before it is measured.
			Thread.sleep(3000);
			String geometry = xdotool("getwindowgeometry", main).replaceAll("(?s).*Geometry: (\\d+)x(\\d+).*", "$1 $2");
			size[0] = Integer.parseInt(geometry.split(" ")[0]);
			size[1] = Integer.parseInt(geometry.split(" ")[1]);
			if (expected != null) {
				assertEquals(expected, size[0] + "x" + size[1]);
			}
			// A dialog shown at start (such as the first-start information) is closed first.
			for (String window : xdotool("search", "--onlyvisible", "--class", "Profile Editor").split("\\s+")) {
				if (!window.equals(main) && !window.isEmpty()) {
					sendDeleteWindow(Long.parseLong(window));
				}
			}
			Thread.sleep(1000);
			// The main window is closed last, with a close request rather than a kill, so the
			// editor saves its state.
			sendDeleteWindow(Long.parseLong(main));
			assertTrue(editor.waitFor(60, TimeUnit.SECONDS), "the editor did not exit");
		} finally {
			// Has no effect on an editor that has already exited; it only ends one that hangs.
			editor.destroyForcibly();
		}
		String output = Files.readString(log.toPath());
		System.out.println(output);
		// An editor that had to be killed fails here with a nonzero exit value.
		assertEquals(0, editor.exitValue());
		assertFalse(output.contains("Could not resolve module"), "a bundle did not resolve");
		assertFalse(output.contains("!ENTRY org.eclipse.osgi 4"), "the framework logged an error");
		assertFalse(output.contains("!ENTRY org.eclipse.e4.ui.workbench 4"), "the workbench logged an error");
		return output;
	}

	private static String xdotool(String... args) throws IOException, InterruptedException {
		// timeout stops an xdotool that never finds its window after 120 seconds.
		List<String> command = new ArrayList<>(List.of("timeout", "120", "xdotool"));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// The output is read fully before waiting, so the pipe cannot fill and block xdotool.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.US_ASCII).trim();
		process.waitFor();
		return out;
	}

	/** What a window manager sends when the user closes a window. */
	private static void sendDeleteWindow(long windowId) {
		X11 x11 = X11.INSTANCE;
		// Passing null opens the display named by DISPLAY.
		X11.Display display = x11.XOpenDisplay(null);
		X11.XEvent event = new X11.XEvent();
		event.type = X11.ClientMessage;
		event.setType(X11.XClientMessageEvent.class);
		event.xclient.type = X11.ClientMessage;
		event.xclient.display = display;
		event.xclient.window = new X11.Window(windowId);
		event.xclient.message_type = x11.XInternAtom(display, "WM_PROTOCOLS", false);
		// Format 32 makes the data be read as longs, which is where the atoms go.
		event.xclient.format = 32;
		event.xclient.data.setType(NativeLong[].class);
		// l[1] is the timestamp; 0 stands for CurrentTime.
		event.xclient.data.l[0] = new NativeLong(x11.XInternAtom(display, "WM_DELETE_WINDOW", false).longValue());
		event.xclient.data.l[1] = new NativeLong(0);
		// No propagation and no event mask: the message goes straight to the client that owns the
		// window.
		x11.XSendEvent(display, event.xclient.window, 0, new NativeLong(X11.NoEventMask), event);
		x11.XFlush(display);
		x11.XCloseDisplay(display);
	}
}
