/*
 * Checks the control limit of BasicLicense on both sides of the boundary, using profiles built by
 * profileWithButtons on the same handset size.
 */
package com.dalrovia.droidcontrol.license;

import static com.dalrovia.droidcontrol.config.TestProfiles.profileWithButtons;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrovia.droidcontrol.config.DisplaySize;

import org.junit.jupiter.api.Test;

/**
 * The basic tier allows six controls: a profile placing six buttons fits it, one placing seven
 * does not.
 */
class ConfigUsageTest {

	@Test
	void profileFitsTheBasicTierUpToItsControlLimit() {
		final LicenseTier basic = new BasicLicense();

		final ConfigUsage under = ConfigUsage.create(profileWithButtons(6, DisplaySize.HANDSET_16_9));
		assertEquals(6, under.getNumberOfControls());
		assertTrue(under.fitsLicense(basic));

		// One button more than above, with the display size unchanged so only the count differs.
		final ConfigUsage over = ConfigUsage.create(profileWithButtons(7, DisplaySize.HANDSET_16_9));
		assertEquals(7, over.getNumberOfControls());
		assertFalse(over.fitsLicense(basic));
	}
}
