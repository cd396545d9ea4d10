/*
 * Checks that the track button built for a speaker group's SET_URI address asks the group's member
 * that has a host for its position info, and writes the track URI it gets back into the bound
 * value. The button and the values are created, and the click is sent, all under the display
 * realm.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.SonosCommandType;
import com.dalrovia.droidcontrol.config.SonosConnectionConfig;
import com.dalrovia.droidcontrol.config.SonosMember;
import com.dalrovia.stubs.sonos.SonosSpeakerStandIn;

import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * "Get current track": the button the details editors create for a Sonos SET_URI address
 * asks the speaker (the stand-in) through GetCurrentSonosTrackRunnable and fills the URI value.
 */
class GetCurrentSonosTrackRunnableTest {

	@Test
	void getTrackButtonFillsUriFromFirstMemberWithHost() throws Exception {
		final SonosSpeakerStandIn speaker = new SonosSpeakerStandIn();
		speaker.setCurrentTrack("x-rincon-mp3radio://radio.example/live", "Live");
		// start() returns the port the speaker listens on; only the second group member points at
		// it.
		final int port = speaker.start();
		final Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		try {
			// Data-binding values need a default realm, so everything that creates or reads them
			// runs inside the display realm.
			Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
				// a group whose first player is known by its serial number only
				final SonosConnectionConfig config = new SonosConnectionConfig("c1", "Living room",
						List.of(new SonosMember(null, 1400, "RINCON_1"), new SonosMember("127.0.0.1", port, null)));
				final WritableValue<Address> address = new WritableValue<Address>(new SonosAddress("a1", config,
						"Play URI", SonosCommandType.SET_URI, SonosAddress.DataType.STRING), Address.class);
				final WritableValue<String> uri = new WritableValue<String>();

				// The assertions follow the click at once, so they rely on the request having
				// completed, and the URI having been written, within the listener call.
				final Button button = ControlFactory.createGetTrackButton(shell, address, uri);
				assertTrue(button.isEnabled());
				button.notifyListeners(SWT.Selection, new Event());

				assertEquals("x-rincon-mp3radio://radio.example/live", uri.getValue());
				// The speaker saw exactly one request, GetPositionInfo on its AV transport
				// service, and the URI value holds the track it had been given.
				assertEquals(List.of(SonosSpeakerStandIn.AV_TRANSPORT + "#GetPositionInfo"), speaker.getReceived());
			});
		} finally {
			// Disposing the shell also disposes the button; the speaker is stopped even when an
			// assertion fails.
			shell.dispose();
			speaker.stop();
		}
	}
}
