/*
 * Paints an IconCanvas: a selected canvas gets the system green background, otherwise its stored
 * background color, and the image is drawn on top.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

final class IconPaintListener implements PaintListener {
    private final Composite parent;
    private IconCanvas canvas;

    IconPaintListener(IconCanvas canvas1, Composite composite) {
        canvas = canvas1;
        parent = composite;
    }

    @Override
    public final void paintControl(final PaintEvent event) {
        // The background is set inside the paint handler, so a change in selection shows on the
        // next redraw.
        final Color color = this.canvas.selected ? this.parent.getShell().getDisplay().getSystemColor(SWT.COLOR_GREEN) : this.canvas.background;
        this.canvas.setBackground(color);
        if (this.canvas.image != null) {
            // The image is drawn two pixels above the top edge.
            event.gc.drawImage(this.canvas.image, 0, -2);
        }
    }
}
