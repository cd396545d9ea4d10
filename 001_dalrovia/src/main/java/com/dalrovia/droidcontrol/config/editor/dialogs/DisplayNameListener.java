package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConfigEntry;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.property.IProperty;
import org.eclipse.core.databinding.property.ISimplePropertyListener;
import org.eclipse.core.databinding.property.NativePropertyListener;

/**
 * Listens to one bean property (by default the display name) of the configuration entries shown in
 * the table of the JavaScript connection dialog.
 */
final class DisplayNameListener extends NativePropertyListener<ConfigEntry, ValueDiff<? extends String>> {

	/**
	 * One shared forwarder serves every entry, because it takes the entry from each event.
	 */
	private final PropertyChangeListener forwarder = new ConfigChangeForwarder(this);

	/** The name of the observed bean property. */
	private final String propertyName;

	/**
	 * propertyName must be the exact name the entry fires its change events under, or no event
	 * reaches the forwarder.
	 */
	DisplayNameListener(final IProperty property,
			final ISimplePropertyListener<ConfigEntry, ValueDiff<? extends String>> listener,
			final String propertyName) {
		super(property, listener);
		this.propertyName = propertyName;
	}

	/**
	 * Redeclared so the forwarder of this package, which receives the events, can report them.
	 */
	@Override
	protected final void fireChange(final ConfigEntry source, final ValueDiff<? extends String> diff) {
		super.fireChange(source, diff);
	}

	@Override
	protected final void doAddTo(final ConfigEntry source) {
		// Registering for the one named property means changes to other properties of the entry
		// fire nothing here.
		source.addPropertyChangeListener(propertyName, forwarder);
	}

	@Override
	protected final void doRemoveFrom(final ConfigEntry source) {
		// A null source is ignored on removal; adding has no such check.
		if (source != null) {
			source.removePropertyChangeListener(propertyName, forwarder);
		}
	}

}
