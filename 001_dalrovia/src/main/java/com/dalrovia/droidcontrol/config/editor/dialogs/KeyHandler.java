package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.parts.IconCanvas;

import java.awt.Point;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Moves the focus and the selection between the icons of the gallery grid with the arrow keys.
 */
final class KeyHandler extends KeyAdapter {

	private ImageGalleryDialog dialog;

	/** The dialog passes a byte that the handler does not use. */
	KeyHandler(ImageGalleryDialog dialog, byte unused) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		// Keys other than the four arrows keep their default handling.
		switch (e.keyCode) {
		case SWT.ARROW_RIGHT:
			move(e, 1, 0);
			break;
		case SWT.ARROW_LEFT:
			move(e, -1, 0);
			break;
		case SWT.ARROW_UP:
			move(e, 0, -1);
			break;
		case SWT.ARROW_DOWN:
			move(e, 0, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Selects the icon next to the one that got the key event, by column and row delta. At the edge
	 * of the grid nothing happens.
	 */
	private void move(KeyEvent e, int columnDelta, int rowDelta) {
		// Arrow keys on other widgets keep their default handling.
		if (!(e.widget instanceof IconCanvas)) {
			return;
		}
		// Positions depend on the current column count, so they are computed again for each key.
		dialog.updatePositions();
		final IconCanvas current = (IconCanvas) e.widget;
		// Items are keyed by a point with the index as x and the group as y; from (2, 1), ARROW_UP
		// looks up (2, 0).
		final IconCanvas next = (IconCanvas) dialog.itemsByPosition.get(
				new Point(current.getIndex() + columnDelta, current.getGroup() + rowDelta));
		if (next != null) {
			// Focusing the icon lets the scrolled grid show it; selecting it fires the item callback.
			next.setFocus();
			next.setSelected(true);
		}
		// The arrow key is consumed even at the edge of the grid, so its default handling never
		// runs.
		e.doit = false;
	}
}
