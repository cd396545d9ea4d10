/*
 * Wraps a colour picker button around an observable int holding a packed colour. The constructor
 * shows the current value on the button and registers a ColorSelectionListener, which writes each
 * pick back to the observable using the alpha kept here; setColor only updates the button and
 * drops the alpha byte.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

/**
 * Colour picker button. It handles the binding to the property value,
 * containing the colour as a 32bit-packed int.
 */
public final class ColorChooser {

    private static final RGB DEFAULT_COLOR = new RGB(100, 100, 100);

    final ColorChooserButton picker;
    /**
     * Alpha written into the top eight bits of every value the listener stores; only its low eight
     * bits are used.
     */
    int alpha;

    public ColorChooser(Composite parent, IObservableValue<Integer> value) {
        // Default alpha 0x80, that is 128 of 255.
        this(parent, value, 0x80);
    }

    public ColorChooser(Composite parent, IObservableValue<Integer> value, int alpha) {
        picker = new ColorChooserButton(parent);
        // A null initial value shows the grey default instead.
        setColor(value.getValue());
        this.alpha = alpha;
        SelectionListener l = new ColorSelectionListener(this, value);
        picker.getButton().addSelectionListener(l);
    }


    public final void setColor(Integer color) {
        if (color != null) {
            picker.setColor(toRgb(color));
        } else {
            picker.setColor(DEFAULT_COLOR);
        }
    }

    public final void setPickerEnabled(boolean enabled) {
        picker.getButton().setEnabled(enabled);
    }

    /**
     * Example: 0x80FF8000 gives r=0xFF, g=0x80, b=0x00; the shifts and masks discard the alpha
     * byte.
     */
    private static RGB toRgb(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color) & 0xFF;
        return new RGB(r, g, b);
    }
}
