/*
 * Wraps a bean property observable so that writes from data binding become ObservableValueCommand
 * operations run through the editor History, making each edit undoable. Reads and change events
 * pass through the DecoratingObservableValue base to the wrapped observable. observeInteger
 * additionally wraps the result in IntegerObservableValue.
 */
package com.dalrovia.droidcontrol.config.editor.commands;

import com.dalrovia.droidcontrol.config.editor.history.History;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.DecoratingObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public final class HistoryObservableValue<T> extends DecoratingObservableValue<T> {

	public static IObservableValue<Integer> observeInteger(Realm realm, History history, String propertyName,
			Class<Integer> propertyClass, Object bean) {
		IObservableValue<Integer> value = observe(realm, history, propertyName, propertyClass, bean);
		return new IntegerObservableValue(value);
	}

	public static <T> IObservableValue<T> observe(Realm realm, History history, String propertyName,
			Class<T> propertyClass, Object bean) {
		IObservableValue<T> source = BeanProperties.value(propertyName, propertyClass).observe(realm, bean);
		return new HistoryObservableValue<T>(history, source);
	}

	private final History history;
	private final IObservableValue<T> observable;

	private HistoryObservableValue(History history, IObservableValue<T> observable) {
		// Passing false keeps the wrapped observable alive when this decorator is disposed.
		super(observable, false);
		this.history = history;
		this.observable = observable;
	}

	@Override
	public void setValue(T value) {
		checkRealm();
		// The command is given the wrapped observable, not this decorator, because its redo and
		// undo call setValue on what it holds, while setValue here only issues a new command.
		history.execute(new ObservableValueCommand<T>(observable, value));
	}
}
