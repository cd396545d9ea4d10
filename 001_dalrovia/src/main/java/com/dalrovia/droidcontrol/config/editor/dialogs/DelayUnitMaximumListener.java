package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.dialogs.EditPauseEventSequenceEntryDialog.DelayUnit;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Spinner;

/**
 * Keeps the longest pause at three hours whatever the unit: a change of the unit sets the delay
 * spinner's maximum to three hours in that unit.
 */
final class DelayUnitMaximumListener implements IValueChangeListener<DelayUnit> {

	/** Three hours in milliseconds, the maximum of the spinner in milliseconds. */
	private static final int MAXIMUM_MILLIS = 3 * 60 * 60 * 1000;

	private final Spinner spinner;

	DelayUnitMaximumListener(final Spinner spinner) {
		super();
		this.spinner = spinner;
	}

	@Override
	public void handleValueChange(final ValueChangeEvent<? extends DelayUnit> event) {
		final DelayUnit unit = event.diff.getNewValue();
		// A null unit is ignored, and a disposed spinner is skipped because SWT throws on access
		// to disposed widgets.
		if (unit != null && !spinner.isDisposed()) {
			// Three hours is 10,800,000 ms. A unit with multiplier 1000 gets a maximum of 10,800,
			// and one with 60,000 gets 180; the division truncates.
			spinner.setMaximum(MAXIMUM_MILLIS / unit.getMultiplier());
		}
	}
}
