/*
 * Forwards each widget selection event to its ImageChooserForm owner, which opens a preview;
 * default-selection events reach SelectionAdapter's empty handler.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ActionSelectionListener extends SelectionAdapter {
    ActionSelectionListener(ImageChooserForm owner1) {
        owner = owner1;
    }

    private ImageChooserForm owner;

    @Override
    public final void widgetSelected(final SelectionEvent e) {
        owner.openPreview();
    }
}
