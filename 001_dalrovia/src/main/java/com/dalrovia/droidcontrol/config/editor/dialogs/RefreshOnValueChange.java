/*
 * Refreshes the table viewer whenever the observed control type changes, so that viewer filters
 * reading the current type, such as ControlTypeFilter, run again.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.control.ControlType;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.TableViewer;

final class RefreshOnValueChange implements IValueChangeListener<ControlType> {
    private final TableViewer viewer;

    /* package */RefreshOnValueChange(TableViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void handleValueChange(ValueChangeEvent<? extends ControlType> event) {
        viewer.refresh();
    }
}
