package com.dalrovia.droidcontrol.config.editor.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.parser.ProfileParser;

import sun.misc.Unsafe;

/**
 * Creating controls from addresses, below the dialog: what its OK button runs on the selected
 * addresses. The dialog itself reads the bundle's media icon index when it is built, which needs
 * OSGi, so the test makes it without its constructor and gives it the two fields the run reads (the
 * profile and the id generator).
 */
class CreateControlsFromAddressesDialogTest {

	/**
	 * One address of each kind: a writable BOOLEAN, a writable UNSIGNED_8, and a read-only
	 * FLOAT_16 with no "writeAddress".
	 */
	private static final String PROFILE = """
			{"meta": {"version": 9, "revision": 1},
			 "profile": {"id": "p1", "defaultLanguage": "en", "label": {"en": "Home"},
			  "navigationMode": "TILES", "defaultTheme": "POLISHED",
			  "layoutConfigurations": [{"displaySize": "HANDSET_16_9", "orientation": "PORTRAIT"}],
			  "connections": [{"id": "c1", "name": "Gateway", "protocol": "KNX",
			                   "addresses": [{"address": "knx.local", "port": 3671}]}],
			  "addresses": [{"id": "a1", "name": "Light", "connectionId": "c1", "type": "BOOLEAN",
			                 "readAddress": "1/2/4", "writeAddress": "1/2/3"},
			                {"id": "a2", "name": "Dimmer", "connectionId": "c1", "type": "UNSIGNED_8",
			                 "readAddress": "1/2/6", "writeAddress": "1/2/5"},
			                {"id": "a3", "name": "Temperature", "connectionId": "c1", "type": "FLOAT_16",
			                 "readAddress": "1/2/7"}],
			  "controls": [], "pages": [], "rooms": [], "sections": []}}
			""";

	/** With "All", each address gets the first type that fits it: a switch, a slider, a display. */
	@Test
	void allCreatesTheFittingControlForEachAddress() throws Exception {
		Profile profile = new ProfileParser(ProfileSettings.getLocaleProvider())
				.parse(new ByteArrayInputStream(PROFILE.getBytes(StandardCharsets.UTF_8)));
		// allocateInstance skips every constructor and field initializer, so the run may read only
		// the two fields set below.
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		CreateControlsFromAddressesDialog dialog = (CreateControlsFromAddressesDialog) ((Unsafe) theUnsafe.get(null))
				.allocateInstance(CreateControlsFromAddressesDialog.class);
		set(dialog, "config", profile);
		set(dialog, "iconSaver", new IdGenerator());

		// Selected in profile order, which is the order the expected result lists.
		List<Address> selected = new ArrayList<>(profile.getAddresses());
		List<ControlConfig> created = new ArrayList<>();
		// Runs on the calling thread; NullProgressMonitor discards progress and never cancels.
		new CreateControlsRunnable(dialog, ControlType.ALL, selected, created).run(new NullProgressMonitor());

		List<String> result = new ArrayList<>();
		for (ControlConfig control : created) {
			result.add(control.getControlType() + " " + control.getLabel().getDefaultText());
		}
		// Each address yields exactly one control, labelled with the address's name.
		assertEquals(List.of("SWITCH Light", "SLIDER Dimmer", "VALUE_DISPLAY Temperature"), result);
	}

	private static void set(Object target, String name, Object value) throws Exception {
		// getDeclaredField looks only at the dialog class itself, so a field declared in a
		// superclass is not found.
		Field field = CreateControlsFromAddressesDialog.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
