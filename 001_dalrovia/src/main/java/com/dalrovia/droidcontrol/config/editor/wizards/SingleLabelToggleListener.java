/*
 * Puts the blinds page into single-label mode when its single-label button is selected, and into
 * two-label mode otherwise.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SingleLabelToggleListener extends SelectionAdapter {
    private BlindsDetailsPage page;
    
    SingleLabelToggleListener(BlindsDetailsPage page) {
        this.page = page;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        page.updateFieldsEnabled(page.singleLabelButton.getSelection());
    }
}
