/*
 * Listener on a string-valued observable that reloads the profile structure editor on every
 * change, without looking at the old or new value in the event.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

final class StructureRefreshListener implements IValueChangeListener<String> {
    private ControlsGridLayoutDetailsEditor editor;
    
    StructureRefreshListener(ControlsGridLayoutDetailsEditor editor) {
        this.editor = editor;
    }

    @Override
    public void handleValueChange(ValueChangeEvent<? extends String> event) {
        editor.profileStructureEditor.reload();
    }
}
