/*
 * Stand-in for the Sonos client library the editor was built against (com.dalrovia.sonos), which is
 * not available here. Written from the editor's calls only, with just the members the editor uses.
 */
package com.dalrovia.sonos.command;

/**
 * Browses the children of the speaker's radio station container in its ContentDirectory service;
 * the answer is read by {@link com.dalrovia.sonos.response.BrowseResponse}.
 */
public class BrowseCommand extends SonosCommand {

	/** Content directory container holding the user's radio stations. */
	public static final String RADIO_STATIONS = "R:0/0";

	/** Most stations asked for in one request. */
	private static final int REQUESTED_COUNT = 100;

	public BrowseCommand() {
		super("/MediaServer/ContentDirectory/Control", "urn:schemas-upnp-org:service:ContentDirectory:1",
				"Browse");
		addArgument("ObjectID", RADIO_STATIONS);
		addArgument("BrowseFlag", "BrowseDirectChildren");
		addArgument("Filter", "*");
		addArgument("StartingIndex", "0");
		addArgument("RequestedCount", String.valueOf(REQUESTED_COUNT));
		addArgument("SortCriteria", "");
	}
}
