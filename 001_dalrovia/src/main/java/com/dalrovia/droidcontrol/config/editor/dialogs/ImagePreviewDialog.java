/*
 * Shows one image file in a dialog whose only button closes it. The file is loaded through a
 * URL-based image descriptor when the dialog area is built, then shown in a label on a black
 * background. Images wider than 800 pixels are scaled down to that width, keeping their aspect
 * ratio. The loaded or scaled image is kept in a field so that close can dispose it.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;

import java.io.File;
import java.net.MalformedURLException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImagePreviewDialog extends Dialog {
	private static final Logger LOG = LoggerFactory.getLogger(ImagePreviewDialog.class);
	private final File file;
	private Image image;

	public ImagePreviewDialog(final Shell parentShell, final File file) {
		super(parentShell);
		this.file = file;
	}


	@Override
	protected Control createDialogArea(final Composite parent) {

		final Composite comp = (Composite) super.createDialogArea(parent);

		ImageDescriptor create = null;
		try {
			// Turns the file path into a file URL, the form that ImageDescriptor.createFromURL
			// takes.
			create = ImageDescriptor.createFromURL(file.toURI().toURL());
		} catch (final MalformedURLException e) {
			LOG.error("Error trying to display image", e);
			showError();
		}
		if (create == null) {
			showError();
		}
		// The image made here belongs to this dialog and is disposed in close.
		image = create.createImage();
		if (image == null || image.isDisposed() || image.getBounds() == null) {
			showError();
		}
		final Label label = new Label(comp, SWT.NONE);
		label.setBackground(getShell().getDisplay().getSystemColor(
				SWT.COLOR_BLACK));
		final int width = image.getBounds().width;
		if (width > 800) {
			// Height scales by the same factor as width: a 1600x900 image gives 800/1600 = 0.5, so
			// it becomes 800x450.
			final int newHeight = (int) (image.getBounds().height * (800.0 / width));
			image = EditorUtils.scaleImage(image, 800, newHeight);
		}
		label.setImage(image);
		label.setLayoutData(new GridData());

		return comp;
	}

	private void showError() {
		MessageDialog.openError(getShell(), Messages.ImagePreviewDialog_TitleErrorOpeningImage, String.format(
				Messages.ImagePreviewDialog_ErrorOpeningImage, file.getPath()));
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// The only button uses the cancel id with a close label and is the default button.
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	public boolean close() {
		image.dispose();
		return super.close();
	}

}
