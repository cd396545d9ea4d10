/*
 * Tests one address by opening a TCP connection with a 5 second timeout and returns a PingResult
 * marked reachable only if the connect succeeded; PingThread submits one of these per device
 * address.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

final class PingTask implements Callable {
	private final InetSocketAddress address;
	
	public PingTask(final ServiceDiscovery serviceDiscovery, final InetSocketAddress address) {
		this.address = address;
	}

	private PingResult pingAddress() {
		final Socket s = new Socket();
		try {
			// The timeout is in milliseconds; a refused or timed-out connect falls into the catch
			// below.
			s.connect(address, 5000);
			return new PingResult(address, true);
		} catch (IOException e) {
			ServiceDiscovery.LOG.info("Could not ping address {}", address);
			return new PingResult(address, false);
		} finally {
			try {
				s.close();
			} catch (IOException ignored) { }
		}
	}

	@Override
    public final Object call() {
	    return pingAddress();
    }
}
