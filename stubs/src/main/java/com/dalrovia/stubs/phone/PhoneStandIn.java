/*
 * Stand-in for a DEVICE: the phone app's command server, which receives a profile bundle (.a3z)
 * over Wi-Fi from the editor (com.dalrovia.commandserver.client.CommandClient and
 * editor.transfer.ProfileUploader), and the mDNS announcement the editor's
 * editor.dialogs.ServiceDiscovery finds phones by. The app itself is not part of this build; this
 * small program answers as its command server does, so the editor's transfer runs on this machine.
 * Written from the editor's client code and the protocol notes only.
 *
 * Wire format (UTF-8 lines ending in '\n'; replies "NNN text" with the codes of
 * com.dalrovia.commandserver.CommandServerResponseCode):
 *   S: 220 greeting
 *   C: push bundle      S: 354
 *   C: total N          S: 354, or 452 when N is more than the free space
 *   C: chunk n          S: 354, then n raw bytes; after them 354, or on the last chunk the final
 *                       code: 200, or 557 when the bundle holds no profile.a3p
 *   C: chunk 0          S: 451, the transfer is dropped
 *   C: quit             S: 221, the connection is closed
 * A connection closed without any command (the editor's reachability ping) is fine.
 *
 * Usage: java com.dalrovia.stubs.phone.PhoneStandIn <inbox dir> [--bind ADDR] [--port N] [--mdns]
 *            [--name SERVICE_NAME] [--display-size SIZE]
 *   --bind defaults to 127.0.0.1 and --port to 29832 (0 picks a free port). --mdns announces the
 *   phone on the bind address, which must then be a multicast-capable interface, not loopback.
 *   The licence code advertised is always that of the unpaid tier (LicenseType.BASIC); only a
 *   test's own call to setUpgradePackageCode changes it.
 */
package com.dalrovia.stubs.phone;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import com.dalrovia.stubs.TcpStandIn;

/**
 * The phone's command server, usable from a test: {@link #start()} on an ephemeral port of
 * 127.0.0.1, upload with the editor's ProfileUploader to {@link #getAddress()}, then look at
 * {@link #getReceivedFiles()} and {@link #getCommands()}; {@link #stop()} at the end.
 */
public class PhoneStandIn extends TcpStandIn {

	/** The service type editor.dialogs.ServiceDiscovery listens for. */
	public static final String SERVICE_TYPE = "_aycontrol-pt._tcp.local.";

	/** The port the editor uses when "Connect manually" is given no port. */
	public static final int DEFAULT_PORT = 29832;

	/** Licence code of LicenseType.BASIC, the unpaid tier. */
	public static final int BASIC_LICENCE_CODE = 0;

	// Reply codes of com.dalrovia.commandserver.CommandServerResponseCode
	public static final int OK = 200;
	public static final int WELCOME = 220;
	public static final int GOODBYE = 221;
	public static final int GO_AHEAD = 354;
	public static final int ACTION_ABORTED = 451;
	public static final int INSUFFICIENT_STORAGE = 452;
	public static final int ERROR_COMMAND_SYNTAX = 500;
	public static final int ERROR_PARAMETER_SYNTAX = 501;
	public static final int ERROR_IMPORT_FAILED = 557;

	/** Largest chunk the editor sends (CommandClient's buffer). */
	private static final int MAX_CHUNK = 0x20000;

	/** Longest line the editor reads or writes. */
	private static final int MAX_LINE = 8192;

	private final Path inbox;

	private final List<Path> receivedFiles = new CopyOnWriteArrayList<Path>();

	private final List<String> commands = new CopyOnWriteArrayList<String>();

	private volatile JmDNS jmdns;

	private volatile long freeSpace = Long.MAX_VALUE;

	private volatile int finalCode;

	private volatile int connectionCount;

	// What the phone tells about itself in its mDNS TXT record (keys read by ServiceListenerImpl)
	private String serviceName = "Stand-in phone";
	private String deviceName1 = "Stand-in";
	private String deviceName2 = "phone";
	private String displaySize = "HANDSET_16_9";
	private String displayDensity = "XHDPI";
	private String platform = "ANDROID";
	/** Above the versions ServiceDiscovery.isPingSupported rejects. */
	private String appVersionName = "4.0.0";
	private int upgradePackageCode = BASIC_LICENCE_CODE;
	private int numberOfUnusedProfiles = 999;
	private List<String> profileIds;

	/**
	 * @param inbox the folder the received bundles are kept in; created if missing
	 */
	public PhoneStandIn(final Path inbox) {
		super("phone stand-in");
		this.inbox = inbox;
	}

	/**
	 * Starts the command server on the given address and port (0 for a free one).
	 *
	 * @return the port it listens on
	 */
	@Override
	public synchronized int start(final InetAddress bindAddress, final int port) throws IOException {
		Files.createDirectories(inbox);
		return super.start(bindAddress, port);
	}

	/**
	 * Announces the phone by mDNS on the given interface address with the TXT record of
	 * {@link #getTxtRecord()}. Call after {@link #start}; the interface must not be loopback (the
	 * editor's discovery skips loopback interfaces).
	 */
	public synchronized void announce(final InetAddress interfaceAddress) throws IOException {
		final int port = serverSocket().getLocalPort();
		if (jmdns == null) {
			jmdns = JmDNS.create(interfaceAddress, "standin-phone");
		}
		jmdns.registerService(ServiceInfo.create(SERVICE_TYPE, serviceName, port, 0, 0,
				getTxtRecord()));
	}

	/** Ends the mDNS announcement, closes the server and every open connection. */
	@Override
	public synchronized void stop() {
		final JmDNS dns = jmdns;
		jmdns = null;
		if (dns != null) {
			dns.unregisterAllServices();
			try {
				dns.close();
			} catch (IOException e) {
				// ignore
			}
		}
		super.stop();
	}

	/** @return 127.0.0.1 (or the bind address) with the port, as the editor connects to it */
	public InetSocketAddress getAddress() {
		final ServerSocket server = serverSocket();
		return new InetSocketAddress(server.getInetAddress(), server.getLocalPort());
	}

	/** @return the bundles received completely, in order; each is byte-identical to what was sent */
	public List<Path> getReceivedFiles() {
		return Collections.unmodifiableList(new ArrayList<Path>(receivedFiles));
	}

	/** @return every command line received, in order, over all connections */
	public List<String> getCommands() {
		return Collections.unmodifiableList(new ArrayList<String>(commands));
	}

	/** @return the number of connections accepted, pings included */
	public int getConnectionCount() {
		return connectionCount;
	}

	/** The TXT record announced by mDNS, with the keys editor.dialogs.ServiceListenerImpl reads. */
	public synchronized Map<String, String> getTxtRecord() {
		final Map<String, String> txt = new LinkedHashMap<String, String>();
		txt.put("deviceName1", deviceName1);
		txt.put("deviceName2", deviceName2);
		txt.put("displaySize", displaySize);
		txt.put("displayDensity", displayDensity);
		txt.put("platform", platform);
		txt.put("appVersionName", appVersionName);
		txt.put("upgradePackageCode", String.valueOf(upgradePackageCode));
		txt.put("numberOfUnusedProfiles", String.valueOf(numberOfUnusedProfiles));
		if (profileIds != null) {
			txt.put("profileIds", String.join(",", profileIds));
		}
		return txt;
	}

	/** mDNS service name; the editor uses it as the device's id. Set before {@link #announce}. */
	public synchronized void setServiceName(final String serviceName) {
		this.serviceName = serviceName;
	}

	public synchronized void setDeviceNames(final String deviceName1, final String deviceName2) {
		this.deviceName1 = deviceName1;
		this.deviceName2 = deviceName2;
	}

	/** A DisplaySize constant name, e.g. HANDSET_16_9 or TABLET_10IN_4_3. */
	public synchronized void setDisplaySize(final String displaySize) {
		this.displaySize = displaySize;
	}

	/** A DisplayDensity constant name, e.g. XHDPI. */
	public synchronized void setDisplayDensity(final String displayDensity) {
		this.displayDensity = displayDensity;
	}

	/** ANDROID or IOS, with the app version the phone reports. */
	public synchronized void setPlatform(final String platform, final String appVersionName) {
		this.platform = platform;
		this.appVersionName = appVersionName;
	}

	/**
	 * The licence code (a LicenseType code) the phone advertises; {@link #BASIC_LICENCE_CODE} unless
	 * a test sets another. The editor checks the profile against it before sending.
	 */
	public synchronized void setUpgradePackageCode(final int upgradePackageCode) {
		this.upgradePackageCode = upgradePackageCode;
	}

	/** Free profile slots and the ids of the profiles already on the phone (null: not reported). */
	public synchronized void setProfileSlots(final int numberOfUnusedProfiles, final List<String> profileIds) {
		this.numberOfUnusedProfiles = numberOfUnusedProfiles;
		this.profileIds = profileIds == null ? null : new ArrayList<String>(profileIds);
	}

	/** Bundles larger than this are refused at "total" with 452. */
	public void setFreeSpace(final long bytes) {
		this.freeSpace = bytes;
	}

	/**
	 * The code answered after the last chunk instead of the phone's own check (200, or 557 when the
	 * bundle holds no profile.a3p); 0 restores the check.
	 */
	public void setFinalCode(final int code) {
		this.finalCode = code;
	}

	@Override
	protected void serve(final Socket socket) throws IOException {
		connectionCount++;
		try {
			// Bounds the wait for an editor that stops talking.
			socket.setSoTimeout(120 * 1000);
			final InputStream in = socket.getInputStream();
			final OutputStream out = socket.getOutputStream();
			reply(out, WELCOME, "Stand-in phone command server ready");
			session(in, out);
		} catch (EOFException | SocketException e) {
			// the editor closed the connection (a ping does so right away)
		}
	}

	/** Runs the commands of one connection until "quit" or the end of the stream. */
	private void session(final InputStream in, final OutputStream out) throws IOException {
		boolean pushing = false;
		ByteArrayOutputStream bundle = null;
		long total = 0;
		while (true) {
			final String line = readLine(in);
			if (line == null) {
				return;
			}
			commands.add(line);
			final String[] parts = line.trim().split(" +");
			final String command = parts[0];
			if (line.trim().equals("push bundle")) {
				pushing = true;
				bundle = null;
				reply(out, GO_AHEAD, "Send the bundle size");
			} else if (command.equals("total") && parts.length == 2 && pushing) {
				final long size = parseNumber(parts[1]);
				if (size < 0) {
					reply(out, ERROR_PARAMETER_SYNTAX, "Bad size");
				} else if (size > freeSpace) {
					pushing = false;
					reply(out, INSUFFICIENT_STORAGE, "Not enough storage");
				} else {
					total = size;
					bundle = new ByteArrayOutputStream((int) Math.min(size, MAX_CHUNK));
					reply(out, GO_AHEAD, "Send the chunks");
				}
			} else if (command.equals("chunk") && parts.length == 2 && bundle != null) {
				final long size = parseNumber(parts[1]);
				if (size == 0) {
					pushing = false;
					bundle = null;
					reply(out, ACTION_ABORTED, "Transfer aborted");
				} else if (size < 0 || size > MAX_CHUNK || bundle.size() + size > total) {
					reply(out, ERROR_PARAMETER_SYNTAX, "Bad chunk size");
				} else {
					reply(out, GO_AHEAD, "Send the chunk");
					bundle.write(readBytes(in, (int) size));
					if (bundle.size() < total) {
						reply(out, GO_AHEAD, "Send the next chunk");
					} else {
						final int code = receiveBundle(bundle.toByteArray());
						pushing = false;
						bundle = null;
						reply(out, code, code == OK ? "Profile imported" : "Profile not imported");
					}
				}
			} else if (line.trim().equals("quit")) {
				reply(out, GOODBYE, "Bye");
				return;
			} else {
				reply(out, ERROR_COMMAND_SYNTAX, "Unknown or unexpected command");
			}
		}
	}

	/** Keeps the bundle in the inbox and returns the final code. */
	private synchronized int receiveBundle(final byte[] data) throws IOException {
		final Path file = inbox.resolve(String.format("received-%d.a3z", receivedFiles.size() + 1));
		Files.write(file, data);
		receivedFiles.add(file);
		if (finalCode != 0) {
			return finalCode;
		}
		return containsProfile(data) ? OK : ERROR_IMPORT_FAILED;
	}

	/** True if the bundle is a zip with a profile.a3p entry. */
	private static boolean containsProfile(final byte[] data) {
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (entry.getName().equals("profile.a3p")) {
					return true;
				}
			}
		} catch (IOException e) {
			// not a readable zip
		}
		return false;
	}

	private static long parseNumber(final String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static void reply(final OutputStream out, final int code, final String text) throws IOException {
		out.write((code + " " + text + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Reads a UTF-8 line ending in '\n' (a trailing '\r' dropped); null at the end of the stream. */
	private static String readLine(final InputStream in) throws IOException {
		final ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c == -1) {
				if (line.size() == 0) {
					return null;
				}
				break;
			}
			line.write(c);
			if (line.size() > MAX_LINE) {
				throw new IOException("line too long");
			}
		}
		String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
		if (text.endsWith("\r")) {
			text = text.substring(0, text.length() - 1);
		}
		return text;
	}

	private static byte[] readBytes(final InputStream in, final int count) throws IOException {
		final byte[] data = in.readNBytes(count);
		if (data.length < count) {
			throw new EOFException();
		}
		return data;
	}

	public static void main(final String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: PhoneStandIn <inbox dir> [--bind ADDR] [--port N] [--mdns]"
					+ " [--name SERVICE_NAME] [--display-size SIZE]");
			System.exit(2);
		}
		final PhoneStandIn phone = new PhoneStandIn(Paths.get(args[0]));
		InetAddress bind = InetAddress.getLoopbackAddress();
		int port = DEFAULT_PORT;
		boolean mdns = false;
		for (int i = 1; i < args.length; i++) {
			switch (args[i]) {
			case "--bind":
				bind = InetAddress.getByName(args[++i]);
				break;
			case "--port":
				port = Integer.parseInt(args[++i]);
				break;
			case "--mdns":
				mdns = true;
				break;
			case "--name":
				phone.setServiceName(args[++i]);
				break;
			case "--display-size":
				phone.setDisplaySize(args[++i]);
				break;
			default:
				System.err.println("unknown option " + args[i]);
				System.exit(2);
			}
		}
		final int actualPort = phone.start(bind, port);
		Runtime.getRuntime().addShutdownHook(new Thread(phone::stop));
		System.out.println("Phone stand-in listening on " + bind.getHostAddress() + ":" + actualPort
				+ ", keeping bundles in " + phone.inbox.toAbsolutePath());
		if (mdns) {
			phone.announce(bind);
			System.out.println("Announced as \"" + phone.serviceName + "\" (" + SERVICE_TYPE + ") with "
					+ phone.getTxtRecord());
		}
		Thread.currentThread().join();
	}
}
