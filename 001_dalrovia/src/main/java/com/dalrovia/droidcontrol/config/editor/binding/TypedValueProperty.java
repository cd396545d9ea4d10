/*
 * Base for the value properties here, which report a fixed value type given to the constructor and
 * must implement doGetValue. getValue is sealed and only delegates to the superclass.
 */
package com.dalrovia.droidcontrol.config.editor.binding;

import org.eclipse.core.databinding.property.value.SimpleValueProperty;

public abstract class TypedValueProperty<S, T> extends SimpleValueProperty<S, T> {

	private final Class<T> valueType;

	protected TypedValueProperty(Class<T> valueType) {
		this.valueType = valueType;
	}

	@Override
	public final T getValue(S source) {
		return super.getValue(source);
	}

	@Override
	protected abstract T doGetValue(S source);

	@Override
	public Object getValueType() {
		return valueType;
	}

}
