/*
 * Keeps the dialog's OK state and chosen station in step with the table selection.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.sonos.RadioStationData;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class StationSelectionListener implements ISelectionChangedListener {
	private RadioStationDialog dialog;

	StationSelectionListener(final RadioStationDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void selectionChanged(final SelectionChangedEvent event) {
	    // Status is updated before selectedStation, and an empty selection leaves the previous
	    // station in place; validate reads the viewer, not this value.
	    dialog.updateStatus();
	    final IStructuredSelection selection = (IStructuredSelection) dialog.stationViewer.getSelection();
	    if (!selection.isEmpty()) {
	    	final RadioStationData selected = (RadioStationData) selection.getFirstElement();
	    	dialog.selectedStation.setValue(selected);
	    }
    }
}
