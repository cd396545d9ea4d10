package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * Any change to a bound grid dimension shows the custom layout warning, once.
 */
final class GridLayoutChangeListener implements IValueChangeListener<Integer> {
   private ControlsGridLayoutDetailsEditor editor;
    
    GridLayoutChangeListener(ControlsGridLayoutDetailsEditor editor) {
        this.editor = editor;
    }

    @Override
    public void handleValueChange(ValueChangeEvent<? extends Integer> event) {
        ControlsGridLayoutDetailsEditor.showCustomLayoutWarning(editor);
    }
}
