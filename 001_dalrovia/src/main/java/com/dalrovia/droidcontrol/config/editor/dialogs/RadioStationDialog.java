/*
 * Lists the radio stations of a Sonos connection and returns the one the user picks.
 * createDialogArea builds a two-column table bound to the stations list and starts a
 * StationQueryThread against the first configured host, and that thread later fills the list on
 * the UI thread. Selection changes store the chosen station and revalidate, and OK stays disabled
 * until a row is selected. A double-click confirms when validation passes. dispose interrupts the
 * query thread.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.NetworkAddress;
import com.dalrovia.droidcontrol.config.SonosConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.sonos.RadioStationData;

import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RadioStationDialog extends ValidatedDialog {
	final static Logger log = LoggerFactory.getLogger(RadioStationDialog.class);

	/**
	 * StationSelectionListener sets this value, and getResult returns it after OK.
	 */
	final WritableValue<RadioStationData> selectedStation = new WritableValue<RadioStationData>();
	/**
	 * The table shows this observable list; AddStationsTask appends to it on the UI thread and the
	 * viewer follows through the binding.
	 */
	final WritableList<RadioStationData> stations = new WritableList<RadioStationData>();

	// SWT controls
	TableViewer stationViewer;

	private final SonosConnectionConfig config;
	private StationQueryThread queryThread;
	
	public RadioStationDialog(final IEclipseContext context, SonosConnectionConfig config) {
		super(context);
		this.config = config;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setSize(800, 600);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(Messages.ListSonosRadioStationsDialog_Title);
		setMessage(Messages.ListSonosRadioStationsDialog_Message + "\n" + Messages.ListSonosRadioStationsDialog_MessageAddRadioStations);
		

		final Composite area = (Composite) super.createDialogArea(parent);
		final Composite container = controlFactory.createGridContainer2(area, 3);
		final GridData textData = new GridData(GridData.FILL_BOTH);
		textData.horizontalSpan = 2;
		container.setLayoutData(textData);

		controlFactory.createTitleLabel(container,
				Messages.ListSonosRadioStationsDialog_LabelRadioStations,
				Messages.ListSonosRadioStationsDialog_ToolTipRadioStations);

		// SWT.SINGLE allows at most one selected row, which matches the single station getResult
		// returns.
		this.stationViewer = controlFactory.createMultiColumnTable(container, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		ControlFactory.addColumn(stationViewer, 40, Messages.ListSonosRadioStationsDialog_ColumnName);
		ControlFactory.addColumn(stationViewer, 60, Messages.ListSonosRadioStationsDialog_ColumnUri);
		
		EditorUtils.bindViewerProperties(stationViewer, stations, 
				PojoProperties.value("name", String.class),
				PojoProperties.value("uri", String.class));
		
		stationViewer.addSelectionChangedListener(new StationSelectionListener(this));
		stationViewer.addDoubleClickListener(new StationDoubleClickListener(this));
		
		
		// Query radio stations
		queryThread = new StationQueryThread(this, findHostAddress());
		// When no configured address has a usable host, the address handed to the thread is null.
		queryThread.start();

		return area;
	}

	/**
	 * Returns host:port for the first address with a non-empty host, e.g. host "speaker" with port
	 * 1400 gives "speaker:1400"; returns null if none qualifies.
	 */
	private String findHostAddress() {
		for (final NetworkAddress next : config.getAddresses()) {
			final String host = next.getHost();
			if (host != null && !host.isEmpty()) {
				return host + ":" + next.getPort();
			}
		}
		return null;
    }

	@Override
	protected void okPressed() {
		// makes okPressed() reachable from the double-click listener in this package
		super.okPressed();
	}

	@Override
    protected final void dispose() {
	    super.dispose();
	    // This is null if the dialog area was never created; interrupt only signals the thread and
	    // does not wait for it.
	    if (queryThread != null) {
	    	queryThread.interrupt();
	    }
    }

	@Override
    protected final IStatus validate() {
		// This reads the viewer's selection rather than selectedStation, so clearing the selection
		// disables OK even though selectedStation keeps its last value.
		if (stationViewer.getSelection().isEmpty()) {
			return ValidationStatus.error(Messages.ListSonosRadioStationsDialog_ErrorNoRadioStationSelected + "\n" + Messages.ListSonosRadioStationsDialog_MessageAddRadioStations);
		}
		return ValidationStatus.ok();
	}

	@Override
    public final Object getResult() {
		// This holds the last non-empty selection, or null if nothing was ever selected.
		return (selectedStation == null ? null : selectedStation.getValue());
	}
}
