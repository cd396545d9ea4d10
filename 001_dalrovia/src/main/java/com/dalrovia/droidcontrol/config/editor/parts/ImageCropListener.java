/*
 * Opens an image editor dialog on widget selection, seeded from the CroppedImageResource in a
 * WritableValue, and returns the edited and cropped files to the ImageCropPart when OK is pressed.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import image.editor.ui.core.Rational;
import image.editor.ui.gui.ImageEditorDialog;
import image.editor.ui.manager.ImageEditor;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.dalrovia.droidcontrol.config.editor.resources.CroppedImageResource;

final class ImageCropListener extends SelectionAdapter {
    private ImageCropPart owner;
    private final WritableValue value;

    ImageCropListener(ImageCropPart owner1, WritableValue value1) {
        super();
        owner = owner1;
        value = value1;
    }

    @Override
    public final void widgetSelected(final SelectionEvent event) {
        final CroppedImageResource resource = (CroppedImageResource) value.getValue();
        File sourceFile = null;
        // The part's origin width and height serve both as the ratio and as its explicit width and
        // height.
        final Rational rational = new Rational(owner.originX, owner.originY);
        rational.setW(owner.originX);
        rational.setH(owner.originY);
		java.awt.Rectangle rect = null;
		// The source file and previous crop area are reused only when a resource exists and its
		// image map is non-empty.
		if (resource != null) {
			if (!resource.getImageMap().isEmpty()) {
				sourceFile = resource.getOriginalResourceFile();
				rect = resource.getCropArea();
			}
		}
		final ImageEditor editor = rect == null ? new ImageEditor(sourceFile, rational, owner.cropWidth, owner.cropHeight) : new ImageEditor(sourceFile, rational, owner.cropWidth, owner.cropHeight, rect);
		String suffix = ".jpg";
		if (sourceFile != null) {
			// The suffix is the text after the last dot, so photo.png gives .png; a name without a
			// dot keeps .jpg.
			String[] split = sourceFile.getName().split("\\.");
			if (split.length > 1) {
				suffix = "." + split[split.length - 1];
			}
		}
		try {
			editor.setImageCroppedFile(File.createTempFile("ayControl_Image_Editor_cropped", suffix));
			editor.setImageModifiedFile(File.createTempFile("ayControl_Image_Editor_modified", suffix));
		} catch (IOException e) {
			ImageCropPart.logger.error("Error creating temp file", e);
		}
		final ImageEditorDialog dialog = new ImageEditorDialog(owner.parent.getShell(), editor);
		dialog.create();
		if (dialog.open() == Dialog.OK) {
			// cropImage runs only after OK and only when the editor reports a modified file.
			if (editor.getImageModifiedFile() != null) {
				owner.cropImage(resource, editor.getImageModifiedFile(), editor.getImageCroppedFile(), editor.getCropArea());
			}
		}
    }
}
