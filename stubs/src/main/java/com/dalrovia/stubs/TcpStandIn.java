/*
 * Part of the device stand-ins (see README.md, "Stand-ins"): the TCP listener the phone and the
 * IR gateway stand-ins share. It accepts connections on one address and port and serves each on
 * a thread of its own, until stop() closes the server and every open connection.
 */
package com.dalrovia.stubs;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TcpStandIn {

	private final String name;

	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

	private volatile ServerSocket serverSocket;

	/** @param name the stand-in's name, used for its threads */
	protected TcpStandIn(final String name) {
		this.name = name;
	}

	/** Serves one connection; the socket is closed afterwards. */
	protected abstract void serve(Socket socket) throws IOException;

	/** Starts on an ephemeral port of 127.0.0.1; returns the port. */
	public int start() throws IOException {
		return start(InetAddress.getLoopbackAddress(), 0);
	}

	/**
	 * Starts listening on the given address and port (0 for a free one).
	 *
	 * @return the port it listens on
	 */
	public synchronized int start(final InetAddress bindAddress, final int port) throws IOException {
		if (serverSocket != null) {
			throw new IllegalStateException("already started");
		}
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(bindAddress, port));
		serverSocket = server;
		final Thread acceptor = new Thread(() -> acceptLoop(server), name + " " + server.getLocalPort());
		acceptor.setDaemon(true);
		acceptor.start();
		return server.getLocalPort();
	}

	/** Closes the server and every open connection. */
	public synchronized void stop() {
		final ServerSocket server = serverSocket;
		serverSocket = null;
		closeQuietly(server);
		for (final Socket socket : connections) {
			closeQuietly(socket);
		}
	}

	/** @return the listening server socket */
	protected ServerSocket serverSocket() {
		final ServerSocket server = serverSocket;
		if (server == null) {
			throw new IllegalStateException("not started");
		}
		return server;
	}

	private void acceptLoop(final ServerSocket server) {
		while (!server.isClosed()) {
			final Socket socket;
			try {
				socket = server.accept();
			} catch (IOException e) {
				return;
			}
			connections.add(socket);
			final Thread handler = new Thread(() -> {
				try {
					serve(socket);
				} catch (IOException e) {
					System.err.println(name + ": " + e);
				} finally {
					connections.remove(socket);
					closeQuietly(socket);
				}
			}, name + " connection");
			handler.setDaemon(true);
			handler.start();
		}
	}

	protected static void closeQuietly(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
