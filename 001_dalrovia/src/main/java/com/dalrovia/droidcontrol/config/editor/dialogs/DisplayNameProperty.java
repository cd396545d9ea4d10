/*
 * Exposes the text of a configuration entry's display name as a typed data-binding value property.
 * Change tracking goes through a DisplayNameListener that subscribes to the entry's "displayName"
 * bean events and reports them as value changes.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConfigEntry;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.editor.binding.TypedValueProperty;

import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.ISimplePropertyListener;

/**
 * Read-only property giving the display name of a configuration entry in the current language, or
 * null if the entry has none.
 */
final class DisplayNameProperty extends TypedValueProperty<ConfigEntry, String> {

	/**
	 * One shared instance serves every binding, since the property keeps no per-entry state.
	 */
	static final DisplayNameProperty INSTANCE = new DisplayNameProperty();

	private DisplayNameProperty() {
		super(String.class);
	}

	@Override
	protected final void doSetValue(final ConfigEntry source, final String value) {
	}

	@Override
	protected final String doGetValue(final ConfigEntry source) {
		final LocalizedString displayName = source.getDisplayName();
		// An entry without a display name yields null instead of throwing.
		return displayName == null ? null : displayName.getText();
	}

	@Override
	public final INativePropertyListener<ConfigEntry> adaptListener(
			final ISimplePropertyListener<ConfigEntry, ValueDiff<? extends String>> listener) {
		// The name must match the bean property the entry fires changes for, or bound views would
		// miss renames.
		return new DisplayNameListener(this, listener, "displayName"); //$NON-NLS-1$
	}

}
