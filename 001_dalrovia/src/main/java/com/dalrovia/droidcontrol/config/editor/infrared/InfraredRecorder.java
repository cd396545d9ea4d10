package com.dalrovia.droidcontrol.config.editor.infrared;

import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

import lombok.SneakyThrows;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens on the IR port for new IR commands and displays them in the
 * {@link InfraredCodeDialog infrared code dialog}.
 */
public class InfraredRecorder extends InfraredConnection {

	private static final Logger log = LoggerFactory.getLogger(InfraredRecorder.class);

	private Socket socket;

	private BufferedReader reader;

	private BufferedWriter writer;

	String command = null;

	private String lastLine = null;

	/** Initialize a new InfraredRecorder. */
	public InfraredRecorder(InfraredCodeDialog dialog, final InfraredConnectionConfig config) {
		super(dialog, config);
	}

	/**
	 * Connects to the IR device and sends the command to the device to start
	 * learning IR data.
	 */
	@Override
	public boolean connect() {
		try {
			log.debug("Connecting to IR device {}:{}", address, port);
			socket = new Socket();
			// The two-second timeout bounds the wait for an unreachable device; on failure the
			// user sees an error and connect returns false.
			socket.connect(new InetSocketAddress(address, port), 2000);
			reader = new BufferedReader( new InputStreamReader(socket.getInputStream()) );
			writer = new BufferedWriter( new OutputStreamWriter(socket.getOutputStream()) );

			// Switch the device to ASCII mode.
			writer.write("ASCI");
			writer.flush();
			super.connect();

			// Learning starts only after the base connection is set up.
			sendLearnCommand();
			return true;
		} catch (IOException ex) {
			log.error("Error creating Socket", ex);
			showError(Messages.InfraredRecorderDialog_ErrorConnection);
		}
		return false;
	}

	/**
	 * Reads a line from the IR device and handles recorded commands.
	 */
	@Override
	@SneakyThrows
	protected void receive() {
		if (reader != null) {
			// Blocks until the device sends a line; null means the stream has ended.
			lastLine = reader.readLine();
			log.debug("Received data: {}", lastLine);
			if (lastLine != null && !lastLine.isEmpty()) {
				if (lastLine.contains(InfraredConnectionConfig.LEARN_COMMAND)) {
					// A learn reply carries the recorded code as its third space-separated token;
					// shorter replies are ignored.
					String[] parts = lastLine.split(" ");
					if (parts.length >= 3) {
						command = parts[2];
						log.info("Recorded IR command: {}", command);
						// The dialog may only be touched on the UI thread, so the update is posted
						// there.
						Display.getDefault().asyncExec(new RecordedCommandNotifier(this));
					}
				} else if (lastLine.contains("Timeout")) {
					// Send learn command again
					sendLearnCommand();
				}
			} else if (lastLine == null) {
				// The device has closed the connection; the connection ends with an error.
				throw new EOFException("Connection closed by IR device");
			}
		} else {
			// Thrown through SneakyThrows when receive is called before connect has created the
			// reader.
			throw new IOException("Reader is null");
		}
	}

	/** Closes the connection to the IR device. */
	@Override
	public void disconnect() {
		try {
			if (writer != null) {
				writer.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException ex) {
			//ignore
		}
		super.disconnect();
	}

	/** Sends the "learn" command. */
	@Override
	void sendLearnCommand() {
		// Does nothing until connect has opened the socket and writer.
		if (socket != null && writer != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("A").append("learn").append("\r\n");

			String data = sb.toString();
			log.debug("Sending data: {}", data);
			try {
				writer.write(data);
				writer.flush();
				dialog.setMessage(Messages.InfraredRecorderDialog_MessageWaitingToRecord);
			} catch (IOException ex) {
				log.error("Error sending learn command", ex);
				showError(Messages.InfraredRecorderDialog_ErrorCouldNotStartLearning);
				// On failure the dialog leaves recording mode, so it does not keep waiting for a
				// reply that will never come.
				dialog.resetRecording();
			}
		}
	}

	/** Tests the recorded IR command by sending it to the device. */
	@Override
	public void testCommand() {
		try {
			if (command != null && !command.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				// The recorded code follows "sndhex H" and the command ends with CRLF; nothing is
				// sent while no code has been recorded.
				sb.append("A").append("sndhex H").append(command).append("\r\n");
				
				String data = sb.toString();
				log.debug("Sending data: {}", data);
				writer.write(data);
				writer.flush();
			}
		} catch (Exception ex) {
			log.error("Error while testing recorded IR command", ex);
		}
	}

	@Override
	public byte[] getCommandBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Uses the platform default charset and throws NullPointerException while no command
			// has been recorded.
			out.write(command.getBytes());
			out.flush();
		} catch (IOException ex) {
			log.error("Error writing bytes.", ex);
		}
		return out.toByteArray();
	}

	@Override
	public IStatus validate() {
		// A dialog result is valid only after a non-empty command has been recorded.
		if (command == null || command.isEmpty()) {
			return errorStatus;
		}
		return ValidationStatus.ok();
	}
}
