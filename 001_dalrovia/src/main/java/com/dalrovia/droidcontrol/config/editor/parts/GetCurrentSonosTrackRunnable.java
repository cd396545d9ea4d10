/*
 * Asks a Sonos device for its current track inside a JFace progress operation and keeps the answer
 * for getTrack() to read once run() has returned. The first configured address with a non-empty
 * host is used as host:port, a SonosTransport is opened to it, one GetCurrentTrackCommand is sent
 * and its Vector reply is parsed by GetCurrentTrackResponse. Every exception is wrapped in
 * InvocationTargetException, as IRunnableWithProgress requires, and the monitor is marked done
 * whether the query succeeds or fails.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.NetworkAddress;
import com.dalrovia.droidcontrol.config.SonosConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.sonos.SonosTransport;
import com.dalrovia.sonos.command.GetCurrentTrackCommand;
import com.dalrovia.sonos.response.GetCurrentTrackResponse;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runnable for getting current track from device
 */

public final class GetCurrentSonosTrackRunnable implements IRunnableWithProgress {
	private final SonosConnectionConfig device;
	/**
	 * Null until run() has produced a result, and null again after a run that found no usable
	 * address.
	 */
	private String track;

	public GetCurrentSonosTrackRunnable(SonosConnectionConfig device) {
		this.device = device;
	}

	@Override
	public final void run(IProgressMonitor progressMonitor) throws InvocationTargetException {
		progressMonitor.beginTask(String.format(Messages.GetCurrentSonosTrackRunnable_MessageQueryingTrackFormatString, device.getAddressRepresentation()), 1);
		try {
			String address = null;
			for(NetworkAddress addressObj : device.getAddresses()) {
				String tmp = addressObj.getHost();
				if(tmp != null && !tmp.isEmpty()) {
					address = tmp + ":" + addressObj.getPort();
					break;
				}
			}
			// With no address that has a host there is no query, and track becomes null instead of
			// an error being raised.
			if(address == null) {
				track = null;
			}
			else {
				SonosTransport transport = null;
				try {
					Vector result;
					transport = new SonosTransport(address);
					result = (Vector) transport.sendCommand(new GetCurrentTrackCommand());
					track = new GetCurrentTrackResponse(result).getResult();
				}
				finally {
					if(transport != null) {
						transport.shutdown();
					}
				}
			}
		}
		catch(Exception ex) {
			throw new InvocationTargetException(ex);
		}
		finally {
			progressMonitor.done();
		}
	}

	public final String getTrack() {
		return track;
	}

}
