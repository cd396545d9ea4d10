/*
 * Gives a config entry's localized description as a read-only String property for data binding,
 * and one shared instance serves every binding. Reading returns the description's text, or null
 * when the entry has none. Listeners are adapted into a DisplayNameListener for the property named
 * description.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConfigEntry;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.editor.binding.TypedValueProperty;

import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.ISimplePropertyListener;

/**
 * Read-only property giving the description of a configuration entry in the current language, or
 * null if the entry has none.
 */
final class DescriptionProperty extends TypedValueProperty<ConfigEntry, String> {

	/**
	 * The constructor is private, so this is the only instance.
	 */
	static final DescriptionProperty INSTANCE = new DescriptionProperty();

	private DescriptionProperty() {
		super(String.class);
	}

	/**
	 * Writes are ignored, so a bound target cannot change the description.
	 */
	@Override
	protected final void doSetValue(final ConfigEntry source, final String value) {
	}

	@Override
	protected final String doGetValue(final ConfigEntry source) {
		final LocalizedString description = source.getDescription();
		return description == null ? null : description.getText();
	}

	@Override
	public final INativePropertyListener<ConfigEntry> adaptListener(
			final ISimplePropertyListener<ConfigEntry, ValueDiff<? extends String>> listener) {
		return new DisplayNameListener(this, listener, "description"); //$NON-NLS-1$
	}

}
