/*
 * Opens ProfileStatisticsDialog on a seven-button profile built with the transfer test's Fixture
 * and reads its two tables. It first checks which licence rows carry the tick image and which row
 * is preselected. It then selects the first licence row, fires the selection event itself, and
 * reads the controls-total row of the feature table. A ControlFactory is added to the context and
 * the icon cache is filled before the dialog is created, and the finally block closes the dialog
 * even when an assertion fails.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import static com.dalrovia.droidcontrol.config.TestProfiles.profileWithButtons;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.editor.dialogs.WifiTransferDialogTest.Fixture;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.TestIcons;
import com.dalrovia.droidcontrol.config.editor.parts.TestWidgets;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.license.LicenseType;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The statistics dialog's figures for the open profile, as its tables show them: the tiers ticked
 * as fitting in the licence table, and the counts compared in the feature table.
 */
class ProfileStatisticsDialogTest {

	@TempDir
	Path tmp;

	@Test
	void statisticsShowTheProfileCountsAndTheTiersItFits() throws Exception {
		final Fixture f = new Fixture(tmp, profileWithButtons(7, DisplaySize.HANDSET_16_9), new ProfileRegistry());
		f.context.set(ControlFactory.class, ContextInjectionFactory.make(ControlFactory.class, f.context));
		TestIcons.fillCache(f.shell.getDisplay(), false);
		final ProfileStatisticsDialog dialog = new ProfileStatisticsDialog(f.shell, f.context, f.registry, f.info, false);
		dialog.create();
		try {
			// The tables are found in order, so the licence table comes first and the feature
			// table second.
			final Table licenses = TestWidgets.find(dialog.getShell(), Table.class).get(0);
			final Table features = TestWidgets.find(dialog.getShell(), Table.class).get(1);

			// the licence table's ticks, in its order; the first one is selected when the dialog opens
			final List<String> ticked = Arrays.stream(licenses.getItems())
					.filter(item -> item.getImage(1) == Images.getImage("famfamfam/tick.png")).map(item -> item.getText(0)).toList();
			assertEquals(Enums.getName(LicenseType.TITANIUM_2017), ticked.get(0));
			assertEquals(ticked.get(0), licenses.getSelection()[0].getText(0));
			// The first row, the basic tier, has no tick because the profile's seven buttons
			// exceed it.
			assertFalse(ticked.contains(licenses.getItem(0).getText(0)));
			assertEquals(Images.getImage("famfamfam/cross.png"), licenses.getItem(0).getImage(1));

			// the basic tier, first in the table, chosen: its limits beside the profile's counts
			licenses.setSelection(0);
			final Event click = new Event();
			click.item = licenses.getItem(0);
			licenses.notifyListeners(SWT.Selection, click);
			final TableItem controls = Arrays.stream(features.getItems())
					.filter(item -> item.getText(0).equals(Messages.ProfileStatisticsHandler_LabelControlsTotal)).findFirst().get();
			// Column 1 holds the profile's count and column 2 the tier's limit; 7 over 6 turns the
			// label red.
			assertEquals("7", controls.getText(1));
			assertEquals("6", controls.getText(2));
			assertEquals(f.shell.getDisplay().getSystemColor(SWT.COLOR_RED), controls.getForeground(0));
		} finally {
			dialog.close();
		}
	}
}
