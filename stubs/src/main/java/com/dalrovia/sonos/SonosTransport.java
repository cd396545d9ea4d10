/*
 * Stand-in for the Sonos client library the editor was built against (com.dalrovia.sonos), which is
 * not available here. Written from the editor's calls only, with just the members the editor uses.
 */
package com.dalrovia.sonos;

import com.dalrovia.sonos.command.SonosCommand;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Sends UPnP SOAP actions over HTTP to one speaker, given as "host:port" (Sonos speakers listen on
 * port 1400).
 * <p>
 * {@link #sendCommand(SonosCommand)} returns a {@link Vector} holding the action's output arguments
 * in the order of the answer, each as a {@code Map.Entry} of argument name and text; the response
 * classes read their values from it.
 */
public class SonosTransport {

	private static final String SOAP_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String SOAP_ENCODING = "http://schemas.xmlsoap.org/soap/encoding/";

	/** Bounds the wait for a speaker that is not reachable. */
	private static final int CONNECT_TIMEOUT_MILLIS = 3000;

	/** Bounds the wait for a speaker that accepts the connection but does not answer. */
	private static final int READ_TIMEOUT_MILLIS = 10000;

	private final String baseUrl;

	/** The connection of the request in progress, so that {@link #shutdown()} can close it. */
	private volatile HttpURLConnection connection;

	/**
	 * @param address the speaker as "host:port"
	 * @throws IllegalArgumentException if no address is given
	 */
	public SonosTransport(final String address) {
		if (address == null || address.isEmpty()) {
			throw new IllegalArgumentException("No speaker address given");
		}
		this.baseUrl = "http://" + address;
	}

	/**
	 * Sends the command and waits for the speaker's answer.
	 *
	 * @return a {@link Vector} of the output arguments, each a {@code Map.Entry<String, String>}
	 * @throws IOException if the speaker cannot be reached, answers with a SOAP fault or sends
	 *             something that is not a SOAP answer to the action
	 */
	public Object sendCommand(final SonosCommand command) throws IOException {
		final byte[] request = createEnvelope(command).getBytes(StandardCharsets.UTF_8);

		final HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + command.getControlPath())
				.openConnection();
		connection = conn;
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
			conn.setReadTimeout(READ_TIMEOUT_MILLIS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
			conn.setRequestProperty("SOAPACTION",
					"\"" + command.getServiceType() + "#" + command.getAction() + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(request);
			}

			final int status = conn.getResponseCode();
			// UPnP reports failed actions as HTTP 500 with a SOAP fault in the body.
			final InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + status + " from " + conn.getURL());
			}
			final byte[] answer;
			try {
				answer = in.readAllBytes();
			} finally {
				in.close();
			}
			return readAnswer(command, status, answer);
		} finally {
			conn.disconnect();
			connection = null;
		}
	}

	/**
	 * Closes the connection of a request still in progress. The transport keeps no other
	 * resources.
	 */
	public void shutdown() {
		final HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private static String createEnvelope(final SonosCommand command) {
		final StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<s:Envelope xmlns:s=\"").append(SOAP_ENVELOPE).append("\" s:encodingStyle=\"")
				.append(SOAP_ENCODING).append("\">");
		sb.append("<s:Body>");
		sb.append("<u:").append(command.getAction()).append(" xmlns:u=\"").append(command.getServiceType())
				.append("\">");
		for (final Map.Entry<String, String> argument : command.getArguments().entrySet()) {
			sb.append('<').append(argument.getKey()).append('>');
			sb.append(escape(argument.getValue()));
			sb.append("</").append(argument.getKey()).append('>');
		}
		sb.append("</u:").append(command.getAction()).append('>');
		sb.append("</s:Body>");
		sb.append("</s:Envelope>");
		return sb.toString();
	}

	private static String escape(final String text) {
		final StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static Vector<Object> readAnswer(final SonosCommand command, final int status, final byte[] answer)
			throws IOException {
		final Document document = parse(answer);
		final Element body = firstChild(document.getDocumentElement(), "Body");
		final Element result = body == null ? null : firstChild(body, null);
		if (result == null) {
			throw new IOException("HTTP " + status + ": no SOAP body in the answer to " + command.getAction());
		}
		if ("Fault".equals(result.getLocalName())) {
			throw new IOException(describeFault(command, result));
		}
		if (!(command.getAction() + "Response").equals(result.getLocalName())) {
			throw new IOException("Unexpected answer " + result.getLocalName() + " to " + command.getAction());
		}

		final Vector<Object> values = new Vector<Object>();
		for (Node child = result.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				values.add(new AbstractMap.SimpleImmutableEntry<String, String>(localName(child),
						child.getTextContent()));
			}
		}
		return values;
	}

	private static String describeFault(final SonosCommand command, final Element fault) {
		final StringBuilder sb = new StringBuilder("SOAP fault for ").append(command.getAction());
		final Element faultString = firstChild(fault, "faultstring");
		if (faultString != null) {
			sb.append(": ").append(faultString.getTextContent().trim());
		}
		// UPnP puts its own error code and description into the fault's detail element.
		final Element detail = firstChild(fault, "detail");
		final Element upnpError = detail == null ? null : firstChild(detail, "UPnPError");
		if (upnpError != null) {
			final Element code = firstChild(upnpError, "errorCode");
			final Element description = firstChild(upnpError, "errorDescription");
			if (code != null) {
				sb.append(" (UPnP error ").append(code.getTextContent().trim());
				if (description != null) {
					sb.append(' ').append(description.getTextContent().trim());
				}
				sb.append(')');
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the first child element with the given local name, or the first child element at all
	 * when no name is given.
	 */
	private static Element firstChild(final Element parent, final String name) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(localName(child)))) {
				return (Element) child;
			}
		}
		return null;
	}

	private static String localName(final Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	private static Document parse(final byte[] xml) throws IOException {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			final DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(new ByteArrayInputStream(xml));
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Answer is not valid XML", e);
		}
	}
}
