package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;

/** Value change listener to sync two {@link WritableValue}s. */
final class ValueSyncListener implements IValueChangeListener<Object> {
  private final WritableValue target;
  private final WritableValue source;

  /**
   * @param target Value to update.
   * @param source Value to take the update value from.
   */
  ValueSyncListener(WritableValue target, WritableValue source) {
    this.target = target;
    this.source = source;
  }

  @Override
  public final void handleValueChange(ValueChangeEvent<? extends Object> event) {
    // Reads the source value directly, not the event's new value, so the target always mirrors the
    // source.
    target.setValue(source.getValue());
  }
}
