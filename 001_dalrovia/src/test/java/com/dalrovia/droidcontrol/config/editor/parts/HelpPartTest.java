/*
 * Tests how the help panel picks its page. A help context resolves to its own page, else to its
 * parent's, else to the no-help page, and a German default locale falls back to the English pages.
 * With a full injected editor, selecting the controls tab of a newly created profile makes the
 * browser load the controls page.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import static com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest.display;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Locale;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest;

/**
 * The help panel follows the active tab of the profile editor, and finds the page of a help
 * context in html/helpcontexts.properties.
 */
class HelpPartTest {

	@Test
	void contextResolvesToItsPageThenItsParentThenNoHelp() {
		// The default locale is global to the JVM, so the previous one is kept here and restored
		// in finally for the other tests.
		Locale locale = Locale.getDefault();
		Shell shell = new Shell(Display.getDefault());
		try {
			// no German pages ship: de_DE falls back to de, then en
			Locale.setDefault(Locale.GERMANY);
			// The part is built by hand, with its display and browser set directly, so only
			// showHelp's choice of URL runs; pageShown reads that choice from pendingUrl instead
			// of waiting for the browser to load.
			HelpPart part = new HelpPart();
			part.display = shell.getDisplay();
			part.browser = new Browser(shell, SWT.NONE);
			HelpContext connections = HelpContext.MODULE.child("profileEditor").child("connections");

			// connections.knx has a page of its own; connections.unknown has none and falls back
			// to its parent, connections; the control chain has no page along the way, so it gets
			// the no-help page.
			assertTrue(pageShown(part, connections.child("knx")).endsWith("/html/pages/en/connections_knx.html"));
			assertTrue(pageShown(part, connections.child("unknown")).endsWith("/html/pages/en/connections.html"));
			assertTrue(pageShown(part, HelpContext.CONTROL.child("unknown")).endsWith("/html/pages/en/no_help_available.html"));
		} finally {
			Locale.setDefault(locale);
			shell.dispose();
		}
	}

	@Test
	void choosingANewProfilesControlsTabShowsTheControlsPage(@TempDir Path dir) throws Exception {
		// The plugin and the icon cache are set up before any part is made.
		ProfileRegistryTest.startPlugin();
		TestIcons.fillCache(display, false);
		ProfileRegistry registry = ProfileRegistryTest.registry();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		// what the workbench hands the help part and the editor part; disposing it disposes them
		IEclipseContext context = ProfileRegistryTest.context();
		try {
			MPart part = ProfileEditorPartTest.openPart(registry,
					ProfileInfo.fromFile(ProfileRegistryTest.newA3z(registry, dir, "Home")));
			// The styling engine is a proxy whose calls do nothing. The same model part serves as
			// both the dirtyable and the MPart.
			context.set(IStylingEngine.class, ScriptedUser.proxy(IStylingEngine.class, null));
			context.set(ProfileRegistry.class, registry);
			context.set(MDirtyable.class, part);
			context.set(MPart.class, part);
			context.set(Display.class, display);
			context.set(Composite.class, new Composite(shell, SWT.NONE));
			// The help part is made in the parent context. The editor gets a child context with
			// its own composite, so it shares the registry, the part and the display with the help
			// part, but not the parent widget.
			HelpPart help = ContextInjectionFactory.make(HelpPart.class, context);
			IEclipseContext editorContext = context.createChild();
			editorContext.set(Composite.class, new Composite(shell, SWT.NONE));
			shell.open();
			ProfileEditorPart[] editor = new ProfileEditorPart[1];
			// Created under the display realm, so that data binding inside the editor has a
			// default realm.
			Realm.runWithDefault(DisplayRealm.getRealm(display),
					() -> editor[0] = ContextInjectionFactory.make(ProfileEditorPart.class, editorContext));
			// Activating the editor makes the help follow its selected tab; a new profile starts
			// on the tab whose page is connections.
			editor[0].setActive(true);
			assertShows(help, "/pages/en/connections.html");

			CTabFolder tabs = editor[0].tabFolder;
			// In SWT, setSelection alone fires no selection event, so the test also sends one,
			// carrying the tab item as a user's click would.
			tabs.setSelection(1);
			Event click = new Event();
			click.item = tabs.getItem(1);
			tabs.notifyListeners(SWT.Selection, click);
			assertShows(help, "/pages/en/controls.html");
		} finally {
			// Disposing the context disposes the parts made from it; the registry then closes its
			// profiles.
			context.dispose();
			registry.closeAll();
			shell.dispose();
		}
	}

	/** Waits for the browser to show the page. */
	private static void assertShows(HelpPart part, String page) {
		// The browser loads in the background, so its URL is polled for up to five seconds; on
		// failure, the message shows the URL it had.
		assertTrue(TestWidgets.await(display, 5000, () -> part.browser.getUrl().endsWith(page)), part.browser::getUrl);
	}

	/** The URL the part loads for a focused control with the given context. */
	private static String pageShown(HelpPart part, HelpContext focused) {
		// The given context takes the place of the focused control's help context; showHelp
		// resolves it and stores the URL it chose in pendingUrl[0].
		part.focusedContext = focused;
		part.showHelp();
		return part.pendingUrl[0];
	}
}
