package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.SonosAddress;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * Presets the button type of the {@link MediaButtonPage} when a Sonos command address is chosen on
 * the address page of the {@link MediaButtonWizard}.
 */
final class SonosCommandListener implements IValueChangeListener<Address> {
    /**
     * The page whose button type is preset; one listener serves one page.
     */
    private final MediaButtonPage page;

    SonosCommandListener(MediaButtonPage page) {
        this.page = page;
    }

    @Override
    public final void handleValueChange(ValueChangeEvent<? extends Address> event) {
        Address address = event.getObservableValue().getValue();
        // Other addresses, and no address, leave the button type as it is.
        if (address instanceof SonosAddress) {
            // Each change to a Sonos address presets the type again, replacing whatever the page
            // showed before.
            page.setCommand(((SonosAddress) address).getCommandType());
        }
    }
}
