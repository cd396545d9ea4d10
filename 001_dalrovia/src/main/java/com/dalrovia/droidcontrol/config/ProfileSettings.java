package com.dalrovia.droidcontrol.config;

import java.util.Locale;

/**
 * Supplies the editor's locale to the model.
 * 
 */
public final class ProfileSettings implements LocaleProvider {

	private static final ProfileSettings instance = new ProfileSettings();

	private ProfileSettings() {
	}

	/**
	 * Delivers the locale provider shared by all profiles.
	 * 
	 * @return the locale provider
	 */
	public static LocaleProvider getLocaleProvider() {
		return instance;
	}

	/**
	 * Delivers the default locale, which the platform sets from the editor's language.
	 */
	@Override
	public Locale getLocale() {
		// Read on each call, so a later change of the default locale applies at once.
		return Locale.getDefault();
	}
}
