/*
 * Links the displayed text of controls to Java bean change events. doAddTo registers one shared
 * forwarder for the bean properties that feed the displayed text of each control type, and
 * doRemoveFrom detaches the same names. The forwarder then calls fireChange with the changed
 * control. Both switches must list the same property names per type, since removal only undoes
 * what was added.
 */
package com.dalrovia.droidcontrol.config.editor.binding;

import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.observable.IDiff;
import org.eclipse.core.databinding.property.ISimplePropertyListener;
import org.eclipse.core.databinding.property.NativePropertyListener;

final class ControlConfigListener extends NativePropertyListener<ControlConfig, IDiff> {

	/**
	 * One forwarder serves all observed controls, which works because it reads the control from
	 * each event's source instead of storing it.
	 */
	private final PropertyChangeListener forwarder = new ControlConfigForwarder(this);

	public ControlConfigListener(ControlNoteProperty property, ISimplePropertyListener listener) {
		super(property, listener);
	}

	/**
	 * Redeclared so the forwarders of this package, which receive the events, can report them.
	 */
	@Override
	protected final void fireChange(ControlConfig source, IDiff diff) {
		super.fireChange(source, diff);
	}

	@Override
	protected final void doRemoveFrom(ControlConfig source) {
		ControlConfig control = source;
		// Removal returns quietly for a null source.
		if (control == null) {
			return;
		}
		ControlType controlType = control.getControlType();
		// Most types show only their label. Blinds also show their up and down labels and the
		// single-label switch, value displays show their value description, media buttons show
		// their type, and webcam viewers show their URL.
		switch (controlType) {
		case LABEL:
		case BUTTON:
		case SWITCH:
		case SCENE_BUTTON:
		case SLIDER:
		case SLIDER_SWITCH:
		case SNAPPER:
		case SNAPPER_SWITCH:
		case SQUEEZE_BOX_REMOTE:
		case RGB:
		case SIP_CALL:
			control.removePropertyChangeListener("label", forwarder);
			break;
		case BLINDS:
			control.removePropertyChangeListener("label", forwarder);
			control.removePropertyChangeListener("downLabel", forwarder);
			control.removePropertyChangeListener("upLabel", forwarder);
			control.removePropertyChangeListener("useSingleLabel", forwarder);
			break;
		case VALUE_DISPLAY:
			control.removePropertyChangeListener("label", forwarder);
			control.removePropertyChangeListener("valueDescription", forwarder);
			break;
		case MEDIA_BUTTON:
			control.removePropertyChangeListener("mediaButtonType", forwarder);
			break;
		case WEBCAM_VIEWER:
			control.removePropertyChangeListener("url", forwarder);
			break;
		// Any control type not listed fails here, so a new ControlType needs a case in both this
		// switch and the one in doAddTo.
		default:
			throw new IllegalStateException();
		}
	}

	@Override
	protected final void doAddTo(ControlConfig source) {
		ControlConfig control = source;
		ControlType controlType = control.getControlType();
		switch (controlType) {
		case LABEL:
		case BUTTON:
		case SWITCH:
		case SCENE_BUTTON:
		case SLIDER:
		case SLIDER_SWITCH:
		case SQUEEZE_BOX_REMOTE:
		case SNAPPER:
		case SNAPPER_SWITCH:
		case RGB:
		case SIP_CALL:
			control.addPropertyChangeListener("label", forwarder);
			break;
		case BLINDS:
			control.addPropertyChangeListener("label", forwarder);
			control.addPropertyChangeListener("downLabel", forwarder);
			control.addPropertyChangeListener("upLabel", forwarder);
			control.addPropertyChangeListener("useSingleLabel", forwarder);
			break;
		case VALUE_DISPLAY:
			control.addPropertyChangeListener("label", forwarder);
			control.addPropertyChangeListener("valueDescription", forwarder);
			break;
		case MEDIA_BUTTON:
			control.addPropertyChangeListener("mediaButtonType", forwarder);
			break;
		case WEBCAM_VIEWER:
			control.addPropertyChangeListener("url", forwarder);
			break;
		default:
			throw new IllegalStateException();
		}
	}

}
