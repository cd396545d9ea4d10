package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConfigEntry;
import com.dalrovia.droidcontrol.config.editor.binding.TypedValueProperty;

import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.ISimplePropertyListener;

/**
 * Read-only property giving the mandatory column text of a configuration entry: a check mark for a
 * mandatory entry, an empty text otherwise.
 */
final class MandatoryProperty extends TypedValueProperty<ConfigEntry, String> {

	/**
	 * The property holds no state, so one shared instance serves every use.
	 */
	static final MandatoryProperty INSTANCE = new MandatoryProperty();

	private MandatoryProperty() {
		super(String.class);
	}

	/**
	 * Read-only: values written through the property are ignored.
	 */
	@Override
	protected final void doSetValue(final ConfigEntry source, final String value) {
	}

	@Override
	protected final String doGetValue(final ConfigEntry source) {
		// An empty text rather than null keeps the cell of an optional entry blank.
		return source.isMandatory() ? "\u2713" : ""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public final INativePropertyListener<ConfigEntry> adaptListener(
			final ISimplePropertyListener<ConfigEntry, ValueDiff<? extends String>> listener) {
		// The listener is tied to the "mandatory" property, the one this text is derived from.
		return new DisplayNameListener(this, listener, "mandatory"); //$NON-NLS-1$
	}

}
