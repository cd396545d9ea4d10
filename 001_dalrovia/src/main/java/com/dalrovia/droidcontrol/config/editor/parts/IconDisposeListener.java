/*
 * Disposes the image shown by a label when that label is disposed, unless the image is already
 * disposed, so it is released along with the widget that displays it.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;

final class IconDisposeListener implements DisposeListener {
	private final Label label;

	IconDisposeListener(Label label) {
		this.label = label;
	}

	@Override
	public final void widgetDisposed(DisposeEvent e) {
		Image image = label.getImage();
		if(image != null && !image.isDisposed()) {
			image.dispose();
		}
	}
}
