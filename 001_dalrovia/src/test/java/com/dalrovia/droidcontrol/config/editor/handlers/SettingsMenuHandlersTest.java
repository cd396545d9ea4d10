package com.dalrovia.droidcontrol.config.editor.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;

/**
 * The language and autosave check items of the Settings menu, whose first tag is the value they
 * set.
 */
class SettingsMenuHandlersTest {

	@TempDir
	Path dir;

	/** The language item, below the install location the platform gives: its config.ini gets osgi.nl. */
	@Test
	void languageItemRewritesOsgiNlInConfigIni() throws Exception {
		File configIni = dir.resolve("config.ini").toFile();
		Files.writeString(configIni.toPath(), "osgi.framework=file:/rt/osgi.jar\nosgi.nl=en\neclipse.product=p\n");
		// The first line and the line after the entry are kept as they were; only the value of
		// osgi.nl changes.
		assertTrue(SetLanguageHandler.updateConfigLanguage(null, configIni, "de"));
		assertEquals("osgi.framework=file:/rt/osgi.jar\nosgi.nl=de\neclipse.product=p\n", Files.readString(configIni.toPath()));

		// a config.ini without the entry (as run.sh writes it at first) gets it appended
		Files.writeString(configIni.toPath(), "eclipse.product=p\n");
		// With no osgi.nl line, the entry goes after the last line, ending in a newline like the
		// others.
		assertTrue(SetLanguageHandler.updateConfigLanguage(null, configIni, "en"));
		assertEquals("eclipse.product=p\nosgi.nl=en\n", Files.readString(configIni.toPath()));
	}

	/** The language item of the running locale is the checked one. */
	@Test
	void languageItemIsCheckedForTheCurrentLocale() {
		Locale locale = Locale.getDefault();
		// The default locale is global to the JVM, so it is put back in finally even when an
		// assertion fails.
		try {
			Locale.setDefault(Locale.GERMANY);
			// canExecute sets the item's selected state: only the tag equal to the locale's
			// language is checked.
			assertTrue(check(new SetLanguageHandler()::canExecute, "de"));
			assertFalse(check(new SetLanguageHandler()::canExecute, "en"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void autosaveItemChangesTheStoredInterval() {
		SetAutosaveIntervalHandler handler = new SetAutosaveIntervalHandler();
		// The interval is kept statically in DebugFlags, so the value set here outlives the test.
		handler.execute(item("60000"));
		assertEquals(60000, DebugFlags.getAutosaveInterval());
		assertTrue(check(handler::canExecute, "60000"));
		assertFalse(check(handler::canExecute, "-1"));

		// "Off" stores -1, which stops the autosave timer the first choice started
		handler.execute(item("-1"));
		assertEquals(-1, DebugFlags.getAutosaveInterval());
	}

	/**
	 * Runs canExecute on a new item with this tag and reports whether it came out selected.
	 */
	private static boolean check(java.util.function.Consumer<MMenuItem> canExecute, String tag) {
		MMenuItem item = item(tag);
		canExecute.accept(item);
		return item.isSelected();
	}

	/**
	 * The handler reads the value from the item's first tag, so the item gets exactly one.
	 */
	private static MMenuItem item(String tag) {
		MMenuItem item = MMenuFactory.INSTANCE.createHandledMenuItem();
		item.getTags().add(tag);
		return item;
	}
}
