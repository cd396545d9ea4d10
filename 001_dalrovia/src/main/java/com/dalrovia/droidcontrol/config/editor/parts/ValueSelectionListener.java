/*
 * On widget selection, removes the image resource held in the WritableValue from the form's
 * resource configuration through ImageChooserForm.removeResource, then refreshes the form.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;

final class ValueSelectionListener extends SelectionAdapter {
    private final WritableValue value;
    private ImageChooserForm owner;

    ValueSelectionListener(ImageChooserForm owner1, WritableValue value1) {
        owner = owner1;
        value = value1;
    }

    @Override
    public final void widgetSelected(final SelectionEvent e) {
        ImageChooserForm.removeResource(owner, (ImageResource) this.value.getValue(), this.owner.resourceConfig);
        // The refresh runs after the removal so the form shows the updated configuration.
        this.owner.refresh();
    }
}
