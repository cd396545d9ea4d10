/*
 * Listens for UI model events and tells the registry when a part it tracks is closed. A close is
 * taken to be an event whose NewValue is false and whose changed element is an MPart found in the
 * registry's openParts.
 */
package com.dalrovia.droidcontrol.config.editor.profiles;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Notifies the registry of part closed events.
 */
final class PartEventHandler implements EventHandler {

    private ProfileRegistry registry;

    PartEventHandler(ProfileRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final void handleEvent(Event event) {
        Object changedObject = event.getProperty("ChangedElement");
        Object newValue = event.getProperty("NewValue");

        // Part close event?
        if (! (Boolean) newValue && changedObject instanceof MPart) {
            if (registry.openParts.contains(changedObject)) {
                registry.removePart((MPart) changedObject);
            }
        }
    }

}
