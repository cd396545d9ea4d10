package com.dalrovia.codec;

/**
 * Thrown by ValueCodec when a quoted string or a '$'-enclosed byte array cannot be decoded.
 */
public final class CodecException extends Exception {

	/**
	 * The message is the only detail this exception carries; it is never given a cause.
	 */
	public CodecException(final String message)
	{
		super(message);
	}
}
