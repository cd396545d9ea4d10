/*
 * Edits a pause entry as a count and a DelayUnit, converting to and from the milliseconds a
 * DelayEntry stores. The constructor splits an existing delay using the largest unit that divides
 * it evenly, and getResult multiplies the two back together. Both values are registered with the
 * inherited observables.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.DelayEntry;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.util.EnumSet;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;

/**
 * The dialog to edit a pause entry into an event sequence.
 */
public final class EditPauseEventSequenceEntryDialog extends EventSequenceEntryDialog {

	/**
	 * The number of delay units to wait.
	 */
	private final WritableValue<Integer> delayValue = new WritableValue<>();

	/**
	 * The unit (seconds, millis...) of the delay.
	 */
	private final WritableValue<DelayUnit> unitValue = new WritableValue<>();

	/**
	 * The constructor.
	 * 
	 * @param context
	 *            Eclipse context containing all services.
	 * @param delay
	 *            the original pause entry, may be {@code null}.
	 */
	public EditPauseEventSequenceEntryDialog(final IEclipseContext context, final DelayEntry delay) {
		super(context);

		// Without an entry to edit, the dialog starts from a 100 ms pause.
		final DelayEntry entry = delay != null ? delay : new DelayEntry(100);

		final int delayMillis = entry.getDelay();
		// For 90000 ms, MINUTES leaves a remainder (90000 % 60000 = 30000), so the unit is SECONDS
		// and the count is 90. For 120000 ms the unit is MINUTES and the count is 2.
		final DelayUnit delayUnit = DelayUnit.forMillis(delayMillis);
		final int millis = delayMillis / delayUnit.getMultiplier();
		delayValue.setValue(millis);
		unitValue.setValue(delayUnit);

		// Both values are added to the inherited observables collection.
		observables.addObservable(delayValue);
		observables.addObservable(this.unitValue);
	}

	@Override
	protected final Control createDialogArea(final Composite parent) {
		final Composite top = (Composite) super.createDialogArea(parent);

		final Composite valueGroup = controlFactory.createFormContainer(top);

		//  The delay
		final Spinner delaySpinner = controlFactory.createSpinner(valueGroup,
				Messages.EditPauseEventSequenceEntryDialog_LabelDelay,
				Messages.EditPauseEventSequenceEntryDialog_ToolTipDelay, delayValue, 1, 3 * 60 * 60 * 1000);
		((GridData) delaySpinner.getLayoutData()).horizontalSpan = 1;
		unitValue.addValueChangeListener(new DelayUnitMaximumListener(delaySpinner));

		controlFactory.createCombo(valueGroup, EnumSet.allOf(DelayUnit.class),
				unitValue);

		return top;
	}

	@Override
	final String getShellTitle() {
		return Messages.EditPauseEventSequenceEntryDialog_ShellTitle;
	}

	@Override
	protected final SequenceEntry getResult() {
		final Integer selection = delayValue.getValue();
		final DelayUnit unit = unitValue.getValue();

		// The reverse of the constructor's split; for example, 90 with SECONDS gives 90 × 1000 =
		// 90000 ms.
		final int millis = selection.intValue() * unit.getMultiplier();
		return new DelayEntry(millis);
	}

	public enum DelayUnit {
		MILLISECONDS(1),
		SECONDS(1000),
		MINUTES(60 * 1000),
		;

		private final int multiplier;

		private DelayUnit(final int multiplier) {
			this.multiplier = multiplier;
		}

		public final int getMultiplier() {
			return multiplier;
		}

		/**
		 * Returns the largest unit which divides the given milliseconds evenly.
		 */
		public static DelayUnit forMillis(final int millis) {
			// The default covers inputs below 1; for example, 0 fails the millis >= 1 test and
			// stays MILLISECONDS.
			DelayUnit result = DelayUnit.MILLISECONDS;
			// values() runs in declaration order from smallest to largest multiplier, and each
			// later unit that divides evenly overwrites the result, so the largest one wins. For
			// 120000 all three divide, giving MINUTES.
			for (final DelayUnit unit : DelayUnit.values()) {
				final int mult = unit.multiplier;
				if (millis >= mult) {
					if ((millis % mult) == 0) {
						result = unit;
					}
				}
			}
			return result;
		}

	}
}
