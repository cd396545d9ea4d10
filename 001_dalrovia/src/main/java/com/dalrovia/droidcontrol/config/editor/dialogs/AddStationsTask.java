/*
 * Appends stations fetched by StationQueryThread to the dialog's station list; it is queued with
 * asyncExec so the list changes on the UI thread.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import java.util.List;

final class AddStationsTask implements Runnable {
	private StationQueryThread queryThread;
	private final List stations;

	AddStationsTask(final StationQueryThread queryThread, final List stationList) {
		super();
		this.queryThread = queryThread;
		this.stations = stationList;
	}

	@Override
	public final void run() {
		queryThread.dialog.stations.addAll(stations);
	}
}
