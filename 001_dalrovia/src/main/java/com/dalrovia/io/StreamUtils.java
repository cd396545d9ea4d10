/*
 * Blocking stream helpers: copying a whole stream, filling a buffer with an exact byte count, and
 * reading one text line.
 */
package com.dalrovia.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public final class StreamUtils {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Copies until read returns -1, then closes both streams even if copying fails; out is closed
	 * even if closing in throws.
	 */
	public static void copy(InputStream in, OutputStream out)
			throws IOException
	{
		try {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) >= 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}

	public static void copy(Reader in, Writer out)
			throws IOException
	{
		try {
			char[] buffer = new char[512];
			int length;
			while ((length = in.read(buffer)) >= 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}

	/**
	 * Loops because one read may return fewer bytes than asked. Lengths outside 0 to 128 KiB are
	 * refused, and a stream that ends early throws EOFException.
	 */
	public static void readFully(InputStream in, byte[] buffer, int length)
			throws IOException
	{
		if (length < 0 || length > 0x20000) {
			throw new IndexOutOfBoundsException();
		}

		int count = 0;

		while (count < length) {
			int len;
			if ((len = in.read(buffer, count, length - count)) >= 0) {
				count += len;
				continue;
			}

			throw new EOFException();
		}
	}

	/**
	 * Reads one UTF-8 line terminated by '\n' (a trailing '\r' is dropped).
	 * Throws EOFException if the stream ends before any byte was read.
	 */
	@SneakyThrows
	public static String readLine(InputStream in)
	{
		List<Byte> bytes = new ArrayList<Byte>();
		int c;

		while (true) {
			if ((c = in.read()) == -1 && bytes.size() == 0) {
				throw new EOFException();
			}

			if (c == -1 || c == '\n') {
				break;
			}

			bytes.add((byte) c);

			// A line may hold at most 8192 bytes before its terminator, and the 8193rd throws. A
			// stream that ends mid-line returns the bytes read so far.
			if (bytes.size() > 8192) {
				throw new IOException("max line length exceeded");
			}
		}

		int len;

		if ((len = bytes.size()) > 0 && bytes.get(len - 1) == '\r') {
			bytes.remove(len - 1);
		}

		byte[] bytes2 = new byte[bytes.size()];

		for (int i = 0; i < bytes2.length; i++) {
			bytes2[i] = bytes.get(i);
		}

		return new String(bytes2, UTF8);
	}
}
