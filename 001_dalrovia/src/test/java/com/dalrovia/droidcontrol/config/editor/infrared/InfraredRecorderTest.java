package com.dalrovia.droidcontrol.config.editor.infrared;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrovia.droidcontrol.config.InfraredAddress;
import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.TestWidgets;
import com.dalrovia.stubs.infrared.IrGatewayStandIn;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * "Record IR command": the InfraredCodeDialog runs the InfraredRecorder against the infrared
 * connection's gateway (the stand-in) and returns the learned code as its result. The dialog is
 * not opened (its window needs the running bundle); it is given a shell to report on.
 */
class InfraredRecorderTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own shell and gateway.
	 */
	private final Display display = Display.getDefault();

	private final Shell shell = new Shell(display);

	/**
	 * The gateway answers a learn request with this code, and the dialog's result is its ASCII
	 * bytes.
	 */
	private final IrGatewayStandIn gateway = new IrGatewayStandIn("0000C0DE0F");

	@AfterEach
	void tearDown() {
		// Stopping the gateway frees its port before the next test starts another.
		gateway.stop();
		shell.dispose();
	}

	/** The dialog's contents on a shell of the test (opening it needs the running bundle). */
	private static final class ShownDialog extends InfraredCodeDialog {
		private final Shell shell;

		ShownDialog(final IEclipseContext context, final InfraredAddress address, final Shell shell) {
			super(context, address);
			this.shell = shell;
			// The widgets are created here because the dialog is never opened.
			createContents(shell);
		}

		@Override
		public Shell getShell() {
			return shell;
		}
	}

	/** Starts the dialog's recording against the gateway. */
	private InfraredCodeDialog record() throws Exception {
		// start() brings the gateway up before the connection that points at it is built.
		final InfraredConnectionConfig config = new InfraredConnectionConfig("c1", "IRTrans", "127.0.0.1",
				gateway.start(), InfraredConnectionConfig.Type.IRTRANS, 2);
		final IEclipseContext context = EclipseContextFactory.create();
		context.set(Shell.class, shell);
		// A one-element array lets the lambda hand the dialog out.
		final InfraredCodeDialog[] dialog = new InfraredCodeDialog[1];
		// The dialog's data binding needs a default realm, so it is built and started inside one.
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			dialog[0] = new ShownDialog(context, new InfraredAddress("a1", config, "TV power"), shell);
			dialog[0].startRecording();
		});
		return dialog[0];
	}

	@Test
	void learnsTheGatewaysCodeAfterATimeout() throws Exception {
		// With one timeout the recorder sends its learn request twice, as the list checked below
		// shows.
		gateway.setTimeouts(1);
		final InfraredCodeDialog dialog = record();
		// A null error message means the recording ended without failure; it has at most 15
		// seconds.
		assertTrue(TestWidgets.await(display, 15000, () -> dialog.getErrorMessage() == null), "timed out");
		assertArrayEquals("0000C0DE0F".getBytes(StandardCharsets.US_ASCII), dialog.getResult());
		assertEquals(List.of("ASCI", "Alearn", "Alearn"), gateway.getReceived());
	}

	@Test
	void gatewayClosingTheConnectionGivesTheDialogsError() throws Exception {
		// The gateway drops the connection once the learn request arrives.
		gateway.setCloseOnLearn(true);
		final InfraredCodeDialog dialog = record();
		assertTrue(TestWidgets.await(display, 15000,
				() -> Messages.InfraredRecorderDialog_ErrorRecordingIRData.equals(dialog.getErrorMessage())), "timed out");
	}
}
