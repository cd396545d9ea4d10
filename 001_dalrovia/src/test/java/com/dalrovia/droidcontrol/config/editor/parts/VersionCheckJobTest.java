/*
 * Checks the start page's update and image library checks against a local site served from a fresh
 * temporary directory. Each test writes the files a check reads, such as editor/latest,
 * editor/images/latest and a zip under editor/images/download. It then runs a VersionCheckJob or
 * InfoPart.checkImageLibraryVersion inside ScriptedUser.answerEach and compares the titles of the
 * MessageDialogs that were answered. Every test gets a new InfoPart with its own shell; the shell
 * is disposed and the site stopped after each test.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrovia.droidcontrol.config.editor.EditorPaths;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;
import com.dalrovia.stubs.site.SiteStandIn;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The start page's update and image library checks against the stand-in for the
 * maker's site (reached through the unchanged URLs, the JVM's HTTPS proxy and trust store pointing
 * at it); the running editor's version is 1.0.0.
 */
class VersionCheckJobTest {

	/**
	 * The site's root: a file at editor/latest below it answers the request /editor/latest, as the
	 * request list in the first test shows.
	 */
	private Path siteDir;

	private SiteStandIn site;

	/**
	 * Only its shell is set, and the checks open their dialogs on it.
	 */
	private InfoPart part;

	/**
	 * Not registered as an extension here; each test calls answerEach itself.
	 */
	private final ScriptedUser user = new ScriptedUser();

	@BeforeEach
	void startSite() throws Exception {
		// The plugin is started before the site so that the editor's settings, such as the images
		// folder and DebugFlags, are ready.
		ProfileRegistryTest.startPlugin();
		siteDir = Files.createTempDirectory("site");
		site = SiteStandIn.startForTests(siteDir);
		part = new InfoPart();
		part.shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void stopSite() {
		part.shell.dispose();
		site.stop();
	}

	/**
	 * Against the running 1.0.0, version 1.1.0 is newer and brings exactly one confirm dialog,
	 * which is dismissed; version 1.0.0 brings no dialog.
	 */
	@Test
	void newerEditorVersionIsOfferedAndAnEqualOneIsNot() throws Exception {
		Files.createDirectories(siteDir.resolve("editor"));
		Files.writeString(siteDir.resolve("editor/latest"), "1.1.0\n");
		assertEquals(List.of(Messages.InfoPart_TitleConfirmUpdateMessageDialog),
				user.answerEach(MessageDialog.class, ScriptedUser::dismiss, new VersionCheckJob(part, "Check version")::schedule));

		Files.writeString(siteDir.resolve("editor/latest"), "1.0.0\n");
		assertEquals(List.of(),
				user.answerEach(MessageDialog.class, ScriptedUser::dismiss, new VersionCheckJob(part, "Check version")::schedule));
		// the image library check follows each version check
		assertEquals(List.of("/editor/latest", "/editor/images/latest", "/editor/latest", "/editor/images/latest"),
				site.getRequests());
	}

	/**
	 * The site announces library 2 while the recorded version is 1, so an offer dialog and a
	 * success dialog follow, and both are answered with their default button.
	 */
	@Test
	void newerImageLibraryIsDownloadedAndUnpackedIntoTheImagesFolder() throws Exception {
		Files.createDirectories(siteDir.resolve("editor/images/download"));
		Files.writeString(siteDir.resolve("editor/images/latest"), "2\n");
		byte[] lamp = { 1, 2, 3 };
		// The zip's name carries the announced version 2, and its one entry lies in the subfolder
		// rooms, holding the bytes 1, 2, 3.
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(siteDir.resolve("editor/images/download/Images-v2.zip")))) {
			zip.putNextEntry(new ZipEntry("rooms/lamp.png"));
			zip.write(lamp);
		}
		DebugFlags.setImageLibraryVersion("1");
		Path images = EditorPaths.getImagesDir().toPath();
		// A file already in the images folder shows whether unpacking replaces the folder or
		// merges into it.
		try (OutputStream old = Files.newOutputStream(images.resolve("old.png"))) {
			old.write(0);
		}

		assertEquals(List.of(Messages.InfoPart_DialogTitleUpdateImageLibrary, Messages.InfoPart_DialogTitleDownloadSuccessful),
				user.answerEach(MessageDialog.class, ScriptedUser::pressDefault, part::checkImageLibraryVersion));

		assertArrayEquals(lamp, Files.readAllBytes(images.resolve("rooms/lamp.png")));
		// old.png is gone, so the folder's earlier content is removed, not kept beside the new
		// files.
		assertFalse(Files.exists(images.resolve("old.png")));
		assertEquals("2", DebugFlags.getImageLibraryVersion());
	}

	@Test
	void noSiteLeavesTheEditorRunningWithoutOffer() throws Exception {
		// Stopping the site before scheduling means every request fails.
		site.stop();
		VersionCheckJob job = new VersionCheckJob(part, "Check version");

		assertEquals(List.of(), user.answerEach(MessageDialog.class, ScriptedUser::pressDefault, job::schedule));
		// No dialog appears, and the job still ends with an OK status rather than an error.
		assertTrue(job.getResult().isOK());
	}
}
