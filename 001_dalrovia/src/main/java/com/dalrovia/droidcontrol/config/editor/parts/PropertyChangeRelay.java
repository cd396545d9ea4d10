/*
 * Refreshes the ImageChooserForm reached through its ValueChangeHandler whenever any property of
 * the observed bean changes, whatever the property name.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PropertyChangeRelay implements PropertyChangeListener {
    private ValueChangeHandler owner;

    PropertyChangeRelay(ValueChangeHandler handler) {
        owner = handler;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
        owner.owner.refresh();
    }
}
