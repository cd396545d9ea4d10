package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConfigEntry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** <p>Helper for {@link DisplayNameListener} that forwards any property change on
 * a {@link ConfigEntry} to it. */
final class ConfigChangeForwarder implements PropertyChangeListener {
    private DisplayNameListener owner;

    ConfigChangeForwarder(final DisplayNameListener owner) {
        this.owner = owner;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {
        // Sends no property name, so the listener treats it as a general change to that entry.
        this.owner.fireChange((ConfigEntry) evt.getSource(), null);
    }

}
