/*
 * Follows the active part through workbench events and moves an active flag between the objects of
 * those parts, so that at most one ActivationListener is marked active.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.help.ActivationListener;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Propagates the activation state to the object of the active part.
 */
final class PartSelectionHandler implements EventHandler {

    private ActivationListener activeComponent;
    private MPart activePart;

    @Override
    public final void handleEvent(final Event event) {
        final Object newValue;
        MPart inputPart;
        ActivationListener part;

        // An event whose ELEMENT is not an MPart, including one where it is missing, is ignored
        // and leaves the state unchanged.
        if (!((newValue = event.getProperty(UIEvents.EventTags.ELEMENT)) instanceof MPart)) {
            return;
        }

        inputPart = (MPart) newValue;

        // A repeat event for the part already recorded does nothing.
        if (activePart == inputPart) {
            return;
        }

        activePart = inputPart;

        final Object object;

        // A part whose object is not an ActivationListener maps to null. That turns the previous
        // listener off without turning another one on.
        part = inputPart == null ? null : (!((object = inputPart.getObject()) instanceof ActivationListener) ? null : (ActivationListener) object);

        if (activeComponent != part) {
            if (activeComponent != null) {
                activeComponent.setActive(false);
            }

            activeComponent = part;

            if (activeComponent != null) {
                activeComponent.setActive(true);
            }
        }
    }
}
