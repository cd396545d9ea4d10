/*
 * Selects its IconCanvas on any mouse button press, which marks it selected, fires its selection
 * event and repaints it.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class IconMouseListener extends MouseAdapter {
    IconMouseListener(IconCanvas canvas1) {
        canvas = canvas1;
    }
    private IconCanvas canvas;

    @Override
    public final void mouseDown(final MouseEvent event) {
        canvas.select();
    }
}
