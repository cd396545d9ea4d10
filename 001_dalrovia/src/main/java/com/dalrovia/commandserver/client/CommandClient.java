/*
 * Runs a line-based request/reply exchange with a command server over one TCP socket. connect
 * opens the socket, requires a 220 welcome, hands control to the subclass's onConnected, and
 * closes the socket when that returns or throws. Commands are UTF-8 lines, and replies are one or
 * more lines beginning with a three-digit code; a reply the caller did not expect ends the
 * exchange with an IOException. When several addresses race, the socket field is shared with
 * ConnectTask under this object's monitor.
 */
package com.dalrovia.commandserver.client;

import com.dalrovia.io.StreamUtils;
import com.dalrovia.commandserver.CommandServerResponseCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CommandClient<T> {

	static final Logger log = LoggerFactory.getLogger("CommandClient");

	private static Charset charset = Charset.forName("UTF-8");

	private final Set<InetSocketAddress> addresses = new HashSet<InetSocketAddress>();
	private Socket socket;
	private InputStream input;
	private OutputStream output;

	protected CommandClient(Set<InetSocketAddress> addresses)
	{
		this.addresses.addAll(addresses);
	}

	/**
	 * Connects to one of the addresses (trying all of them in parallel when there
	 * are several), waits for the welcome reply and runs {@link #onConnected()}.
	 * The socket is closed afterwards.
	 */
	@SneakyThrows
	public final T connect()
	{
		log.info("DeviceInfo contained {} addresses", addresses.size());

		// With one address it connects directly, with a 10 s connect timeout; with several, each
		// address gets its own ConnectTask on its own pool thread.
		if (addresses.size() == 1) {
			socket = new Socket();
			socket.setSoTimeout(10000);
			socket.connect(addresses.iterator().next(), 10000);
		} else {
			ExecutorService executor = Executors.newFixedThreadPool(addresses.size());
			ExecutorCompletionService<Socket> executorService = new ExecutorCompletionService<Socket>(executor);

			for (InetSocketAddress remoteAddress : addresses) {
				executorService.submit(new ConnectTask(this, remoteAddress));
			}

			// Results are taken in completion order until one yields a socket or every task has
			// reported. Once the socket is set under the monitor, later ConnectTasks close their
			// connections instead of returning them.
			for (int i = 0; i < addresses.size() && socket == null; i++) {
				try {
					Socket mySocketInt = (executorService.take().get());
					synchronized (this) {
						if (mySocketInt != null) {
							setSocket(mySocketInt);
						}
					}
				} catch (InterruptedException e) {
					log.warn("Interrupted while waiting for Socket to be opened.", e);
				} catch (ExecutionException e) {
					log.error("Error while trying to establish a connection.", e);
				}
			}

			executor.shutdown();
		}

		if (socket == null) {
			throw new IOException("Could not connect to device");
		}
		log.info("Using address {}.", socket.getInetAddress());

		// Sockets from ConnectTask have no read timeout, so it is set here; a reply read times out
		// after 10 s.
		socket.setSoTimeout(10000);

		try {
			input = socket.getInputStream();
			output = socket.getOutputStream();
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException e2) {
				// Ignore
			}

			throw e;
		}

		// The socket is closed whatever onConnected does, so every command must be sent from
		// inside onConnected.
		try {
			expectResponse(CommandServerResponseCode.WELCOME);

			return onConnected();
		} finally {
			closeSocket();
		}
	}

	protected abstract T onConnected();

	protected void onPushStart()
	{}

	protected void onPushEnd()
	{}

	/**
	 * Polled before each chunk in sendData; returning true makes it tell the server to abort.
	 */
	protected boolean isAborted()
	{
		return false;
	}

	protected void onBytesWritten(int byteCount)
	{}

	final synchronized Socket getSocket()
	{
		return socket;
	}

	private synchronized void setSocket(Socket socket)
	{
		this.socket = socket;
	}

	private void closeSocket()
	{
		try {
			socket.close();
		} catch (IOException e) {
			log.warn("Error closing socket", e);
		}
	}

	/**
	 * Announces the total size, then sends the data in chunks of at most 128 KiB,
	 * waiting for the server's reply after each chunk.
	 */
	@SneakyThrows
	protected final CommandServerResponseCode sendData(int totalByteCount, InputStream data)
	{
		CommandServerResponseCode statusCode;

		statusCode = sendCommandWithValue("total", totalByteCount,
				CommandServerResponseCode.GO_AHEAD,
				CommandServerResponseCode.INSUFFICIENT_STORAGE);

		if (statusCode != CommandServerResponseCode.GO_AHEAD) {
			return statusCode;
		}

		onPushStart();

		// 128 KiB is the largest length StreamUtils.readFully accepts. For example, 300000 bytes
		// go out as chunks of 131072, 131072 and 37856.
		byte[] buffer = new byte[0x20000];
		int remaining = totalByteCount;

		while (!isAborted()) {
			int chunkSize = Math.min(remaining, buffer.length);
			StreamUtils.readFully(data, buffer, chunkSize);

			// The payload is written only after the server answers the chunk header with 354; any
			// other reply throws.
			sendCommandWithValue("chunk", chunkSize, CommandServerResponseCode.GO_AHEAD);

			output.write(buffer, 0, chunkSize);

			onBytesWritten(chunkSize);

			remaining -= chunkSize;

			if (remaining == 0) {
				log.debug("Push data finished.");
				onPushEnd();

				// The read timeout is raised to 60 s only while waiting for the final reply, then
				// restored.
				socket.setSoTimeout(15 * 4 * 1000);

				statusCode = expectResponse(CommandServerResponseCode.OK,
						CommandServerResponseCode.ERROR_REJECTED,
						CommandServerResponseCode.ERROR_IMPORT_FAILED,
						CommandServerResponseCode.INSUFFICIENT_STORAGE);

				socket.setSoTimeout(10000);

				return statusCode;
			}

			// Between chunks the server may stop the transfer with 452 or 451, which is returned
			// to the caller.
			statusCode = expectResponse(CommandServerResponseCode.GO_AHEAD,
					CommandServerResponseCode.INSUFFICIENT_STORAGE,
					CommandServerResponseCode.ACTION_ABORTED);

			if (statusCode != CommandServerResponseCode.GO_AHEAD) {
				return statusCode;
			}
		}

		// Reached only when isAborted returns true: a zero-length chunk announces the abort, and
		// the server must confirm it with 451.
		return sendCommandWithValue("chunk", 0, CommandServerResponseCode.ACTION_ABORTED);
	}

	private CommandServerResponseCode sendCommandWithValue(String commandName, int value, CommandServerResponseCode... expectedCodes)
	{
		String command = commandName + ' ' + value;

		return sendCommand(command, expectedCodes);
	}

	protected final CommandServerResponseCode sendCommand(String command, CommandServerResponseCode... expectedCodes)
	{
		writeLine(command);

		return expectResponse(expectedCodes);
	}

	@SneakyThrows
	private void writeLine(String line)
	{
		log.debug("Sending: {}", line);
		line += '\n';

		output.write(line.getBytes(charset));
		output.flush();
	}

	@SneakyThrows
	private CommandServerResponseCode expectResponse(CommandServerResponseCode... expectedCodes)
	{
		Reply response = readReply();

		for (CommandServerResponseCode responseCode : expectedCodes) {
			if (response.getCode() == responseCode) {
				return response.getCode();
			}
		}

		throw new IOException("Unexpected response from server: " + response);
	}

	private Reply readReply()
			throws IOException
	{
		String line = readLine();

		CommandServerResponseCode code = parseResponseCode(line);
		// parseResponseCode runs first and rejects lines shorter than four characters, so
		// charAt(3) and substring(4) stay in range. The fourth character is a space on a final
		// line and '-' when more lines follow.
		boolean moreLines = isContinuationLine(line);
		String text = line.substring(4);

		if (!moreLines) {
			return new Reply(code, text);
		} else {
			// a multi-line reply: every line must carry the same code
			CommandServerResponseCode expectedContinuationCode = code;
			List<String> lines = new ArrayList<String>();
			lines.add(text);

			do {
				line = readLine();
				code = parseResponseCode(line);
				moreLines = isContinuationLine(line);
				text = line.substring(4);

				if (expectedContinuationCode != code) {
					throw new IOException("Unexpected code in consecutive line. Expected: "
							+ expectedContinuationCode + ", actual: " + code);
				}

				lines.add(text);
			} while (moreLines);

			return new Reply(code, lines);
		}
	}

	private static boolean isContinuationLine(String line)
			throws IOException
	{
		char c = line.charAt(3);

		if (c == ' ') {
			return false;
		} else if (c == '-') {
			return true;
		} else {
			throw new IOException("Unexpected response: " + line);
		}
	}

	private static CommandServerResponseCode parseResponseCode(String line)
			throws IOException
	{
		if (line.length() < 4) {
			throw new IOException("Unexpected response: " + line);
		}

		/*
		 * Parse response code portion of the line. For example:
		 * 100 Single line of reply text
		 */
		String strCode = line.substring(0, 3);

		// Parse code as integer
		int intCode;

		try {
			intCode = Integer.parseInt(strCode);
		} catch (NumberFormatException e) {
			throw new IOException("Not an integer response code: " + strCode);
		}

		CommandServerResponseCode code = CommandServerResponseCode.fromCode(intCode);

		if (code == null) {
			throw new IOException("Unknown response code: " + strCode);
		}

		return code;
	}

	private String readLine()
	{
		String line = StreamUtils.readLine(input);

		log.trace("Received: {}", line);

		return line;
	}
}
