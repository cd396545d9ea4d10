/*
 * Runs when the step-size radio button is selected, delegating to updateStepControls, which sets
 * useStepSize and enables the step-size spinner.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class StepSizeSelectionListener extends SelectionAdapter {
    private SliderWizardPage owner;

    StepSizeSelectionListener(final SliderWizardPage owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        owner.updateStepControls();
    }
}
