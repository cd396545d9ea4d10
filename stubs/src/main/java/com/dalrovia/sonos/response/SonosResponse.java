/*
 * Stand-in for the Sonos client library the editor was built against (com.dalrovia.sonos), which is
 * not available here. Written from the editor's calls only, with just the members the editor uses.
 */
package com.dalrovia.sonos.response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Base of the responses: reads output arguments from the result of
 * {@link com.dalrovia.sonos.SonosTransport#sendCommand}, a list of {@code Map.Entry} of argument
 * name and text.
 */
public abstract class SonosResponse {

	/**
	 * @return the text of the named output argument
	 * @throws IOException if the answer lacks the argument
	 */
	protected static String getValue(final List<?> values, final String name) throws IOException {
		if (values != null) {
			for (final Object value : values) {
				if (value instanceof Map.Entry && name.equals(((Map.Entry<?, ?>) value).getKey())) {
					final Object text = ((Map.Entry<?, ?>) value).getValue();
					return text == null ? "" : text.toString();
				}
			}
		}
		throw new IOException("The answer has no " + name);
	}
}
