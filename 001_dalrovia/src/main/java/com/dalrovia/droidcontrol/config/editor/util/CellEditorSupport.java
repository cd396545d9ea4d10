/*
 * Exposes an IConverter as a read-only value property. Reading a source object runs the converter,
 * and the converter's target type is the property's value type.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.ISimplePropertyListener;
import org.eclipse.core.databinding.property.value.SimpleValueProperty;

/**
 * Read-only value property whose value is computed by a converter
 *
 */
public final class CellEditorSupport<S, T> extends SimpleValueProperty<S, T> {

	private final IConverter<S, T> converter;

	public CellEditorSupport(IConverter<S, T> converter) {
		this.converter = converter;
	}

	@Override
	public final Object getValueType() {
		return converter.getToType();
	}

	@SuppressWarnings("unchecked")
	@Override
	public final T getValue(S source) {
		return doGetValue(source);
	}

	@Override
	protected final T doGetValue(S source) {
		return converter.convert(source);
	}

	/**
	 * Any write through this property fails, because a converted value has no source field to
	 * store it in.
	 */
	@Override
	protected final void doSetValue(S source, T value) {
		// read-only
		throw new UnsupportedOperationException(this.toString()+": Setter not supported on a converted value!");
	}

	/**
	 * Returning null adapts no native listener, so changes in the source are not observed through
	 * this property.
	 */
	@Override
	public final INativePropertyListener<S> adaptListener(
			ISimplePropertyListener<S, ValueDiff<? extends T>> listener) {
		return null;
	}

	@Override
	public final String toString() {
		return "IConverter#convert(source) <IConverter#getToType()>";
	}
}
