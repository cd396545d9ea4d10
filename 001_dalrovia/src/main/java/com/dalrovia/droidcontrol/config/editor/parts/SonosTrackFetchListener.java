/*
 * Handles the fetch button for a Sonos SET_URI address: runs GetCurrentSonosTrackRunnable for the
 * address's connection config inside a progress dialog and writes the track it reports into the
 * URI value. Other addresses, or none, make the click a no-op. Any failure is shown to the user in
 * an error dialog and logged as a warning through the factory's logger.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.SonosCommandType;
import com.dalrovia.droidcontrol.config.SonosConnectionConfig;
import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Listener for the Sonos track URI fetch button.
 */
final class SonosTrackFetchListener extends SelectionAdapter {

    private final WritableValue addressValue;
    /**
     * Used only for its shell, which parents the progress and error dialogs.
     */
    private final Button button;
    private final WritableValue uriValue;

    SonosTrackFetchListener(WritableValue addressValue, Button button, WritableValue uriValue) {
        this.addressValue = addressValue;
        this.button = button;
        this.uriValue = uriValue;
    }

    @Override
    public final void widgetSelected(SelectionEvent evt) {
        Address o = (Address) addressValue.getValue();
        if (!(o instanceof SonosAddress) || ((SonosAddress) o).getCommandType() != SonosCommandType.SET_URI) {
            return;
        }
        SonosConnectionConfig config = (SonosConnectionConfig) o.getConnectionConfig();

        GetCurrentSonosTrackRunnable runnable = new GetCurrentSonosTrackRunnable(config);
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(button.getShell());
        try {
            // run(true, true, ...) executes the runnable in a separate thread and lets the user
            // cancel; it returns once the runnable has finished, so getTrack is read only
            // afterwards.
            dialog.run(true, true, runnable);
            String track = runnable.getTrack();
            // A null track leaves the URI value unchanged.
            if (track == null) {
                return;
            }

            uriValue.setValue(track);
        } catch (Exception ex) {
            MessageDialog.openError(button.getShell(), Messages.ControlFactory_TitleErrorGetSonosTrack, Messages.ControlFactory_MessageErrorGetSonosTrack);
            ControlFactory.logger.warn("Error requesting current Sonos URI", ex); //$NON-NLS-1$
            return;
        }
    }
}
