package com.dalrovia.droidcontrol.config.editor.infrared;

import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of a connection to an IR gateway that learns codes for the {@link InfraredCodeDialog}. It
 * holds the gateway's host and port from the connection config and runs the thread that reads the
 * gateway's replies: a subclass opens its socket in {@link #connect()}, then calls
 * {@code super.connect()}, which starts that thread; the thread calls {@link #receive()} until
 * {@link #disconnect()}. A reply that carries a learned code contains
 * {@link InfraredConnectionConfig#LEARN_COMMAND}.
 */
public abstract class InfraredConnection {

	private static final Logger log = LoggerFactory.getLogger(InfraredConnection.class);

	/** The dialog that shows the state of the recording. */
	protected final InfraredCodeDialog dialog;

	/** Host of the gateway. */
	protected final String address;

	/** TCP port of the gateway. */
	protected final int port;

	/**
	 * The status {@link #validate()} reports while no code has been recorded; {@link #showError}
	 * replaces it with the last error.
	 */
	protected IStatus errorStatus = ValidationStatus.error(Messages.InfraredRecorderDialog_ErrorNoIRCommandRecorded);

	/**
	 * Written on the UI thread and read by the receive thread, hence volatile.
	 */
	private volatile boolean connected;

	private Thread receiveThread;

	protected InfraredConnection(final InfraredCodeDialog dialog, final InfraredConnectionConfig config) {
		this.dialog = dialog;
		this.address = config.getAddress();
		this.port = config.getPort();
	}

	/**
	 * Starts the thread that reads the gateway's replies. Subclasses open the connection before
	 * calling this.
	 *
	 * @return true if the connection is up
	 */
	public boolean connect() {
		// Set before the thread starts; otherwise the loop could see false and end at once.
		connected = true;
		receiveThread = new Thread(new ReceiveLoop(), "IR receiver " + address + ":" + port);
		// A dialog closed without disconnecting does not keep the editor from exiting.
		receiveThread.setDaemon(true);
		receiveThread.start();
		// Always true here; only a subclass can report a failed open.
		return true;
	}

	/**
	 * Reads one reply of the gateway and handles it; blocks until a reply comes. Called over and
	 * over on the receive thread while connected. An exception ends the connection with an error.
	 */
	protected abstract void receive();

	/**
	 * Stops the receive thread. Subclasses close their connection, then call this.
	 */
	public void disconnect() {
		connected = false;
		final Thread thread = receiveThread;
		// Cleared first, so a second disconnect interrupts nothing.
		receiveThread = null;
		// A disconnect called on the receive thread itself, as from receive(), does not interrupt
		// that thread. The loop ends on the cleared flag instead.
		if (thread != null && thread != Thread.currentThread()) {
			thread.interrupt();
		}
	}

	/** Asks the gateway to learn the next code it receives. */
	abstract void sendLearnCommand();

	/** Makes the gateway send the recorded code. */
	public abstract void testCommand();

	/** @return the recorded code as stored on the control */
	public abstract byte[] getCommandBytes();

	/** @return OK once a code has been recorded, else the reason why not */
	public abstract IStatus validate();

	/**
	 * Keeps the message as the status of the recording and lets the dialog show it.
	 */
	protected void showError(final String message) {
		errorStatus = ValidationStatus.error(message);
		// refreshState() moves its work to the UI thread, so this may be called from the receive
		// thread.
		dialog.refreshState();
	}

	/** Calls {@link #receive()} on the receive thread until the connection is ended. */
	private final class ReceiveLoop implements Runnable {
		@Override
		public void run() {
			while (connected) {
				try {
					receive();
				} catch (Exception ex) {
					// A subclass closes its socket before it calls super.disconnect(), so a
					// disconnect on the UI thread throws here too while still connected. The failure
					// is judged on the UI thread, once such a disconnect has ended: then it is no error.
					Display.getDefault().asyncExec(() -> {
						if (connected) {
							log.error("Error receiving data from IR device {}:{}", address, port, ex);
							showError(Messages.InfraredRecorderDialog_ErrorRecordingIRData);
							dialog.resetRecording();
							// Dispatches to the subclass, so its socket is closed as well.
							disconnect();
						}
					});
					// After any exception receive() is never called again, even while the
					// connection is still flagged as connected.
					return;
				}
			}
		}
	}
}
