/*
 * Chooser field for a MediaButtonType that opens a gallery dialog of predefined images.
 * createDialog builds a new dialog each time, from the bound value and the image path remembered
 * in this field. setImagePath updates that path together with the button's data, so the next
 * dialog is filtered by the new path.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.control.MediaButtonType;
import com.dalrovia.droidcontrol.config.editor.dialogs.ImageGalleryDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.MediaButtonImageGalleryDialog;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * Allows the user select one of the predefined images for a {@link MediaButtonType}
 * using a {@link MediaButtonImageGalleryDialog}.
 */
public final class ImageChooserField extends IconChooser<MediaButtonType> {
	
	/**
	 * Handed unchanged to each dialog that createDialog builds.
	 */
	private final IObservableValue<IObservableValue<String>> imagePathValue;
	private final Color iconColor;
	private String imagePath;
	
	public ImageChooserField(final IEclipseContext context,
			final ControlFactory controlFactory, final Composite parent,
			final String label, final String toolTip,
			final IObservableValue<MediaButtonType> value,
			final IObservableValue<IObservableValue<String>> imagePathValue,
			final Color iconColor, final String imagePath) {
		
		super(context, controlFactory, parent, label, toolTip, value, 70, iconColor, imagePath, null,
				650, 400);
		this.imagePathValue = imagePathValue;
		this.iconColor = iconColor;
		this.imagePath = imagePath;
	}
	
	/**
	 * Keeps the button data and the dialog filter in step; the path given here replaces the one
	 * passed to the constructor.
	 */
	public final void setImagePath(final String imagePath) {
		button.setData(imagePath);
		this.imagePath = imagePath;
	}
	
	@Override
	final ImageGalleryDialog createDialog() {
		// Uses the bound value's type when one is present. It falls back to the inherited selected
		// field when there is no bound value or the value holds null.
		MediaButtonType type = value != null && value.getValue() != null ?
				value.getValue() : selected;
        MediaButtonImageGalleryDialog dialog =
        		new MediaButtonImageGalleryDialog(context, type,
        				imagePathValue, iconColor);
        // Filters by the last path given to the constructor or to setImagePath.
        dialog.setFilter(imagePath);
        return dialog;
	}
}
