package com.dalrovia.commandserver.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * Tries to connect to one address; the socket is returned only if the client
 * has no socket yet, otherwise it is closed again.
 */
final class ConnectTask
		implements Callable<Socket>
{

	private final InetSocketAddress address;
	private CommandClient client;

	@Override
	public final Socket call()
	{
		return tryConnect();
	}

	public ConnectTask(CommandClient client, InetSocketAddress address)
	{
		this.client = client;
		this.address = address;
	}

	/**
	 * Returns null when the connection fails or another task has already set the client's socket.
	 */
	private Socket tryConnect()
	{
		Socket socket = new Socket();

		try {
			CommandClient.log.info("Trying to connect to address {}.", address);
			socket.connect(address, 1000 * 10);
			CommandClient.log.info("Successfully connected to {}.", address);
		} catch (IOException e) {
			CommandClient.log.info("Connection to {} failed.", address);
			return null;
		}

		// Checked and returned under the client's lock so at most one task's socket is kept and
		// the rest are closed.
		synchronized (client) {
			if (client.getSocket() != null) {
				try {
					socket.close();
				} catch (IOException e) {
					// Ignore
				}
			} else {
				return socket;
			}
		}

		return null;
	}
}
