/*
 * Copies the URI of a newly chosen radio station into the owning dialog's expression, as a string
 * expression built by EditorUtils.ofString.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.sonos.RadioStationData;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

final class RadioStationListener implements IValueChangeListener<RadioStationData> {

    private WriteEventSequenceEntryDialog owner;

    RadioStationListener(WriteEventSequenceEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleValueChange(ValueChangeEvent<? extends RadioStationData> event) {
        RadioStationData data = event.getObservableValue().getValue();
        // A null station leaves the expression alone; unlike the byte-array listener, no status
        // refresh follows.
        if (data != null) {
            owner.expression.setValue(EditorUtils.ofString(data.getUri()));
        }
    }

}
