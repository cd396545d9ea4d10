package com.dalrovia.droidcontrol.config.editor.dialogs;

import static com.dalrovia.droidcontrol.config.TestProfiles.profileWithButtons;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.Platform;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.device.DeviceInfo;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.stubs.phone.PhoneStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Wi-Fi transfer to the phone stand-in, as the statistics dialog and the re-transfer command
 * start it: the checks before sending (slot, layout, licence tier) and the upload through the real
 * ProfileUploader.
 */
public class WifiTransferDialogTest {

	@TempDir
	Path tmp;

	private final List<PhoneStandIn> phones = new ArrayList<>();

	@AfterEach
	void stopPhones() {
		phones.forEach(PhoneStandIn::stop);
	}

	@Test
	void transferDeliversTheBundleUnchangedAndThePhoneImportsIt() throws Exception {
		final PhoneStandIn phone = startPhone(tmp.resolve("in"), phones);
		final Fixture f = new Fixture(tmp, profileWithButtons(6, DisplaySize.HANDSET_16_9), new ProfileRegistry());

		// An empty list means no MessageDialog opened at any point of the transfer.
		final List<String> errors = showAndCloseErrors(f, Set.of(deviceOf(phone)));

		assertEquals(List.of(), errors);
		assertEquals(1, phone.getReceivedFiles().size());
		// Byte-for-byte equality shows that the bundle goes out exactly as saved on disk.
		assertArrayEquals(Files.readAllBytes(f.file.toPath()), Files.readAllBytes(phone.getReceivedFiles().get(0)));
		// The expected log has one push request, the total size, a single chunk of the whole file
		// and quit; for a 200-byte bundle that is "total 200" and "chunk 200".
		assertEquals(List.of("push bundle", "total " + f.file.length(), "chunk " + f.file.length(), "quit"),
				phone.getCommands());
	}

	@Test
	void transferIsRefusedBeforeAnyByteWhenTierOrLayoutDoesNotFit() throws Exception {
		// seven buttons are over the unpaid tier the stand-in reports
		final PhoneStandIn basicPhone = startPhone(tmp.resolve("basic"), phones);
		// Each refused case gets its own fixture directory, a and b, so the two home.a3z files do
		// not overwrite each other.
		final Fixture tooBig = new Fixture(tmp.resolve("a"), profileWithButtons(7, DisplaySize.HANDSET_16_9), new ProfileRegistry());
		assertEquals(List.of(Messages.WifiTransferDialog_ErrorMessageNotCompatibleWithLicense),
				showAndCloseErrors(tooBig, Set.of(deviceOf(basicPhone))));

		// a tablet 4:3 can show none of the handset layouts
		final PhoneStandIn tablet = startPhone(tmp.resolve("tablet"), phones);
		tablet.setDisplaySize("TABLET_10IN_4_3");
		final Fixture handsetOnly = new Fixture(tmp.resolve("b"), profileWithButtons(1, DisplaySize.HANDSET_16_9), new ProfileRegistry());
		// The expected text is the message template filled with the brief name of the tablet size.
		assertEquals(List.of(String.format(Messages.WifiTransferDialog_ErrorMessageNoLayouts,
				Enums.getName(DisplaySize.TABLET_10IN_4_3, "brief"))),
				showAndCloseErrors(handsetOnly, Set.of(deviceOf(tablet))));

		assertEquals(List.of(), basicPhone.getCommands());
		assertEquals(List.of(), tablet.getCommands());
	}

	@Test
	void aRejectedImportOrAnUnreachablePhoneIsReported() throws Exception {
		final PhoneStandIn rejecting = startPhone(tmp.resolve("rejecting"), phones);
		rejecting.setFinalCode(PhoneStandIn.ERROR_IMPORT_FAILED);
		final Fixture f = new Fixture(tmp, profileWithButtons(1, DisplaySize.HANDSET_16_9), new ProfileRegistry());
		assertEquals(List.of(Messages.WifiTransferDialog_ErrorImportFailed),
				showAndCloseErrors(f, Set.of(deviceOf(rejecting))));

		final DeviceInfo gone = deviceOf(rejecting);
		rejecting.stop();
		// The same fixture is shown a second time, and this time only the I/O error message is
		// expected.
		assertEquals(List.of(Messages.WifiTransferDialog_ErrorTransferIOException), showAndCloseErrors(f, Set.of(gone)));
	}

	public static PhoneStandIn startPhone(final Path inbox, final List<PhoneStandIn> started) throws IOException {
		final PhoneStandIn phone = new PhoneStandIn(inbox);
		started.add(phone);
		phone.start();
		return phone;
	}

	/**
	 * Returns the texts of the opened MessageDialogs in the order they appeared; each one is
	 * closed at once so show can continue.
	 */
	private static List<String> showAndCloseErrors(final Fixture f, final Set<DeviceInfo> devices) {
		final List<String> messages = new ArrayList<>();
		new ScriptedUser().answerEach(MessageDialog.class, d -> {
			messages.add(ScriptedUser.message(d));
			d.close();
		}, () -> WifiTransferDialog.show(f.shell, f.context, f.registry, false, f.info, devices));
		return messages;
	}

	/**
	 * The device as discovery reports it from the stand-in's mDNS TXT record, at its 127.0.0.1
	 * address.
	 */
	public static DeviceInfo deviceOf(final PhoneStandIn phone) {
		final Map<String, String> txt = phone.getTxtRecord();
		// The address set is a mutable HashSet copy. Integer.parseInt throws NumberFormatException
		// if either number key is missing from the record.
		return new DeviceInfo(new HashSet<>(Set.of(phone.getAddress())), "phone " + phone.getAddress(), txt.get("deviceName1"),
				txt.get("deviceName2"), DisplaySize.valueOf(txt.get("displaySize")),
				DisplayDensity.valueOf(txt.get("displayDensity")), Platform.valueOf(txt.get("platform")),
				txt.get("appVersionName"), Integer.parseInt(txt.get("upgradePackageCode")),
				Integer.parseInt(txt.get("numberOfUnusedProfiles")), null);
	}

	/**
	 * A saved, unmodified profile open in the editor: its model in the registry and its .a3z file
	 * on disk, with the part context the editor gives it.
	 */
	public static final class Fixture {
		public final Shell shell = new Shell(Display.getDefault());
		public final IEclipseContext context = EclipseContextFactory.create();
		public final ProfileRegistry registry;
		public final File file;
		public final ProfileInfo info;

		public Fixture(final Path dir, final Profile profile, final ProfileRegistry registry) throws IOException {
			this.registry = registry;
			Files.createDirectories(dir);
			file = dir.resolve("home.a3z").toFile();
			// The bundle has a single entry, profile.a3p, that holds only the profile id as JSON;
			// for an id x the entry reads {"id":"x"}.
			try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
				zip.putNextEntry(new ZipEntry("profile.a3p"));
				zip.write(("{\"id\":\"" + profile.getId() + "\"}").getBytes(StandardCharsets.UTF_8));
			}
			// try-with-resources has already closed the zip at this point, so fromFile reads a
			// complete archive.
			info = ProfileInfo.fromFile(file);
			// The working directory sits next to the bundle, inside the same test directory.
			final File work = Files.createDirectories(dir.resolve("work")).toFile();
			registry.registerProfile(info, profile, work);
			context.set(Shell.class, shell);
			context.set(Profile.class, profile);
			// This value comes from the registry's directory for the profile, so it has to follow
			// registerProfile.
			context.set(TempFileManager.class, registry.getProfileDirectory(info));
		}
	}
}
