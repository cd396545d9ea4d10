/*
 * Runs when the stepless radio button is selected, delegating to updateStepControls, which clears
 * useStepSize and disables the step-size spinner.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class StepSelectionListener extends SelectionAdapter {
    private SliderWizardPage owner;

    StepSelectionListener(final SliderWizardPage owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        owner.updateStepControls();
    }
}
