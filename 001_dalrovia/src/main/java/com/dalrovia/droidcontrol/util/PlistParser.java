/*
 * Converts an XML property list into org.json values in one pass of a pull parser. A private
 * instance holds the parse state: a stack of open containers, the container that receives values,
 * and the last key read. The plist element pushes a holder object with pending key "plist", so the
 * root value lands under that key. Dict and array elements are added to their parent, then pushed,
 * and popped on their end tags, while scalar elements are added directly.
 */
package com.dalrovia.droidcontrol.util;

import java.io.EOFException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Base64;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Lightweight XML plist parser producing JSON objects and arrays.
 */
public final class PlistParser {

	private PlistParser() {
	}

	public static JSONObject parse(Reader plistSource) {
		Object o = parseDocument(plistSource);
		// A top-level array parses without error in parseDocument but is rejected here.
		if (!(o instanceof JSONObject))
			throw new JSONException("Top-level dict expected");

		return (JSONObject) o;
	}

	/**
	 * The bottom entry is the holder pushed for the plist element; it is never popped, which is
	 * why the final check expects exactly one entry.
	 */
	private final ArrayList<Object> containerStack = new ArrayList<>();
	private JSONObject currentDict;
	private JSONArray currentArray;
	private String pendingKey;

	@SneakyThrows
	private static Object parseDocument(Reader plistSource) {
		try {
			PlistParser state = new PlistParser();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();

			// Skip initial BOM
			PushbackReader pbr = new PushbackReader(plistSource);
			// An empty source throws EOFException rather than yielding an empty document.
			int initialChar = pbr.read();
			if (initialChar == -1)
				throw new EOFException();
			if (initialChar != 0xfeff)
				pbr.unread(initialChar); // not a BOM
			
			parser.setInput(pbr);


			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String tagName = parser.getName();
					
					if (tagName.equalsIgnoreCase("plist")) {
						// !! ONLY supports one plist element
						state.pendingKey = "plist";
						state.pushContainer(new JSONObject());
					} else if (tagName.equalsIgnoreCase("key")) {
						// nextText leaves the parser on the element's end tag, and the loop's
						// next() steps past it, so these leaf end tags never reach the END_TAG
						// case.
						state.pendingKey = parser.nextText();
					} else if (tagName.equalsIgnoreCase("dict")) {
						JSONObject dict = new JSONObject();
						state.addValue(dict);
						state.pushContainer(dict);
					} else if (tagName.equalsIgnoreCase("array")) {
						JSONArray array = new JSONArray();
						state.addValue(array);
						state.pushContainer(array);
					} else if (tagName.equalsIgnoreCase("string")) {
						state.addValue(parser.nextText());
					} else if (tagName.equalsIgnoreCase("integer")) {
						state.addValue(parseInteger(parser.nextText()));
					} else if (tagName.equalsIgnoreCase("real")) {
						state.addValue(parseReal(parser.nextText()));
					} else if (tagName.equalsIgnoreCase("data")) {
						state.addValue(decodeData(parser.nextText()));
					} else if (tagName.equalsIgnoreCase("true")) {
						state.addValue(true);
					} else if (tagName.equalsIgnoreCase("false")) {
						state.addValue(false);
					} else {
						throw new JSONException("Unexpected element: " + tagName);
					}
					break;
				}

				case XmlPullParser.END_TAG: {
					String elementName = parser.getName();
					// Only containers pop; end tags of plist and of empty elements such as true
					// are ignored.
					if (elementName.equalsIgnoreCase("dict") || elementName.equalsIgnoreCase("array")) {
						if (state.containerStack.isEmpty())
							throw new JSONException("Empty stack");
						state.containerStack.remove(state.containerStack.size() - 1);
						// The holder must survive every pop, so one end tag too many empties the
						// stack here and fails.
						if (state.containerStack.isEmpty())
							throw new JSONException("Empty stack after pop");
						state.setCurrentContainer(state.containerStack.get(state.containerStack.size() - 1));
					}
					break;
				}
					
				}
			}
			
			if (state.containerStack.size() != 1)
				throw new JSONException("Invalid stack size");
			
			JSONObject documentContainer = (JSONObject) state.containerStack.get(0);
			// org.json's get throws if the plist element held no value.
			Object top = documentContainer.get("plist");
			return top;
		} catch (XmlPullParserException ex) {
			// Pull-parser errors are rethrown as JSONException with the original as cause.
			throw (JSONException) new JSONException(ex.toString()).initCause(ex);
		}
	}

	private static Object parseInteger(String text) {
		try {
			// Values beyond int range fall back to long, so "3000000000" becomes a Long; text out
			// of long range or not numeric throws.
			return Integer.parseInt(text);
		} catch (NumberFormatException ex) {
		}

		try {
			return Long.parseLong(text);
		} catch (NumberFormatException ex) {
			throw new JSONException(ex.toString());
		}
	}

	private static Double parseReal(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException ex) {
			throw new JSONException(ex.toString());
		}
	}

	private static JSONArray decodeData(String base64EncodedData) {
		byte[] bytes;

		try {
			bytes = Base64.getMimeDecoder().decode(base64EncodedData);
		} catch (IllegalArgumentException e) {
			throw (JSONException) new JSONException("Error parsing base64 encoded data").initCause(e);
		}

		// !! Return a JSONArray instead of a byte[]
		JSONArray data = new JSONArray();
		for (byte b : bytes)
			data.put(0xff & b);

		return data;
	}

	private void pushContainer(Object v) {
		containerStack.add(v);
		setCurrentContainer(v);
	}

	private void setCurrentContainer(Object current) {
		// Exactly one of currentDict and currentArray is non-null after this call, which is how
		// addValue picks its target.
		if (current instanceof JSONArray) {
			currentDict = null;
			currentArray = (JSONArray) current;
		} else if (current instanceof JSONObject) {
			currentDict = (JSONObject) current;
			currentArray = null;
		} else {
			throw new IllegalStateException();
		}
	}

	private void addValue(Object v) {
		if (currentArray != null) {
			// A pending key inside an array is an error, as is a dict value without one; after a
			// dict put the key is cleared so each key is used once.
			if (pendingKey != null)
				throw new JSONException("Unexpected key");
			currentArray.put(v);
		} else if (currentDict != null) {
			if (pendingKey == null)
				throw new JSONException("Missing key");
			currentDict.put(pendingKey, v);
			pendingKey = null;
		} else {
			throw new JSONException("Unexpected value " + v);
		}
	}

}
