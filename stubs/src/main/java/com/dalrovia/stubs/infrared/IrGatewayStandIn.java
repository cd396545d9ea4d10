/*
 * Stand-in for a DEVICE: an IRTrans LAN infrared gateway, from which the editor learns IR codes
 * (editor.infrared.InfraredRecorder on its base editor.infrared.InfraredConnection, opened by
 * InfraredCodeDialog). The gateway is not part of this build; this small TCP server answers the
 * text protocol as the editor's recorder uses it, with a code it is started with, so the editor's
 * "Record IR command" runs on this machine. Written from the editor's client code and the protocol
 * notes only.
 *
 * Wire format, as the recorder speaks it:
 *   C: ASCI              4 bytes, no line end: switches the gateway to text mode; no answer
 *   C: Alearn\r\n        S: **00000 LEARN <code>\r\n  (the recorder takes the line containing
 *                        InfraredConnectionConfig.LEARN_COMMAND, "LEARN", and its third token)
 *                        or, while timeouts are asked for, S: **00000 Timeout\r\n
 *                        (or, if asked to, closes the connection instead)
 *   C: Asndhex H<code>\r\n   S: **00000 RESULT OK\r\n  (the recorder ignores the answer)
 *
 * Usage: java com.dalrovia.stubs.infrared.IrGatewayStandIn <code> [--bind ADDR] [--port N]
 *   --bind defaults to 127.0.0.1 and --port to 21000, the editor's default (0 picks a free port).
 *   In the editor, the infrared connection's host and port point at it.
 */
package com.dalrovia.stubs.infrared;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.dalrovia.stubs.TcpStandIn;

/**
 * The gateway, usable from a test: {@link #start()} on an ephemeral port of 127.0.0.1, point the
 * infrared connection at it, then look at {@link #getReceived()}; {@link #stop()} closes the server
 * and every open connection, which the recorder sees as the gateway closing the connection.
 */
public class IrGatewayStandIn extends TcpStandIn {

	/** The editor's default port of an IRTrans gateway. */
	public static final int DEFAULT_PORT = 21000;

	/** The marker of a learn reply, InfraredConnectionConfig.LEARN_COMMAND. */
	public static final String LEARN_MARKER = "LEARN";

	private final String code;

	private final List<String> received = new CopyOnWriteArrayList<String>();

	private final AtomicInteger timeoutsLeft = new AtomicInteger();

	private volatile boolean closeOnLearn;

	/**
	 * @param code the learned code every "Alearn" is answered with (one token, no spaces)
	 */
	public IrGatewayStandIn(final String code) {
		super("IR gateway stand-in");
		if (code == null || code.isEmpty() || code.contains(" ")) {
			throw new IllegalArgumentException("The code must be one non-empty token");
		}
		this.code = code;
	}

	/** @return the port it listens on */
	public int getPort() {
		return serverSocket().getLocalPort();
	}

	/** @return every command received, in order, over all connections ("ASCI", "Alearn", ...) */
	public List<String> getReceived() {
		return Collections.unmodifiableList(new ArrayList<String>(received));
	}

	/** The next n "Alearn" commands are answered with "Timeout" (the recorder then asks again). */
	public void setTimeouts(final int n) {
		timeoutsLeft.set(n);
	}

	/** If set, "Alearn" is answered by closing the connection, as a gateway that drops it. */
	public void setCloseOnLearn(final boolean closeOnLearn) {
		this.closeOnLearn = closeOnLearn;
	}

	@Override
	protected void serve(final Socket socket) {
		try {
			final InputStream in = socket.getInputStream();
			final OutputStream out = socket.getOutputStream();
			// The mode switch comes first, as 4 bytes without a line end.
			final byte[] mode = in.readNBytes(4);
			if (mode.length < 4) {
				return;
			}
			final String modeText = new String(mode, StandardCharsets.US_ASCII);
			received.add(modeText);
			if (!modeText.equals("ASCI")) {
				return;
			}
			final BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				received.add(line);
				if (line.equals("Alearn")) {
					if (closeOnLearn) {
						return;
					} else if (timeoutsLeft.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
						send(out, "**00000 Timeout");
					} else {
						send(out, "**00000 " + LEARN_MARKER + " " + code);
					}
				} else if (line.startsWith("Asndhex ")) {
					send(out, "**00000 RESULT OK");
				} else {
					send(out, "**00000 ERROR unknown command");
				}
			}
		} catch (IOException e) {
			// the connection was closed
		}
	}

	private static void send(final OutputStream out, final String line) throws IOException {
		out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	public static void main(final String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: IrGatewayStandIn <code> [--bind ADDR] [--port N]");
			System.exit(2);
		}
		final IrGatewayStandIn gateway = new IrGatewayStandIn(args[0]);
		InetAddress bind = InetAddress.getLoopbackAddress();
		int port = DEFAULT_PORT;
		for (int i = 1; i < args.length; i++) {
			switch (args[i]) {
			case "--bind":
				bind = InetAddress.getByName(args[++i]);
				break;
			case "--port":
				port = Integer.parseInt(args[++i]);
				break;
			default:
				System.err.println("unknown option " + args[i]);
				System.exit(2);
			}
		}
		final int actualPort = gateway.start(bind, port);
		Runtime.getRuntime().addShutdownHook(new Thread(gateway::stop));
		System.out.println("IR gateway stand-in listening on " + bind.getHostAddress() + ":" + actualPort
				+ ", learning code " + args[0]);
		Thread.currentThread().join();
	}
}
