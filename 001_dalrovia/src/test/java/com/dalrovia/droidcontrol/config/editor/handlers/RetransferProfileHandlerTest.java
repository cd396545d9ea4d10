package com.dalrovia.droidcontrol.config.editor.handlers;

import static com.dalrovia.droidcontrol.config.editor.dialogs.WifiTransferDialogTest.deviceOf;
import static com.dalrovia.droidcontrol.config.TestProfiles.profileWithButtons;
import static com.dalrovia.droidcontrol.config.editor.dialogs.WifiTransferDialogTest.startPhone;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.device.DeviceInfo;
import com.dalrovia.droidcontrol.config.editor.dialogs.ServiceDiscovery;
import com.dalrovia.droidcontrol.config.editor.dialogs.WifiTransferDialogTest.Fixture;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest;
import com.dalrovia.stubs.phone.PhoneStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "Transfer Again" sends the profile of the active editor to the phones the last transfer chose,
 * as long as discovery still knows them.
 */
class RetransferProfileHandlerTest {

	@TempDir
	Path tmp;

	private final List<PhoneStandIn> phones = new ArrayList<>();

	@AfterEach
	void stopPhones() {
		phones.forEach(PhoneStandIn::stop);
	}

	@Test
	void retransferSendsToTheKeptPhonesThatAreStillDiscovered() throws Exception {
		final PhoneStandIn kept = startPhone(tmp.resolve("kept"), phones);
		final PhoneStandIn lost = startPhone(tmp.resolve("lost"), phones);
		// ProfileRegistryTest's registry is used so that openPart records the editor in its shown
		// list.
		final ProfileRegistry registry = ProfileRegistryTest.registry();
		final Fixture f = new Fixture(tmp.resolve("p"), profileWithButtons(6, DisplaySize.HANDSET_16_9), registry);
		registry.openPart(f.info);
		final MPart editor = ProfileRegistryTest.shown.get(ProfileRegistryTest.shown.size() - 1);

		// as the last transfer left it: both phones chosen, only one still discovered
		final DeviceInfo keptDevice = deviceOf(kept);
		// Only the kept phone is known to discovery; lost has left it.
		ServiceDiscovery.getInstance().addDevice(keptDevice.getId(), keptDevice);
		// Both devices stay in the chosen set, in a mutable HashSet copy.
		f.context.set(RetransferProfileHandler.deviceInfosKey, new HashSet<>(Set.of(keptDevice, deviceOf(lost))));

		// Each MessageDialog is closed at once; the list returned must stay empty.
		final List<String> errors = new ScriptedUser().answerEach(MessageDialog.class, Window::close,
				() -> new RetransferProfileHandler().execute(f.context, f.shell, editor, editor, registry));

		assertEquals(List.of(), errors);
		assertEquals(1, kept.getReceivedFiles().size());
		assertArrayEquals(Files.readAllBytes(f.file.toPath()), Files.readAllBytes(kept.getReceivedFiles().get(0)));
		// The phone discovery no longer knows receives nothing at all.
		assertEquals(List.of(), lost.getCommands());
	}
}
