package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Change listener setting the target observable value to {@code TRUE} when the
 * source observable value holds a non-null value.
 */
final class EnabledWhenPresentListener implements IChangeListener {

    private final IObservableValue source;
    private final IObservableValue target;

    EnabledWhenPresentListener(IObservableValue source, IObservableValue target) {
        this.source = source;
        this.target = target;
    }

    /**
     * Only ever switches the target on; a null source leaves it unchanged, so nothing here
     * disables it again.
     */
    public final void handleChange(ChangeEvent event) {
        if (source.getValue() != null) {
            target.setValue(Boolean.TRUE);
        }
    }
}
