/*
 * Stand-in for the Sonos client library the editor was built against (com.dalrovia.sonos), which is
 * not available here. Written from the editor's calls only, with just the members the editor uses.
 */
package com.dalrovia.sonos.command;

/**
 * Asks the speaker's AVTransport service for the position info of what it plays now; the answer
 * carries the current track URI (see {@link com.dalrovia.sonos.response.GetCurrentTrackResponse}).
 */
public class GetCurrentTrackCommand extends SonosCommand {

	public GetCurrentTrackCommand() {
		super("/MediaRenderer/AVTransport/Control", "urn:schemas-upnp-org:service:AVTransport:1",
				"GetPositionInfo");
		addArgument("InstanceID", "0");
	}
}
