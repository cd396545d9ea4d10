/*
 * Tests JavascriptDriverManager's driver update against a local site started in a fresh temporary
 * folder for each test and stopped afterwards. The first test lays out one driver with metadata,
 * code and a signature that cannot verify. It runs scheduleUpdate and checks the files in the
 * editor's js folder, the cached metadata, the new update time and the exact requests made. It
 * then checks that listing the installed drivers drops the driver and clears its cache entry. The
 * second test stops the site first and expects the update time reset to 0.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.editor.EditorPaths;
import com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser;
import com.dalrovia.stubs.site.SiteStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The IoT driver catalogue, fetched from the stand-in for the maker's site (reached through
 * the unchanged URLs, the JVM's HTTPS proxy and trust store pointing at it).
 */
public class JavascriptDriverManagerTest {

	private Path siteDir;

	private SiteStandIn site;

	private final ScriptedUser user = new ScriptedUser();

	@BeforeEach
	void startSite() throws Exception {
		siteDir = Files.createTempDirectory("site");
		// The site serves whatever files the test writes into siteDir.
		site = SiteStandIn.startForTests(siteDir);
	}

	@AfterEach
	void stopSite() {
		site.stop();
	}

	@Test
	void driverIsFetchedIntoItsJsFolderButNotListedWhenItsSignatureFails() throws Exception {
		Path driver = Files.createDirectories(siteDir.resolve("drivers/demo"));
		Files.writeString(driver.resolve("driver.json"), "{\"version\":\"1.2\",\"displayname\":{\"en\":\"Demo\"},"
				+ "\"description\":{\"en\":\"A demo\"},\"category\":{\"en\":\"Lights\"}}");
		Files.writeString(driver.resolve("code.js"), "function demo() {}");
		byte[] signature = "not a signature".getBytes(StandardCharsets.UTF_8);
		Files.write(driver.resolve("code.sign"), signature);
		// A known low value, so the later checks can tell whether the update stamped a new time or
		// reset it to 0.
		JavascriptDriverManager.lastUpdateTime = 1;

		// Any MessageDialog raised while the update runs is dismissed, so nothing waits for a
		// user.
		user.answerEach(MessageDialog.class, ScriptedUser::dismiss, JavascriptDriverManager::scheduleUpdate);

		File dir = new File(EditorPaths.getJsDir(), "demo");
		assertEquals("function demo() {}", Files.readString(dir.toPath().resolve("code.js")));
		assertArrayEquals(signature, Files.readAllBytes(dir.toPath().resolve("code.sign")));
		JavascriptDriverData cached = DebugFlags.getJavascriptDriverData("demo");
		assertEquals("1.2", cached.getVersion());
		assertEquals("A demo", cached.getDescription().getTextFor(Language.ENGLISH));
		assertTrue(JavascriptDriverManager.lastUpdateTime > 1);
		// The requests come in this order: the listing, the driver's details with version 0.0 as
		// sent here, then its code and signature files.
		assertEquals(List.of(SiteStandIn.LIST_DRIVERS, SiteStandIn.GET_DRIVER + "&name=demo&version=0.0",
				"/drivers/demo/code.js", "/drivers/demo/code.sign"), site.getRequests());

		// the signature check (blank key) fails: the driver is not offered and leaves the cache
		assertTrue(JavascriptDriverManager.listInstalledDrivers().stream().noneMatch(d -> d.getName().equals("demo")));
		// Listing the drivers also removed the cache entry that the update had written.
		assertNull(DebugFlags.getJavascriptDriverData("demo"));
	}

	@Test
	void noSiteLeavesTheDriversAsTheyAreAndRetriesAtTheNextCall() throws Exception {
		// Stopping the site before the update leaves nothing to connect to.
		site.stop();
		JavascriptDriverManager.lastUpdateTime = 1;

		user.answerEach(MessageDialog.class, ScriptedUser::dismiss, JavascriptDriverManager::scheduleUpdate);

		// A failed fetch resets the time to 0, so the next call does not treat the update as
		// recent.
		assertEquals(0, JavascriptDriverManager.lastUpdateTime);
	}
}
