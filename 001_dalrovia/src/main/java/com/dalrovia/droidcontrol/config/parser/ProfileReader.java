package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.Profile;

import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract interface for reading profiles.
 */
public interface ProfileReader {
	/**
	 * Parses a profile.
	 * 
	 * @param stream
	 *            An input stream of the configuration.
	 * @return The profile represented by the configuration data
	 * @throws ProfileParserException
	 *             Problems occurred while parsing the data.
	 * @throws IOException
	 *             An I/O problem occurred
	 */
	public Profile parse(InputStream stream) throws ProfileParserException,
			IOException;
}
