package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

/**
 * Provides drag and drop feedback, for drags initiated from the grid viewer.
 */
final class GridDragSourceEffect extends DragSourceEffect {
	/** The image to show during drag. */
	private Image dragImage = null;

	/** The x drag start offset from the left border of the image. */
	private int offsetX = 0;

	/** The y drag start offset from the top border of the image. */
	private int offsetY = 0;
	private ProfileStructureViewer owner;

	/**
	 * Creates a new instance.
	 *
	 * @param owner	 the grid viewer the drag starts from
	 */
	public GridDragSourceEffect(ProfileStructureViewer owner) {
		super(owner._canvas);
		this.owner = owner;
	}

	/**
	 * Clears the image and recalculates its dimensions.
	 */
	@Override
	public final void dragStart(DragSourceEvent event) {
		// The earlier image is disposed first so each drag owns exactly one image.
		clearDragImage();

		// Determine the dimensions and offsets of the new image
		if(owner._dragSource != null) {
			// maxX and maxY start at 0, so the image always reaches the canvas origin side at
			// least; entries without bounds are skipped.
			int minX = Integer.MAX_VALUE;
			int minY = Integer.MAX_VALUE;
			int maxX = 0;
			int maxY = 0;
			for(GridLayoutEntry part : owner._dragSource.entries) {
				final CellBounds parentBounds = owner._cellStates.get(part);
				if(parentBounds == null) {
					continue;
				}
				final Rectangle bounds = parentBounds.bounds;
				if(bounds == null) {
					continue;
				}
				minX = Math.min(minX, bounds.x);
				minY = Math.min(minY, bounds.y);
				maxX = Math.max(maxX, bounds.x + bounds.width);
				maxY = Math.max(maxY, bounds.y + bounds.height);
			}

			// With no usable bounds the width stays negative, no image is made, and the drag shows
			// no image at zero offsets.
			Rectangle imageBounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
			if(imageBounds.width > 0 && imageBounds.height > 0) {
				dragImage = new Image(owner._canvas.getDisplay(), imageBounds);
				// Offsets place the cursor at the same spot inside the image as on the canvas; a
				// cursor at 50,40 over bounds starting at 30,20 gives 20,20.
				offsetX = event.x - imageBounds.x;
				offsetY = event.y - imageBounds.y;
				paintDragImage(imageBounds);
			}
		}
		event.image = dragImage;
		event.offsetX = offsetX;
		event.offsetY = offsetY;
		
	}

	/**
	 * Clears the image when a drag is finished.
	 */
	@Override
	public final void dragFinished(DragSourceEvent event) {
		clearDragImage();
	}

	/**
	 * Clears the drag image.
	 */
	private void clearDragImage() {
		if(dragImage != null) {
			dragImage.dispose();
		}
		dragImage = null;
		offsetX = 0;
		offsetY = 0;
	}

	/**
	 * Paints the image of the dragged elements.
	 *
	 * @param imageBounds	the pixel bounds of the area to paint
	 */
	private void paintDragImage(Rectangle imageBounds) {
		GC gc = new GC(dragImage);
		Transform tx = new Transform(dragImage.getDevice());
		// Shifting by the image origin lets items paint with their canvas coordinates into the
		// smaller image.
		tx.translate(-imageBounds.x, -imageBounds.y);
		gc.setTransform(tx);
		for(GridLayoutEntry part : owner._dragSource.entries) {
			owner.paintCellWithoutState(gc, part);
		}
		// The transform is never disposed here; only the GC is.
		gc.dispose();
	}
}
