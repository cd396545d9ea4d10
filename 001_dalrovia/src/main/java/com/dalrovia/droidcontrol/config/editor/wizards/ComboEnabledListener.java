/*
 * Mirrors a boolean observable onto a combo viewer: each change enables or disables the viewer's
 * control to match the new value.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.ComboViewer;

final class ComboEnabledListener implements IValueChangeListener<Boolean> {
    private final ComboViewer viewer;
    
    ComboEnabledListener(ComboViewer viewer) {
        this.viewer = viewer;
    }

    public void handleValueChange(ValueChangeEvent<? extends Boolean> event) {
        // A null value would throw on unboxing.
        boolean enabled = event.getObservableValue().getValue();
        viewer.getControl().setEnabled(enabled);
    }
}
