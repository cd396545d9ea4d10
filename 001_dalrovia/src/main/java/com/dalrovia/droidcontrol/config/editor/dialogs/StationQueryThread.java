/*
 * Worker thread that opens a Sonos transport to the given address, sends a browse command and
 * wraps the reply as a station list. Results and failures are both handed to the dialog on the UI
 * thread through asyncExec, and the finally block shuts the transport down once it was created.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.sonos.SonosTransport;
import com.dalrovia.sonos.command.BrowseCommand;
import com.dalrovia.sonos.response.BrowseResponse;

import java.util.List;
import java.util.Vector;

import org.eclipse.swt.widgets.Shell;

final class StationQueryThread extends Thread {
	private final String address;
	private SonosTransport transport;

	RadioStationDialog dialog;

	public StationQueryThread(final RadioStationDialog radioDialog, final String address) {
		super();
		this.dialog = radioDialog;
		this.address = address;
	}

	@Override
	public final void run() {
		transport = null;
		try {
			transport = new SonosTransport(address);
			final BrowseCommand command = new BrowseCommand();
			final Vector resultObjects = (Vector) transport.sendCommand(command);
			final BrowseResponse response = new BrowseResponse(resultObjects);
			final List stationList = response.getResult();
			// A null or empty result posts nothing, so the table stays empty and no error is
			// shown.
			if (stationList != null && !stationList.isEmpty()) {
				Shell shell;
				// getShell returns null once the dialog has closed, in which case nothing is
				// posted.
				if ((shell = dialog.getShell()) != null) {
					shell.getDisplay().asyncExec(new AddStationsTask(this, stationList));
				}
			}
		} catch (Exception e) {
			RadioStationDialog.log.error("Error querying radio stations", e);
			final String message = Messages.ListSonosRadioStationsDialog_ErrorCouldNotGetRadioStations;
			Shell shell;
			if ((shell = dialog.getShell()) != null) {
				shell.getDisplay().asyncExec(new ShowErrorTask(this, message));
			}
		} finally {
			if (transport != null) {
				transport.shutdown();
			}
		}
	}
}
