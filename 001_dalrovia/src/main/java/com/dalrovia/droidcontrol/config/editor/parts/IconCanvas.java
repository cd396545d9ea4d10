/*
 * Draws one icon image inside a bordered SWT canvas that a mouse press selects, turning its
 * background green and firing SWT.Selection events to listeners added through addSelectedListener.
 * The image is scaled on construction when both target sizes are positive. The canvas also keeps a
 * key, an index and a group for its caller. Painting and mouse handling go to IconPaintListener
 * and IconMouseListener, which read the package-visible fields directly.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TypedListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.resources.MediaIconLoader;

public class IconCanvas extends Canvas {

	private static final Logger LOG = LoggerFactory.getLogger(IconCanvas.class);
	final Image image;
	final Color background;
	boolean selected = false;
	private int index;
	private int group;
	private final String key;

	public IconCanvas(final Composite parent, final int w, final int h, final Image image, final String key, final Color background) {
		super(parent, SWT.BORDER);
		// A zero or negative width or height keeps the given image unscaled.
		this.image = w > 0 && h > 0 ? EditorUtils.scaleImage(image, w, h) : image;
		this.key = key;
		this.background = background;
		String name = MediaIconLoader.toImageName(key);
		int index2 = MediaIconLoader.parseIndex(key);
		// A parsed index of -1 shows the bare name; otherwise the index is padded to three digits,
		// so 7 becomes 007.
		setToolTipText(index2 == -1 ? name : String.format("%s - Icon index: %03d", name, index2));
		addPaintListener(new IconPaintListener(this, parent));
		addMouseListener(new IconMouseListener(this));
	}

	protected final void select() {
		setSelected(true);
	}

	@Override
	public Point computeSize(final int hint, final int vint, final boolean changed) {
		final int width = this.image == null || this.image.isDisposed() ? 0 : this.image.getBounds().width;
		final int height = this.image == null || this.image.isDisposed() ? 0 : this.image.getBounds().height;
		// A hint of SWT.DEFAULT (-1) means no preference, so the image size plus 4 pixels is used;
		// a 32x32 image gives 36x36.
		final int eWidth = hint == -1 ? width + 4 : hint;
		final int eHeight = vint == -1 ? height + 4 : vint;
		return new Point(eWidth, eHeight);
	}

	public final boolean isSelected() {
		return this.selected;
	}

	public final void setSelected(final boolean selected) {
		this.selected = selected;
		if (selected) {
			// Only selecting fires the event; deselecting just redraws so the background reverts.
			notifyListeners(SWT.Selection, new Event());
		}
		redraw();
	}

	public final void addSelectedListener(final SelectionListener selection) {
		addListener(SWT.Selection, new TypedListener(selection));
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(final int index) {
		this.index = index;
	}

	public final int getGroup() {
		return this.group;
	}

	public final void setGroup(final int group) {
		this.group = group;
	}

	public final String getKey() {
		return this.key;
	}

	@Override
	public void dispose() {
		super.dispose();
		// A selected canvas does not dispose its image and only logs the key. An unselected canvas
		// disposes the image it holds, which is the caller's own image when no scaling happened.
		if (!this.selected && this.image != null) {
			this.image.dispose();
		} else {
			LOG.info("Not disposing selected image {}", this.key);
		}
	}

}
