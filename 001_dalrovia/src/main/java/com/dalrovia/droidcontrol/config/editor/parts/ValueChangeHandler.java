/*
 * When the observed image resource changes to a non-null resource, attaches a PropertyChangeRelay
 * to it so that later property changes refresh the ImageChooserForm.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;

final class ValueChangeHandler implements IValueChangeListener<ImageResource> {
    ValueChangeHandler(ImageChooserForm owner1) {
        owner = owner1;
    }

    ImageChooserForm owner;

    @Override
    public final void handleValueChange(final ValueChangeEvent<? extends ImageResource> event) {
        final ImageResource resource = event.getObservableValue().getValue();
        if (resource != null) {
            // A new relay is added on every such change, including a repeat of the same resource.
            resource.addPropertyChangeListener(new PropertyChangeRelay(this));
        }
    }
}
