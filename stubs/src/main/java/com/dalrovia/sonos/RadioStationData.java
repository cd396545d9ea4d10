/*
 * Stand-in for the Sonos client library the editor was built against (com.dalrovia.sonos), which is
 * not available here. Written from the editor's calls only, with just the members the editor uses.
 */
package com.dalrovia.sonos;

/**
 * One radio station from the speaker's content directory: the name shown to the user and the URI
 * the speaker plays.
 */
public class RadioStationData {

	private final String name;

	private final String uri;

	public RadioStationData(final String name, final String uri) {
		this.name = name;
		this.uri = uri;
	}

	public String getName() {
		return name;
	}

	public String getUri() {
		return uri;
	}

	@Override
	public String toString() {
		return name + " (" + uri + ")";
	}
}
