/*
 * Pushes each change of a ConfigValuePage's text into that page's ConfigEntry, reading the page's
 * current value rather than the event's.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

final class ConfigValueListener implements IValueChangeListener<String> {
    private ConfigValuePage page;
    
    ConfigValueListener(ConfigValuePage page) {
        this.page = page;
    }
    
    @Override
    public void handleValueChange(ValueChangeEvent<? extends String> event) {
        page.configEntry.setValue(page.value.getValue());
    }
}
