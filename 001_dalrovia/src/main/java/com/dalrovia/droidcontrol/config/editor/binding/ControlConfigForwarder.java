/*
 * Relays bean property changes of a control to the owning ControlConfigListener. It takes the
 * changed control from the event source, so one instance can serve many controls.
 */
package com.dalrovia.droidcontrol.config.editor.binding;

import com.dalrovia.droidcontrol.config.control.ControlConfig;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ControlConfigForwarder implements PropertyChangeListener {

	private ControlConfigListener owner;

	ControlConfigForwarder(ControlConfigListener owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		ControlConfig control = (ControlConfig) evt.getSource();
		owner.fireChange(control, null);
	}

}
