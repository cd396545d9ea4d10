package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.commandserver.CommandServerResponseCode;
import com.dalrovia.droidcontrol.config.device.DeviceInfo;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.transfer.ProfileUploader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Uploads the profile file to each chosen device in turn, each through its own
 * {@link ProfileUploader}. The run stops at the first device that does not answer OK, so the
 * response code read afterwards is the one the dialog has to report.
 */
final class DeviceTransferRunnable implements IRunnableWithProgress {
	private final File file;
	private final Set<DeviceInfo> deviceInfos;
	/**
	 * OK until an upload has answered, so an empty device set reports nothing.
	 */
	private CommandServerResponseCode responseCode = CommandServerResponseCode.OK;

	/**
	 * The set is kept as given; its iteration order is the upload order.
	 */
	DeviceTransferRunnable(final File file, final Set<DeviceInfo> deviceInfos) {
		this.file = file;
		this.deviceInfos = deviceInfos;
	}

	@Override
	public final void run(final IProgressMonitor monitor) throws InvocationTargetException {
		// The uploader reports progress in bytes written, so the total work is the file length
		// once per device.
		monitor.beginTask(Messages.WifiTransferDialog_TaskTransferringProfile,
				(int) file.length() * deviceInfos.size());
		// For example, a 2,000,000-byte file sent to 3 devices is 6,000,000 units of work.
		try {
			// Devices after the first failed upload receive nothing.
			for (final DeviceInfo deviceInfo : deviceInfos) {
				WifiTransferDialog.LOG.info("Transferring profile {} to device {}", file.getName(), deviceInfo);
				// A cancel in the monitor makes the uploader abort, which the phone answers with
				// ACTION_ABORTED; that code also ends the loop.
				responseCode = new ProfileUploader(deviceInfo.getServerSocketAddresses(), monitor).upload(file);
				if (responseCode != CommandServerResponseCode.OK) {
					break;
				}
			}
		} catch (final IOException e) {
			// run may only throw InvocationTargetException, so the IOException is wrapped. The
			// response code keeps its last value.
			throw new InvocationTargetException(e);
		} finally {
			// The monitor is finished on every exit, including an exception.
			monitor.done();
		}
	}

	/**
	 * @return the response code of the last upload, to be read after run has returned
	 */
	final CommandServerResponseCode getResponseCode() {
		// After an IOException this is the code of the last completed upload, or OK if none
		// completed.
		return responseCode;
	}
}
