package com.dalrovia.droidcontrol.config.editor.handlers;

import static com.dalrovia.droidcontrol.config.TestProfiles.profileWithButtons;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.editor.dialogs.WifiTransferDialogTest.Fixture;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.license.LicenseSwitcher;
import com.dalrovia.droidcontrol.license.LicenseTier;
import com.dalrovia.droidcontrol.license.LicenseType;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The statistics dialog's figures for the open profile: the counts compared in the feature table
 * and the tiers marked as fitting in the licence table.
 */
class ProfileStatisticsDialogTest {

	@TempDir
	Path tmp;

	@Test
	void statisticsShowTheProfileCountsAndTheTiersItFits() throws Exception {
		final Fixture f = new Fixture(tmp, profileWithButtons(7, DisplaySize.HANDSET_16_9), new ProfileRegistry());
		f.context.set(ControlFactory.class, ContextInjectionFactory.make(ControlFactory.class, f.context));
		final ProfileStatisticsDialog dialog = new ProfileStatisticsDialog(f.shell, f.context, f.registry, f.info, false);

		final StatisticRow controls = ProfileStatisticsDialog.createStatisticRows(dialog.comparison, LicenseSwitcher.getLicenseByCode(0))
				.stream().filter(row -> row.getLabel().equals(Messages.ProfileStatisticsHandler_LabelControlsTotal))
				.findFirst().get();
		assertEquals("7", controls.getLeftValue());
		assertEquals("6", controls.getRightValue());
		assertFalse(controls.isCompatible());

		// the licence table's ticks, in its order; the first one is selected when the dialog opens
		final List<LicenseType> fitting = LicenseSwitcher.getAllLicenses().stream().filter(dialog.comparison::fitsLicense)
				.map(LicenseTier::getLicenseType).collect(Collectors.toList());
		assertEquals(LicenseType.TITANIUM_2017, fitting.get(0));
		assertFalse(fitting.contains(LicenseType.BASIC));
	}
}
