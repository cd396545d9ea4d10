/*
 * Forwards each change of an observed boolean to the editor as the enabled state of one display
 * layout, fixed at construction.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.DisplayLayout;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

final class LayoutToggleListener implements IValueChangeListener<Boolean> {

    private ProfileDetailsEditor editor;

    private final DisplayLayout layout;

    LayoutToggleListener(ProfileDetailsEditor editor, DisplayLayout layout) {
        this.editor = editor;
        this.layout = layout;
    }

    @Override
    public final void handleValueChange(ValueChangeEvent<? extends Boolean> event) {
        // The value is read from the observable itself, not from the event's diff.
        Boolean value = event.getObservableValue().getValue();

        editor.setLayoutEnabled(layout, value);
    }
}
