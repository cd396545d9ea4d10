/*
 * Writes the colour currently shown by the owner's picker button into the observable value on
 * every selection or default selection, packing it as ARGB with the owner's alpha.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;

/**
 * Selection listener writing colour chooser selections to the observable
 * value.
 */
final class ColorSelectionListener implements SelectionListener {

    private ColorChooser owner;
    private final IObservableValue target;

    ColorSelectionListener(ColorChooser owner, IObservableValue target) {
        this.owner = owner;
        this.target = target;
    }

    public final void widgetSelected(SelectionEvent e) {
        applyColor(owner.picker.getColor());
    }

    public final void widgetDefaultSelected(SelectionEvent e) {
        applyColor(owner.picker.getColor());
    }

    private void applyColor(RGB rgb) {
        // A null colour leaves the value unchanged.
        if (rgb == null) {
            return;
        }
        // Example: alpha 0x80 and RGB(255,128,0) give 0x80FF8000; because the alpha fills bit 31,
        // any alpha of 0x80 or above yields a negative int.
        target.setValue((0xFF & owner.alpha) << 24 | (rgb.red & 0xFF) << 16 | (rgb.green & 0xFF) << 8 | (rgb.blue & 0xFF));
    }
}
