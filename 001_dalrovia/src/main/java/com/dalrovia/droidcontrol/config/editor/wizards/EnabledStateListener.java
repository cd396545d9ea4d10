/*
 * Reacts to a Boolean observable that switches a ButtonPage between its normal and manual modes.
 * When the value is false it marks the page's skippable page as skipped, and it enables or
 * disables the three given buttons to match. It then re-runs the given binding so that validation
 * reflects the new state.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Button;

final class EnabledStateListener implements IValueChangeListener<Boolean> {

	private ButtonPage page;
	private final Button firstButton;
	private final Button secondButton;
	private final Button thirdButton;
	private final Binding binding;

	EnabledStateListener(ButtonPage page, Button firstButton, Button secondButton, Button thirdButton, Binding binding) {
		this.page = page;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.thirdButton = thirdButton;
		this.binding = binding;
	}

	@Override
	@SuppressWarnings("boxing")
	public void handleValueChange(ValueChangeEvent<? extends Boolean> event) {
		// The value is unboxed, so the observable must not hold null here or a
		// NullPointerException is thrown.
		boolean enabled = event.getObservableValue().getValue();
		// In manual mode the page counts as skipped: it writes nothing and is always valid.
		page.skippablePage.setSkipped(!enabled);
		firstButton.setEnabled(enabled);
		secondButton.setEnabled(enabled);
		thirdButton.setEnabled(enabled);

		// trigger validation of the enabled state
		binding.updateTargetToModel();
	}
}
