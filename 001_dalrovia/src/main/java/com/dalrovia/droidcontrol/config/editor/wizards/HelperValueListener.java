package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.sonos.RadioStationData;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * Passes the result of a helper button of a {@link ButtonPage} on to its value: a recorded infrared
 * command as a byte array, the current Sonos track or a radio station as the URI string.
 */
final class HelperValueListener implements IValueChangeListener<Object> {
    private final ButtonPage page;

    HelperValueListener(ButtonPage page) {
        this.page = page;
    }

    @Override
    public final void handleValueChange(ValueChangeEvent<? extends Object> event) {
        // The new value is read from the observable itself, so all three helper observables share
        // this one path.
        Object result = event.getObservableValue().getValue();
        // A null result leaves the value unchanged.
        if (result instanceof byte[]) {
            // A recorded infrared command arrives as bytes and becomes a byte value.
            page.valueObservable.setValue(EditorUtils.ofBytes((byte[]) result));
        } else if (result instanceof String) {
            // A String comes from the track helper; a radio station, handled below, gives only its
            // URI.
            page.valueObservable.setValue(EditorUtils.ofString((String) result));
        } else if (result instanceof RadioStationData) {
            page.valueObservable.setValue(EditorUtils.ofString(((RadioStationData) result).getUri()));
        }
    }
}
