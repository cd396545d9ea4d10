/*
 * Immutable pair of a socket address and whether a TCP connect to it succeeded; PingTask creates
 * it and PingThread reads it to prune unreachable addresses.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import java.net.InetSocketAddress;

final class PingResult {
	private final InetSocketAddress address;

	private final boolean reachable;
	
	public PingResult(final InetSocketAddress address, final boolean reachable) {
		super();
		this.address = address;
		this.reachable = reachable;
	}

	public final InetSocketAddress getAddress() {
		return address;
	}

	public final boolean isReachable() {
		return reachable;
	}
}
