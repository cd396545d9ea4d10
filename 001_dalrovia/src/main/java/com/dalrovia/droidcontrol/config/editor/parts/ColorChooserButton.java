/*
 * A push button whose image is a color swatch. Pressing it opens the platform color dialog. A
 * confirmed choice becomes the current color, is reported to registered listeners as a
 * "colorValue" property change, and is then painted into the swatch. The swatch image is built in
 * the constructor, repainted by updateSwatch and disposed together with the button. setColor
 * changes the color and swatch without notifying listeners.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public final class ColorChooserButton extends EventManager {

	/**
	 * Shared by every instance, so the built-in palette is offered to at most one dialog per run,
	 * and only when that dialog reports no custom colors.
	 */
	private static boolean defaultsApplied = false;

	private final Button button;
	private RGB color;
	private final Point swatchSize;
	private Image swatchImage;

	public ColorChooserButton( final Composite parent ) {

		this.button = new Button( parent, SWT.PUSH );
		final GC gc = new GC( parent );
		gc.setFont( JFaceResources.getFontRegistry().get( JFaceResources.DIALOG_FONT ));
		final int height = gc.getFontMetrics().getHeight();
		gc.dispose();
		// The swatch is about three text lines wide and one line high; with a font height of 15
		// pixels it is 39 by 15 pixels.
		this.swatchSize = new Point( 3 * height - 6, height );
		this.swatchImage = new Image( parent.getDisplay(), swatchSize.x, swatchSize.y );
		final GC swatchGc = new GC( swatchImage );
		// The whole image is filled with the border color first; updateSwatch later paints only
		// the inner area, which leaves this color as a one-pixel frame.
		swatchGc.setBackground( parent.getDisplay().getSystemColor( SWT.COLOR_WIDGET_BORDER ));
		swatchGc.fillRectangle( 0, 0, swatchSize.x, swatchSize.y );
		swatchGc.dispose();
		button.setImage( swatchImage );

		this.button.addSelectionListener( SelectionListener.widgetSelectedAdapter( e -> {

			final ColorDialog dialog = new ColorDialog( button.getShell() );

			final RGB[] rgbs = dialog.getRGBs();
			if ( !defaultsApplied && (( rgbs == null ) || ( rgbs.length == 0 ))) {
				dialog.setRGBs( defaultColors );
				defaultsApplied = true;
			}

			dialog.setRGB( color );

			final RGB newColor = dialog.open();
			// A null result means the dialog was cancelled, so the color, listeners and swatch are
			// left as they were.
			if ( newColor != null ) {

				// Change the color
				final RGB oldColor = color;
				color = newColor;

				// Notify listeners
				final Object[] listenerLst = getListeners();
				if ( listenerLst.length > 0 ) {
					final PropertyChangeEvent event = new PropertyChangeEvent(
						this,
						"colorValue",
						oldColor,
						newColor
					);
					// Each listener is cast to IPropertyChangeListener before being called, so
					// every registered listener must implement it; listeners run before the swatch
					// is repainted.
					for ( final Object listener : listenerLst ) {
						((IPropertyChangeListener)listener).propertyChange( event );
					}
				}

				// Paint swatch with the new color
				updateSwatch();
			}
		}));

		// Wire up swatch dispose logic
		button.addDisposeListener( e -> {
			if ( swatchImage != null ) {
				swatchImage.dispose();
				swatchImage = null;
			}
		});

		button.getAccessible().addAccessibleListener( new ColorSelectorNameAdapter());
	}

	public final Button getButton() {
		return button;
	}

	public final RGB getColor() {
		return color;
	}

	public final void setColor( final RGB color ) {
		this.color = color;
		updateSwatch();
	}

	/**
	 * Repaints only the area inside the one-pixel frame with the current color, then sets the
	 * image again so the button shows the change.
	 */
	private void updateSwatch() {
		final Display display = button.getDisplay();
		final GC swatchGc = new GC( swatchImage );
		swatchGc.setBackground( new Color( display, color ));
		swatchGc.fillRectangle( 1, 1, swatchSize.x - 2, swatchSize.y - 2 );
		swatchGc.dispose();
		button.setImage( swatchImage );
	}

	/**
	 * Seed palette handed to the first color dialog that has no custom colors of its own.
	 */
	private final RGB[] defaultColors = {
		new RGB( 0x34, 0x56, 0x8b ),
		new RGB( 0xff, 0x6f, 0x61 ),
		new RGB( 0x6b, 0x5b, 0x95 ),
		new RGB( 0x88, 0xb0, 0x4b ),
		new RGB( 0xf7, 0xca, 0xc9 ),
		new RGB( 0x92, 0xa8, 0xd1 ),
		new RGB( 0x95, 0x52, 0x51 ),
		new RGB( 0xb5, 0x65, 0xa7 ),
		new RGB( 0x00, 0x9b, 0x77 ),
		new RGB( 0xdd, 0x41, 0x24 ),
		new RGB( 0xd6, 0x50, 0x76 ),
		new RGB( 0x45, 0xb8, 0xac ),
	};
}
