/*
 * On each resize, recomputes the content's preferred size for the scrolled composite's current
 * client width and sets it as the scrolled composite's minimum size, so the scrollbars follow the
 * content's height at that width.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Control adapter updating the minimum size of a scrolled composite from its
 * content on resize.
 */
final class ScrolledResizeAdapter extends ControlAdapter {

    private final ScrolledComposite scrolled;
    private final Composite content;

    ScrolledResizeAdapter(ScrolledComposite scrolled, Composite content) {
        this.scrolled = scrolled;
        this.content = content;
    }

    @Override
    public final void controlResized(ControlEvent e) {
        // Either widget missing or already disposed makes the event a no-op.
        if (scrolled == null || scrolled.isDisposed() || content == null || content.isDisposed()) {
            return;
        }

        Rectangle r = scrolled.getClientArea();
        if (r != null) {
            // The width fixes wrapping to the visible width while SWT.DEFAULT lets the height
            // grow; a 300-pixel client area yields the height the content needs at 300 pixels.
            scrolled.setMinSize(content.computeSize(r.width, SWT.DEFAULT));
        }
    }
}
