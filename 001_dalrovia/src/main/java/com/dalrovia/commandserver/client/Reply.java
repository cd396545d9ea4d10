package com.dalrovia.commandserver.client;

import com.dalrovia.commandserver.CommandServerResponseCode;

import java.util.Collections;
import java.util.List;

/**
 * One server reply: its code and the text of each of its lines.
 */
final class Reply {

	private final CommandServerResponseCode code;
	private final List<String> lines;

	Reply(CommandServerResponseCode code, String text)
	{
		this(code, Collections.singletonList(text));
	}

	Reply(CommandServerResponseCode code, List<String> lines)
	{
		this.code = code;
		// The list is kept as given, not copied, so later changes to it show in toString.
		this.lines = lines;
	}

	final CommandServerResponseCode getCode()
	{
		return code;
	}

	/**
	 * Gives the lines in their wire form, e.g. "250-first" and "250 last", one per line.
	 */
	@Override
	public final String toString()
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < lines.size(); i++) {
			if (i > 0) {
				result.append('\n');
			}
			// Every line but the last gets '-' after the code and the last gets a space, so code
			// 250 with lines "a" and "b" gives "250-a\n250 b". An empty list gives an empty
			// string.
			result.append(code.getCode()).append(i < lines.size() - 1 ? '-' : ' ').append(lines.get(i));
		}
		return result.toString();
	}
}
