package com.dalrovia.droidcontrol.config.editor.parts;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.editor.help.HelpContext;

/**
 * The help panel finds the page of a help context in html/helpcontexts.properties.
 */
class HelpPartTest {

	@Test
	void contextResolvesToItsPageThenItsParentThenNoHelp() {
		Locale locale = Locale.getDefault();
		Shell shell = new Shell(Display.getDefault());
		try {
			// no German pages ship: de_DE falls back to de, then en
			Locale.setDefault(Locale.GERMANY);
			HelpPart part = new HelpPart();
			part.display = shell.getDisplay();
			part.browser = new Browser(shell, SWT.NONE);
			HelpContext connections = HelpContext.MODULE.child("profileEditor").child("connections");

			assertTrue(pageShown(part, connections.child("knx")).endsWith("/html/pages/en/connections_knx.html"));
			assertTrue(pageShown(part, connections.child("unknown")).endsWith("/html/pages/en/connections.html"));
			assertTrue(pageShown(part, HelpContext.CONTROL.child("unknown")).endsWith("/html/pages/en/no_help_available.html"));
		} finally {
			Locale.setDefault(locale);
			shell.dispose();
		}
	}

	/** The URL the part loads for a focused control with the given context. */
	private static String pageShown(HelpPart part, HelpContext focused) {
		part.focusedContext = focused;
		part.showHelp();
		return part.pendingUrl[0];
	}
}
