/*
 * Writes each change of the name page's value into the wizard's connection as its name, reading
 * the page's current value rather than the event's.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

final class ConnectionNameListener implements IValueChangeListener<String> {
    private ConnectionNamePage page;
    
    ConnectionNameListener(ConnectionNamePage page) {
        this.page = page;
    }
    
    @Override
    public void handleValueChange(ValueChangeEvent<? extends String> event) {
        page.wizard.connection.setName(page.nameValue.getValue());
    }
}
