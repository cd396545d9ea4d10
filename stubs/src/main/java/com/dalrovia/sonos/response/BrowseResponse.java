/*
 * Stand-in for the Sonos client library the editor was built against (com.dalrovia.sonos), which is
 * not available here. Written from the editor's calls only, with just the members the editor uses.
 */
package com.dalrovia.sonos.response;

import com.dalrovia.sonos.RadioStationData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The answer to {@link com.dalrovia.sonos.command.BrowseCommand}: its Result argument is a DIDL-Lite
 * document whose items are the radio stations, each with a title and a resource URI.
 */
public class BrowseResponse extends SonosResponse {

	private final List<RadioStationData> stations = new ArrayList<RadioStationData>();

	/**
	 * @param values the result of sending the command
	 * @throws IOException if the answer has no Result or the Result is not DIDL-Lite XML
	 */
	public BrowseResponse(final Vector<?> values) throws IOException {
		final String didl = getValue(values, "Result").trim();
		if (didl.isEmpty()) {
			return;
		}
		final NodeList items = parse(didl).getDocumentElement().getChildNodes();
		for (int i = 0; i < items.getLength(); i++) {
			final Node item = items.item(i);
			if (item.getNodeType() == Node.ELEMENT_NODE && "item".equals(item.getLocalName())) {
				final String name = childText((Element) item, "title");
				final String uri = childText((Element) item, "res");
				// Items without a playable resource cannot be chosen as a station.
				if (uri != null && !uri.isEmpty()) {
					stations.add(new RadioStationData(name != null ? name : uri, uri));
				}
			}
		}
	}

	/**
	 * @return the stations in the order the speaker lists them, possibly empty
	 */
	public List<RadioStationData> getResult() {
		return stations;
	}

	private static String childText(final Element parent, final String localName) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && localName.equals(child.getLocalName())) {
				return child.getTextContent().trim();
			}
		}
		return null;
	}

	private static Document parse(final String xml) throws IOException {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Browse result is not valid DIDL-Lite", e);
		}
	}
}
