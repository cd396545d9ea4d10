/*
 * Stand-in for the Sonos client library the editor was built against (com.dalrovia.sonos), which is
 * not available here. Written from the editor's calls only, with just the members the editor uses.
 */
package com.dalrovia.sonos.response;

import java.io.IOException;
import java.util.Vector;

/**
 * The answer to {@link com.dalrovia.sonos.command.GetCurrentTrackCommand}: the URI of the track the
 * speaker plays now.
 */
public class GetCurrentTrackResponse extends SonosResponse {

	private final String trackUri;

	/**
	 * @param values the result of sending the command
	 * @throws IOException if the answer carries no track URI
	 */
	public GetCurrentTrackResponse(final Vector<?> values) throws IOException {
		final String uri = getValue(values, "TrackURI").trim();
		// An idle speaker answers with an empty URI.
		this.trackUri = uri.isEmpty() ? null : uri;
	}

	/**
	 * @return the current track URI, or null when the speaker plays nothing
	 */
	public String getResult() {
		return trackUri;
	}
}
