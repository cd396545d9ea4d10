package com.dalrovia.droidcontrol.config;

import java.util.Map;

/**
 * Instruction to open another app on the device.
 * 
 */
public final class OpenExternalAppEntry extends SequenceEntry {

	/**
	 * Apps that can be opened. The parameters each app takes are named in the entry's parameter map.
	 */
	public enum App {
		/**
		 * Any app, named by parameter "customAndroidPackageName"
		 */
		CUSTOM,
		BROWSER,
		DIALER,
		SMS,
		YOUTUBE,
		NETFLIX,
		SPOTIFY
	}

	private final App app;

	/**
	 * Parameters passed to the app, by name.
	 */
	private final Map<String, String> parameters;

	/**
	 * Creates new instance.
	 * 
	 * @param app	app to open
	 * @param parameters	parameters passed to the app
	 */
	public OpenExternalAppEntry(final App app, final Map<String, String> parameters) {
		this.app = app;
		// The map is kept as given, not copied, and may be null. getParameters returns that same
		// map.
		this.parameters = parameters;
	}

	@Override
	public final EventSequence.EntryType getEntryType() {
		return EventSequence.EntryType.OPEN_EXTERNAL_APP;
	}

	/**
	 * @return the app to open
	 */
	public final App getApp() {
		return app;
	}

	/**
	 * @return the parameters passed to the app
	 */
	public final Map<String, String> getParameters() {
		return parameters;
	}
}
