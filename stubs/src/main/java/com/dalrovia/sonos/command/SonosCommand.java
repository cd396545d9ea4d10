/*
 * Stand-in for the Sonos client library the editor was built against (com.dalrovia.sonos), which is
 * not available here. Written from the editor's calls only, with just the members the editor uses.
 */
package com.dalrovia.sonos.command;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A UPnP action sent to a speaker by {@link com.dalrovia.sonos.SonosTransport}: the control URL
 * path of the service, the service type, the action name and its input arguments in order.
 */
public abstract class SonosCommand {

	private final String controlPath;

	private final String serviceType;

	private final String action;

	private final Map<String, String> arguments = new LinkedHashMap<String, String>();

	protected SonosCommand(final String controlPath, final String serviceType, final String action) {
		this.controlPath = controlPath;
		this.serviceType = serviceType;
		this.action = action;
	}

	/**
	 * Adds an input argument; arguments are sent in the order they are added.
	 */
	protected final void addArgument(final String name, final String value) {
		arguments.put(name, value);
	}

	public final String getControlPath() {
		return controlPath;
	}

	public final String getServiceType() {
		return serviceType;
	}

	public final String getAction() {
		return action;
	}

	public final Map<String, String> getArguments() {
		return arguments;
	}
}
