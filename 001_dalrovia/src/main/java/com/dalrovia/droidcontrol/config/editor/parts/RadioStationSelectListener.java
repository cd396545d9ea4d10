/*
 * Handles the radio station button: for a SonosAddress whose command type is SET_URI, opens a
 * RadioStationDialog on that address's connection configuration and writes the chosen
 * RadioStationData into the station value. For any other address, or none, the click is ignored.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.SonosCommandType;
import com.dalrovia.droidcontrol.config.SonosConnectionConfig;
import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.editor.dialogs.RadioStationDialog;
import com.dalrovia.sonos.RadioStationData;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the Sonos radio station selection button.
 */
final class RadioStationSelectListener extends SelectionAdapter {

    @SuppressWarnings("rawtypes")
    private ControlFactory factory;

    private final WritableValue addressValue;
    private final WritableValue stationValue;

    @SuppressWarnings("rawtypes")
	RadioStationSelectListener(ControlFactory factory, WritableValue addressValue, WritableValue stationValue) {
        this.factory = factory;
        this.addressValue = addressValue;
        this.stationValue = stationValue;
    }

    @Override
    public final void widgetSelected(SelectionEvent evt) {
        Address o = (Address) addressValue.getValue();
        // The guard covers null, non-Sonos addresses and Sonos commands other than SET_URI;
        // SonosUriButtonToggler applies the same test to decide whether such a button is shown.
        if (!(o instanceof SonosAddress) || ((SonosAddress) o).getCommandType() != SonosCommandType.SET_URI) {
            return;
        }

        // The cast assumes every SonosAddress carries a SonosConnectionConfig.
        SonosConnectionConfig config = (SonosConnectionConfig) o.getConnectionConfig();
        RadioStationData result = (RadioStationData) new RadioStationDialog(factory.context, config).openForResult();
        // A null result leaves the station value unchanged.
        if (result != null) {
            stationValue.setValue(result);
        }
    }
}
