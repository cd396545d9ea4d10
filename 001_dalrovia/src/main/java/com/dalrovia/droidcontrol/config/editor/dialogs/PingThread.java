/*
 * Background loop that pings each known device's server addresses in parallel through the owner's
 * completion service, then waits up to 10 seconds before the next round. Each failing address is
 * removed from the device and listeners are told, and a device left with no addresses is removed.
 * Devices whose app version doesn't support pinging are only logged.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.device.DeviceInfo;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ExecutionException;

final class PingThread extends Thread {
	private ServiceDiscovery owner;

	PingThread(final ServiceDiscovery owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		synchronized (this) {
			while (true) {
				try {
					for (final DeviceInfo deviceInfo : owner.getDevices()) {
						if (ServiceDiscovery.isPingSupported(deviceInfo)) {
							ServiceDiscovery.LOG.trace("Pinging device {}...", deviceInfo);
							final Set<InetSocketAddress> socketAddresses = deviceInfo.getServerSocketAddresses();
							// The count is taken before submitting so that exactly that many
							// results are taken, even though the set shrinks as addresses are
							// removed.
							final int submitSize = socketAddresses.size();
							for (final InetSocketAddress next : socketAddresses) {
								owner.completionService.submit(new PingTask(owner, next));
							}
							for (int i = 0; i < submitSize; i++) {
								final PingResult ping = owner.completionService.take().get();
								if (!ping.isReachable()) {
									ServiceDiscovery.LOG.info("Removing unreachable address {} from device {}", ping.getAddress(), deviceInfo.getName());
									socketAddresses.remove(ping.getAddress());
									for (final DeviceListener listener : owner.listeners) {
										listener.onDeviceUpdated(deviceInfo);
									}
								}
							}
							if (socketAddresses.isEmpty()) {
								owner.removeDevice(deviceInfo.getId());
							}
						} else {
							ServiceDiscovery.LOG.info("Not pinging unsupported app version: {}", deviceInfo);
						}
					}
					// wait needs the monitor that the enclosing synchronized block holds; it
					// pauses up to 10 seconds and can be woken early by notify on this thread.
					wait(10 * 1000);
				} catch (InterruptedException e) {
					ServiceDiscovery.LOG.warn("Ping thread was interrupted", e);
					e.printStackTrace();
					// Interruption ends the thread, while an ExecutionException is only logged and
					// the loop goes on.
					return;
				} catch (ExecutionException e) {
					ServiceDiscovery.LOG.error("Error while executing Ping thread", e);
				}
			}
		}
	}
}
