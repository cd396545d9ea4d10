/*
 * Maps each server reply status to its three-digit numeric code, which is how replies are
 * recognized on the wire.
 */
package com.dalrovia.commandserver;

public enum CommandServerResponseCode {

	OK(200),
	WELCOME(220),
	GOODBYE(221),
	COMPLETION(250),
	GO_AHEAD(354),
	ACTION_ABORTED(451),
	INSUFFICIENT_STORAGE(452),
	ERROR_COMMAND_SYNTAX(500),
	ERROR_PARAMETER_SYNTAX(501),
	ERROR_REJECTED(550),
	ERROR_ALREADY_IMPORTED(551),
	ERROR_NOT_FOUND(552),
	ERROR_NOT_ALLOWED(553),
	ERROR_INTERNAL_ERROR(554),
	ERROR_LICENSE(555),
	ERROR_PROFILE_OUTDATED(556),
	ERROR_IMPORT_FAILED(557);

	private CommandServerResponseCode(int replyCode)
	{
		this.replyCode = replyCode;
	}

	private final int replyCode;

	public final int getCode()
	{
		return replyCode;
	}

	/**
	 * Searches every constant and returns null for a number none carries, such as 300;
	 * CommandClient turns that into an IOException.
	 */
	public static CommandServerResponseCode fromCode(int code)
	{
		for (CommandServerResponseCode responseCode : values()) {
			if (responseCode.replyCode == code) {
				return responseCode;
			}
		}

		return null;
	}
}
