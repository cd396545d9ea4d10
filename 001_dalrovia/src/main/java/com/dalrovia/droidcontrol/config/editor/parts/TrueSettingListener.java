/*
 * Sets a target observable to Boolean.TRUE whenever a watched observable changes to a non-null
 * value; a change to null leaves the target untouched.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.value.IObservableValue;

final class TrueSettingListener implements IChangeListener {
    private final IObservableValue source;

    private final IObservableValue target;

    TrueSettingListener(final IObservableValue source1, final IObservableValue target1) {
        this.source = source1;
        this.target = target1;
    }

    @Override
    public final void handleChange(final ChangeEvent event) {
        // The source is read again rather than taken from the event, so its current value decides.
        if (this.source.getValue() != null) {
            this.target.setValue(Boolean.TRUE);
        }
    }
}
