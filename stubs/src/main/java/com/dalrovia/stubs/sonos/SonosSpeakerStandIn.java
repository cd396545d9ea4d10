/*
 * Stand-in for a DEVICE: a Sonos speaker, which the editor asks for the track it plays and for its
 * radio stations (through the client com.dalrovia.sonos: SonosTransport with GetCurrentTrackCommand
 * and BrowseCommand). The speaker is not part of this build; this small HTTP server answers the
 * two UPnP SOAP actions the editor sends, from a small list it is started with, so the editor's
 * "Get current track" and "List radio stations" run on this machine. Written from the editor's
 * client code only.
 *
 *   POST /MediaRenderer/AVTransport/Control      AVTransport GetPositionInfo: the current track's
 *                                                URI (TrackURI) and metadata (TrackMetaData)
 *   POST /MediaServer/ContentDirectory/Control   ContentDirectory Browse of the radio stations
 *                                                container R:0/0: DIDL-Lite items with title and res
 * Any other action or object answers HTTP 500 with a SOAP fault carrying the UPnP error.
 *
 * Usage: java com.dalrovia.stubs.sonos.SonosSpeakerStandIn [--bind ADDR] [--port N]
 *            [--track URI [TITLE]] [--station NAME URI]...
 *   --bind defaults to 127.0.0.1 and --port to 1400 (0 picks a free port). In the editor, the Sonos
 *   connection's host and port point at it.
 */
package com.dalrovia.stubs.sonos;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The speaker, usable from a test: set the track and stations, {@link #start()} on an ephemeral
 * port of 127.0.0.1, point the editor at "127.0.0.1:port", then look at {@link #getReceived()};
 * {@link #stop()} at the end.
 */
public class SonosSpeakerStandIn {

	/** The port Sonos speakers answer UPnP control requests on. */
	public static final int DEFAULT_PORT = 1400;

	public static final String AV_TRANSPORT_PATH = "/MediaRenderer/AVTransport/Control";

	public static final String CONTENT_DIRECTORY_PATH = "/MediaServer/ContentDirectory/Control";

	public static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

	public static final String CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";

	/** The ContentDirectory container of the radio stations. */
	public static final String RADIO_STATIONS = "R:0/0";

	private static final String SOAP_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

	private final List<String[]> stations = new CopyOnWriteArrayList<String[]>();

	private final List<String> received = new CopyOnWriteArrayList<String>();

	private volatile String trackUri = "";

	private volatile String trackTitle = "";

	private HttpServer server;

	private ExecutorService executor;

	/** The track the speaker plays now; an empty URI means it plays nothing. */
	public void setCurrentTrack(final String uri, final String title) {
		this.trackUri = uri == null ? "" : uri;
		this.trackTitle = title == null ? "" : title;
	}

	/** Adds a radio station to the list the Browse action returns. */
	public void addStation(final String name, final String uri) {
		stations.add(new String[] { name, uri });
	}

	/** Starts on an ephemeral port of 127.0.0.1; returns the port. */
	public int start() throws IOException {
		return start(InetAddress.getLoopbackAddress(), 0);
	}

	/**
	 * Starts the speaker on the given address and port (0 for a free one).
	 *
	 * @return the port it listens on
	 */
	public synchronized int start(final InetAddress bindAddress, final int port) throws IOException {
		if (server != null) {
			throw new IllegalStateException("already started");
		}
		final HttpServer http = HttpServer.create(new InetSocketAddress(bindAddress, port), 0);
		http.createContext(AV_TRANSPORT_PATH, exchange -> handle(exchange, AV_TRANSPORT));
		http.createContext(CONTENT_DIRECTORY_PATH, exchange -> handle(exchange, CONTENT_DIRECTORY));
		executor = Executors.newCachedThreadPool(r -> {
			final Thread thread = new Thread(r, "Sonos speaker stand-in");
			thread.setDaemon(true);
			return thread;
		});
		http.setExecutor(executor);
		http.start();
		server = http;
		return http.getAddress().getPort();
	}

	/** Stops the server. */
	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			executor.shutdownNow();
		}
	}

	/** @return the port it listens on */
	public synchronized int getPort() {
		if (server == null) {
			throw new IllegalStateException("not started");
		}
		return server.getAddress().getPort();
	}

	/** @return the actions received, in order, as "service type#action" */
	public List<String> getReceived() {
		return Collections.unmodifiableList(new ArrayList<String>(received));
	}

	private void handle(final HttpExchange exchange, final String serviceType) throws IOException {
		try (exchange) {
			// Only POSTs to the two control paths are served. A real speaker, as a UPnP device,
			// also answers description and event subscription requests, and those get 404 here.
			if (!"POST".equals(exchange.getRequestMethod())
					|| !exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath())) {
				send(exchange, 404, "text/plain", "Not found");
				return;
			}
			final Element action;
			try (InputStream in = exchange.getRequestBody()) {
				action = readAction(in.readAllBytes());
			}
			if (action == null) {
				send(exchange, 500, "text/xml; charset=\"utf-8\"", fault(402, "Invalid Args"));
				return;
			}
			final String name = action.getLocalName();
			received.add(action.getNamespaceURI() + "#" + name);
			if (!serviceType.equals(action.getNamespaceURI())) {
				send(exchange, 500, "text/xml; charset=\"utf-8\"", fault(401, "Invalid Action"));
			} else if (serviceType.equals(AV_TRANSPORT) && name.equals("GetPositionInfo")) {
				send(exchange, 200, "text/xml; charset=\"utf-8\"", positionInfo());
			} else if (serviceType.equals(CONTENT_DIRECTORY) && name.equals("Browse")) {
				final String objectId = argument(action, "ObjectID");
				if (!RADIO_STATIONS.equals(objectId)) {
					send(exchange, 500, "text/xml; charset=\"utf-8\"", fault(701, "No such object"));
				} else {
					// BrowseFlag, Filter and SortCriteria are ignored, so this always lists the
					// stations. A UPnP ContentDirectory answers BrowseMetadata with the container
					// itself rather than its children.
					send(exchange, 200, "text/xml; charset=\"utf-8\"",
							browse(number(argument(action, "StartingIndex"), 0),
									number(argument(action, "RequestedCount"), 0)));
				}
			} else {
				send(exchange, 500, "text/xml; charset=\"utf-8\"", fault(401, "Invalid Action"));
			}
		}
	}

	/** The answer to GetPositionInfo: the current track, its URI and its metadata. */
	private String positionInfo() {
		final String metadata = trackUri.isEmpty() ? ""
				: didl(Collections.singletonList(new String[] { trackTitle, trackUri }), "-1");
		// TrackDuration and RelTime are always 0:00:00 here, and Track is only 1 or 0. A real
		// speaker reports the track's length, the time played and its place in the queue.
		return envelope(AV_TRANSPORT, "GetPositionInfo",
				"<Track>" + (trackUri.isEmpty() ? 0 : 1) + "</Track>"
						+ "<TrackDuration>0:00:00</TrackDuration>"
						+ "<TrackMetaData>" + escape(metadata) + "</TrackMetaData>"
						+ "<TrackURI>" + escape(trackUri) + "</TrackURI>"
						+ "<RelTime>0:00:00</RelTime>"
						+ "<AbsTime>NOT_IMPLEMENTED</AbsTime>"
						+ "<RelCount>2147483647</RelCount>"
						+ "<AbsCount>2147483647</AbsCount>");
	}

	/** The answer to Browse: the stations from the index on, at most count of them (0: all). */
	private String browse(final int start, final int count) {
		final List<String[]> all = new ArrayList<String[]>(stations);
		final int from = Math.min(Math.max(start, 0), all.size());
		final int to = count <= 0 ? all.size() : Math.min(all.size(), from + count);
		final List<String[]> page = all.subList(from, to);
		return envelope(CONTENT_DIRECTORY, "Browse",
				"<Result>" + escape(didl(page, RADIO_STATIONS)) + "</Result>"
						+ "<NumberReturned>" + page.size() + "</NumberReturned>"
						+ "<TotalMatches>" + all.size() + "</TotalMatches>"
						+ "<UpdateID>1</UpdateID>");
	}

	/** A DIDL-Lite document with one item per {name, uri}. */
	private static String didl(final List<String[]> items, final String parentId) {
		final StringBuilder sb = new StringBuilder();
		sb.append("<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
				.append(" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"")
				.append(" xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\">");
		int index = 0;
		for (final String[] item : items) {
			sb.append("<item id=\"").append(escape(parentId)).append('/').append(index++)
					.append("\" parentID=\"").append(escape(parentId)).append("\" restricted=\"true\">");
			sb.append("<dc:title>").append(escape(item[0])).append("</dc:title>");
			sb.append("<upnp:class>object.item.audioItem.audioBroadcast</upnp:class>");
			sb.append("<res protocolInfo=\"*:*:*:*\">").append(escape(item[1])).append("</res>");
			sb.append("</item>");
		}
		sb.append("</DIDL-Lite>");
		return sb.toString();
	}

	private static String envelope(final String serviceType, final String action, final String arguments) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"" + SOAP_ENVELOPE + "\""
				+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
				+ "<u:" + action + "Response xmlns:u=\"" + serviceType + "\">" + arguments
				+ "</u:" + action + "Response></s:Body></s:Envelope>";
	}

	private static String fault(final int code, final String description) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"" + SOAP_ENVELOPE + "\""
				+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault>"
				+ "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
				+ "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
				+ "<errorDescription>" + escape(description) + "</errorDescription></UPnPError>"
				+ "</detail></s:Fault></s:Body></s:Envelope>";
	}

	/** The action element in the SOAP body of the request, or null if there is none. */
	private static Element readAction(final byte[] request) {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			final Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request));
			final Element body = firstChild(document.getDocumentElement(), "Body");
			return body == null ? null : firstChild(body, null);
		} catch (Exception e) {
			return null;
		}
	}

	private static String argument(final Element action, final String name) {
		final Element element = firstChild(action, name);
		return element == null ? null : element.getTextContent().trim();
	}

	private static Element firstChild(final Element parent, final String localName) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE
					&& (localName == null || localName.equals(child.getLocalName()))) {
				return (Element) child;
			}
		}
		return null;
	}

	private static int number(final String text, final int fallback) {
		try {
			return text == null ? fallback : Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String escape(final String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(final HttpExchange exchange, final int status, final String contentType,
			final String body) throws IOException {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(final String[] args) throws Exception {
		final SonosSpeakerStandIn speaker = new SonosSpeakerStandIn();
		InetAddress bind = InetAddress.getLoopbackAddress();
		int port = DEFAULT_PORT;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "--bind":
				bind = InetAddress.getByName(args[++i]);
				break;
			case "--port":
				port = Integer.parseInt(args[++i]);
				break;
			case "--track":
				final String uri = args[++i];
				final String title = i + 1 < args.length && !args[i + 1].startsWith("--") ? args[++i] : "";
				speaker.setCurrentTrack(uri, title);
				break;
			case "--station":
				speaker.addStation(args[i + 1], args[i + 2]);
				i += 2;
				break;
			default:
				System.err.println("usage: SonosSpeakerStandIn [--bind ADDR] [--port N] [--track URI [TITLE]]"
						+ " [--station NAME URI]...");
				System.exit(2);
			}
		}
		final int actualPort = speaker.start(bind, port);
		Runtime.getRuntime().addShutdownHook(new Thread(speaker::stop));
		System.out.println("Sonos speaker stand-in listening on " + bind.getHostAddress() + ":" + actualPort
				+ " with " + speaker.stations.size() + " stations, playing \"" + speaker.trackUri + "\"");
		Thread.currentThread().join();
	}
}
