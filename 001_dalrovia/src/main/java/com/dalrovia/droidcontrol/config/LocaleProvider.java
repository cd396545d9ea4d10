package com.dalrovia.droidcontrol.config;

import java.util.Locale;

/**
 * Supplies the current locale.
 * 
 */
public interface LocaleProvider {
	
	/**
	 * Delivers currently used locale
	 * 
	 * @return current locale
	 */
	public Locale getLocale();
}
