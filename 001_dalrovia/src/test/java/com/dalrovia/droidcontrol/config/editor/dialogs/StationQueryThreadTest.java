/*
 * Builds the station dialog's contents on a test shell, points it at a speaker on the loopback
 * address and waits for its query thread to report back. One test runs a local speaker server that
 * serves two stations, then checks the table rows, the selected result and that exactly one Browse
 * request arrived. The other uses a port with no listener and captures the modal error box. Both
 * run with the display's realm as the default realm, and the shell made for each test is disposed
 * after it.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrovia.droidcontrol.config.SonosConnectionConfig;
import com.dalrovia.droidcontrol.config.SonosMember;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;
import com.dalrovia.droidcontrol.config.editor.parts.TestWidgets;
import com.dalrovia.sonos.RadioStationData;
import com.dalrovia.stubs.sonos.SonosSpeakerStandIn;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * "List radio stations": the RadioStationDialog's query thread fills the dialog's station table
 * from the speaker (the stand-in) for the user to pick one, or shows the dialog's error when the
 * speaker does not answer.
 */
class StationQueryThreadTest {

	/**
	 * Display.getDefault creates the display on first use, so the test thread becomes its UI
	 * thread.
	 */
	private final Display display = Display.getDefault();

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh shell.
	 */
	private final Shell shell = new Shell(display);

	@AfterEach
	void tearDown() {
		shell.dispose();
	}

	/** The dialog's contents on a shell of the test (opening it needs the running bundle). */
	private static final class ShownDialog extends RadioStationDialog {
		/**
		 * The dialog is never opened, so getShell hands back this shell instead.
		 */
		private final Shell shell;

		ShownDialog(final IEclipseContext context, final SonosConnectionConfig config, final Shell shell) {
			super(context, config);
			this.shell = shell;
			// Building the contents here is what starts the query thread that the tests wait on.
			createContents(shell);
		}

		@Override
		public Shell getShell() {
			return shell;
		}
	}

	/** Shows the dialog for a speaker at 127.0.0.1:port; its query thread starts at once. */
	private RadioStationDialog dialog(final int port) {
		final IEclipseContext context = EclipseContextFactory.create();
		// The context answers Shell lookups with the test shell.
		context.set(Shell.class, shell);
		return new ShownDialog(context, new SonosConnectionConfig("c1", "Speaker",
				List.of(new SonosMember("127.0.0.1", port, "RINCON_1"))), shell);
	}

	@Test
	void stationsOfTheSpeakerFillTheList() throws Exception {
		final SonosSpeakerStandIn speaker = new SonosSpeakerStandIn();
		speaker.addStation("Jazz FM", "x-rincon-mp3radio://jazz.example/stream");
		speaker.addStation("News & Talk", "aac://news.example/live");
		final int port = speaker.start();
		try {
			Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
				final RadioStationDialog dialog = dialog(port);
				final Table table = dialog.stationViewer.getTable();
				// The query thread fills the table asynchronously, so the test waits up to 15000
				// ms until both rows appear.
				assertTrue(TestWidgets.await(display, 15000, () -> table.getItemCount() == 2), "timed out");
				// Row 1 holds the second station added, with its title in column 0 and its URI in
				// column 1.
				assertEquals("News & Talk", table.getItem(1).getText(0));
				assertEquals("aac://news.example/live", table.getItem(1).getText(1));

				// Selecting the station object is what getResult reads to return that station's
				// data.
				dialog.stationViewer.setSelection(new StructuredSelection(dialog.stations.get(1)));
				final RadioStationData selected = (RadioStationData) dialog.getResult();
				assertEquals("aac://news.example/live", selected.getUri());
				assertEquals(List.of(SonosSpeakerStandIn.CONTENT_DIRECTORY + "#Browse"), speaker.getReceived());
			});
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			speaker.stop();
		}
	}

	@Test
	void speakerThatDoesNotAnswerGivesTheDialogsError() throws Exception {
		final int deadPort;
		// Binding port 0 yields a free port; closing the socket at once leaves it with no
		// listener, so the dialog's connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			deadPort = socket.getLocalPort();
		}
		final List<String> errors = new ArrayList<String>();
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			final RadioStationDialog dialog = dialog(deadPort);
			// the error box is modal: read and close it once it shows
			new ScriptedUser().answerEach(MessageDialog.class, d -> {
				errors.add(ScriptedUser.message(d));
				d.close();
			}, () -> assertTrue(TestWidgets.await(display, 15000, () -> !errors.isEmpty()), "timed out"));
			// A failed query adds no rows.
			assertEquals(0, dialog.stationViewer.getTable().getItemCount());
		});
		// errors::toString supplies the captured messages as the failure text.
		assertTrue(errors.contains(Messages.ListSonosRadioStationsDialog_ErrorCouldNotGetRadioStations), errors::toString);
	}
}
