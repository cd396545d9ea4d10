/*
 * Stand-in for image.editor.ui.gui.ImageEditorDialog of the outside image crop editor component
 * image.editor.ui, which no package registry serves. Written from its callers in the editor
 * (ImageCropListener): a JFace dialog that opens the chosen image (or lets the user choose one),
 * shows the crop area at the asked aspect ratio, lets the user move and resize it, and on OK has
 * the ImageEditor write the modified and the cropped file. SWT and JFace only.
 */
package image.editor.ui.gui;

import image.editor.ui.manager.ImageEditor;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for choosing an image and its crop area.
 */
public class ImageEditorDialog extends Dialog {

	/** Size of the corner handles in screen pixels. */
	private static final int HANDLE = 8;

	/** Smallest crop width or height in image pixels. */
	private static final int MIN_SIZE = 4;

	/** The crop session. */
	private final ImageEditor editor;

	/** The image shown, {@code null} until one is loaded. */
	private Image image;

	/** Width and height of the loaded image. */
	private int imageWidth;
	private int imageHeight;

	/** The crop area in image pixels. */
	private java.awt.Rectangle crop;

	/** The canvas showing image and crop area. */
	private Canvas canvas;

	/** Shows the file name, image size and crop size. */
	private Label infoLabel;

	/** What the pressed mouse does: 0 nothing, 1 move, 2 resize. */
	private int dragMode;

	/** The fixed corner while resizing, in image pixels. */
	private double anchorX;
	private double anchorY;

	/** Crop area and pointer at the start of a move. */
	private java.awt.Rectangle dragStartCrop;
	private Point dragStartPoint;

	/**
	 * Creates the dialog.
	 *
	 * @param parentShell the parent shell
	 * @param editor the crop session; receives the crop area and writes the files on OK
	 */
	public ImageEditorDialog(Shell parentShell, ImageEditor editor) {
		super(parentShell);
		this.editor = editor;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Crop image");
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));

		Button openButton = new Button(area, SWT.PUSH);
		openButton.setText("Open image...");
		openButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				chooseImage();
			}
		});

		infoLabel = new Label(area, SWT.NONE);
		infoLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		canvas = new Canvas(area, SWT.DOUBLE_BUFFERED | SWT.BORDER);
		GridData canvasData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		canvasData.widthHint = 640;
		canvasData.heightHint = 480;
		canvas.setLayoutData(canvasData);
		canvas.addPaintListener(this::paint);
		CropMouseHandler mouseHandler = new CropMouseHandler();
		canvas.addMouseListener(mouseHandler);
		canvas.addMouseMoveListener(mouseHandler);
		canvas.addDisposeListener(e -> disposeImage());

		loadImage();
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		updateState();
	}

	@Override
	protected void okPressed() {
		if (crop == null)
			return;
		editor.setCropArea(crop);
		try {
			editor.save();
		} catch (IOException e) {
			MessageDialog.openError(getShell(), "Crop image", e.getMessage());
			return;
		}
		super.okPressed();
	}

	/**
	 * Lets the user choose an image file and loads it.
	 */
	private void chooseImage() {
		FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
		fileDialog.setFilterExtensions(new String[] { "*.jpg;*.jpeg;*.png;*.JPG;*.JPEG;*.PNG" });
		fileDialog.setFilterNames(new String[] { "Images (*.jpg, *.jpeg, *.png)" });
		File current = editor.getSourceFile();
		if (current != null && current.getParentFile() != null)
			fileDialog.setFilterPath(current.getParentFile().getPath());
		String path = fileDialog.open();
		if (path == null)
			return;
		editor.setSourceFile(new File(path));
		loadImage();
	}

	/**
	 * Loads the editor's source image, if any, and its crop area.
	 */
	private void loadImage() {
		disposeImage();
		crop = null;
		ImageData data = null;
		try {
			data = editor.getImageData();
		} catch (IOException e) {
			MessageDialog.openError(getParentShell(), "Crop image", e.getMessage());
		}
		if (data != null) {
			image = new Image(canvas.getDisplay(), data);
			imageWidth = data.width;
			imageHeight = data.height;
			crop = editor.getCropArea();
		}
		updateState();
		canvas.redraw();
	}

	private void disposeImage() {
		if (image != null && !image.isDisposed())
			image.dispose();
		image = null;
	}

	/**
	 * Updates the information text and the OK button.
	 */
	private void updateState() {
		if (infoLabel != null && !infoLabel.isDisposed()) {
			File source = editor.getSourceFile();
			if (crop == null)
				infoLabel.setText(source == null ? "Open an image to crop." : "The image cannot be read.");
			else
				infoLabel.setText(String.format("%s (%d x %d), crop %d x %d, ratio %s", source.getName(), imageWidth,
						imageHeight, crop.width, crop.height, editor.getRatio().isFixed() ? editor.getRatio() : "free"));
		}
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null)
			ok.setEnabled(crop != null);
	}

	/**
	 * @return the image bounds on the canvas: the image scaled to fit, centred
	 */
	private Rectangle imageBounds() {
		Rectangle client = canvas.getClientArea();
		double scale = Math.min((double) client.width / imageWidth, (double) client.height / imageHeight);
		int width = Math.max(1, (int) Math.round(imageWidth * scale));
		int height = Math.max(1, (int) Math.round(imageHeight * scale));
		return new Rectangle((client.width - width) / 2, (client.height - height) / 2, width, height);
	}

	/**
	 * @return the crop area on the canvas
	 */
	private Rectangle cropBounds() {
		Rectangle b = imageBounds();
		double scale = (double) b.width / imageWidth;
		int x = b.x + (int) Math.round(crop.x * scale);
		int y = b.y + (int) Math.round(crop.y * scale);
		int x2 = b.x + (int) Math.round((crop.x + crop.width) * scale);
		int y2 = b.y + (int) Math.round((crop.y + crop.height) * scale);
		return new Rectangle(x, y, x2 - x, y2 - y);
	}

	private void paint(PaintEvent e) {
		GC gc = e.gc;
		Rectangle client = canvas.getClientArea();
		gc.setBackground(canvas.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.fillRectangle(client);
		if (image == null || crop == null)
			return;
		Rectangle b = imageBounds();
		gc.setInterpolation(SWT.HIGH);
		gc.drawImage(image, 0, 0, imageWidth, imageHeight, b.x, b.y, b.width, b.height);

		// Darken what lies outside the crop area.
		Rectangle c = cropBounds();
		gc.setAlpha(140);
		gc.setBackground(canvas.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		gc.fillRectangle(b.x, b.y, b.width, c.y - b.y);
		gc.fillRectangle(b.x, c.y + c.height, b.width, b.y + b.height - c.y - c.height);
		gc.fillRectangle(b.x, c.y, c.x - b.x, c.height);
		gc.fillRectangle(c.x + c.width, c.y, b.x + b.width - c.x - c.width, c.height);
		gc.setAlpha(255);

		gc.setForeground(canvas.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.setLineWidth(1);
		gc.drawRectangle(c.x, c.y, c.width - 1, c.height - 1);
		gc.setBackground(canvas.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		for (Point corner : corners(c))
			gc.fillRectangle(corner.x - HANDLE / 2, corner.y - HANDLE / 2, HANDLE, HANDLE);
	}

	/**
	 * @return the corners of a rectangle: top left, top right, bottom left, bottom right
	 */
	private static Point[] corners(Rectangle c) {
		return new Point[] { new Point(c.x, c.y), new Point(c.x + c.width, c.y), new Point(c.x, c.y + c.height),
				new Point(c.x + c.width, c.y + c.height) };
	}

	/**
	 * @return the image pixel under a canvas point, not clamped to the image
	 */
	private double[] toImage(int x, int y) {
		Rectangle b = imageBounds();
		double scale = (double) imageWidth / b.width;
		return new double[] { (x - b.x) * scale, (y - b.y) * scale };
	}

	/**
	 * Resizes the crop area between the anchor and the pointer, keeping the ratio and the image
	 * bounds.
	 */
	private void resizeTo(double px, double py) {
		double ratio = editor.getRatio().doubleValue();
		int dirX = px >= anchorX ? 1 : -1;
		int dirY = py >= anchorY ? 1 : -1;
		double maxWidth = dirX > 0 ? imageWidth - anchorX : anchorX;
		double maxHeight = dirY > 0 ? imageHeight - anchorY : anchorY;
		double width = Math.min(Math.abs(px - anchorX), maxWidth);
		double height = Math.min(Math.abs(py - anchorY), maxHeight);
		if (ratio > 0) {
			// The area of the ratio that fits in the box between anchor and pointer.
			if (width > height * ratio)
				width = height * ratio;
			else
				height = width / ratio;
			double minHeight = Math.max(MIN_SIZE, MIN_SIZE / ratio);
			if (height < minHeight && minHeight <= maxHeight && minHeight * ratio <= maxWidth) {
				height = minHeight;
				width = height * ratio;
			}
		} else {
			width = Math.max(Math.min(MIN_SIZE, maxWidth), width);
			height = Math.max(Math.min(MIN_SIZE, maxHeight), height);
		}
		int w = Math.max(1, (int) Math.round(width));
		int h = Math.max(1, (int) Math.round(height));
		int x = (int) Math.round(dirX > 0 ? anchorX : anchorX - w);
		int y = (int) Math.round(dirY > 0 ? anchorY : anchorY - h);
		x = Math.max(0, Math.min(x, imageWidth - w));
		y = Math.max(0, Math.min(y, imageHeight - h));
		crop = new java.awt.Rectangle(x, y, w, h);
	}

	/**
	 * Moves, resizes or draws the crop area with the mouse.
	 */
	private final class CropMouseHandler implements MouseListener, MouseMoveListener {

		@Override
		public void mouseDown(MouseEvent e) {
			if (e.button != 1 || crop == null)
				return;
			Rectangle c = cropBounds();
			Point[] corners = corners(c);
			// Pressing a corner resizes from the opposite corner.
			for (int i = 0; i < corners.length; i++) {
				if (Math.abs(e.x - corners[i].x) <= HANDLE && Math.abs(e.y - corners[i].y) <= HANDLE) {
					anchorX = (i % 2 == 0) ? crop.x + crop.width : crop.x;
					anchorY = (i < 2) ? crop.y + crop.height : crop.y;
					dragMode = 2;
					return;
				}
			}
			if (c.contains(e.x, e.y)) {
				dragMode = 1;
				dragStartCrop = new java.awt.Rectangle(crop);
				dragStartPoint = new Point(e.x, e.y);
				return;
			}
			// Pressing outside draws a new area from that point.
			double[] p = toImage(e.x, e.y);
			anchorX = Math.max(0, Math.min(imageWidth, p[0]));
			anchorY = Math.max(0, Math.min(imageHeight, p[1]));
			dragMode = 2;
		}

		@Override
		public void mouseMove(MouseEvent e) {
			if (crop == null)
				return;
			if (dragMode == 1) {
				double scale = (double) imageWidth / imageBounds().width;
				int x = dragStartCrop.x + (int) Math.round((e.x - dragStartPoint.x) * scale);
				int y = dragStartCrop.y + (int) Math.round((e.y - dragStartPoint.y) * scale);
				crop = new java.awt.Rectangle(Math.max(0, Math.min(x, imageWidth - crop.width)),
						Math.max(0, Math.min(y, imageHeight - crop.height)), crop.width, crop.height);
			} else if (dragMode == 2) {
				double[] p = toImage(e.x, e.y);
				resizeTo(p[0], p[1]);
			} else {
				updateCursor(e.x, e.y);
				return;
			}
			updateState();
			canvas.redraw();
		}

		@Override
		public void mouseUp(MouseEvent e) {
			dragMode = 0;
		}

		@Override
		public void mouseDoubleClick(MouseEvent e) {
			// nothing
		}

		private void updateCursor(int x, int y) {
			Rectangle c = cropBounds();
			int cursor = SWT.CURSOR_ARROW;
			Point[] corners = corners(c);
			int[] cursors = { SWT.CURSOR_SIZENW, SWT.CURSOR_SIZENE, SWT.CURSOR_SIZESW, SWT.CURSOR_SIZESE };
			for (int i = 0; i < corners.length; i++)
				if (Math.abs(x - corners[i].x) <= HANDLE && Math.abs(y - corners[i].y) <= HANDLE)
					cursor = cursors[i];
			if (cursor == SWT.CURSOR_ARROW && c.contains(x, y))
				cursor = SWT.CURSOR_SIZEALL;
			Cursor system = canvas.getDisplay().getSystemCursor(cursor);
			if (canvas.getCursor() != system)
				canvas.setCursor(system);
		}
	}
}
