/*
 * Shows one image variant of an ImageResource, picked by a ScreenConfigKey: a title label, a
 * read-only status text with an icon, and preview, edit and remove buttons. refresh() recomputes
 * the status text, icon and button states from the resource's image info for that key; setEnabled
 * and updateRatio call it themselves. Removal goes through removeResource, which runs a
 * RemoveResourceCommand via the form's History. The edit button gets no listener here and is
 * reachable through getEditButton and the protected field.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.codec.ValueCodec;
import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.editor.dialogs.ImagePreviewDialog;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResourceStatus;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;
import com.dalrovia.droidcontrol.license.RemoveResourceCommand;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Widget for choosing an image form from a file.
 */
public class ImageChooserForm {
	final static Logger logger = LoggerFactory.getLogger(ImageChooserForm.class);
	private final WritableValue<? extends ImageResource> fileValue;
	/**
	 * Selects which image variant of the resource this form shows, and its density sizes the
	 * recommended dimensions in the status messages.
	 */
	protected final ScreenConfigKey resourceConfig;
	protected final IEclipseContext context;
	private Text pathText;
	private Button previewButton;
	private Button removeButton;
	protected Button editButton;
	private Label statusIcon;
	final Composite parent;
	/**
	 * Reduced aspect ratio such as 16:9, used only in the bad-aspect-ratio tooltip; null until
	 * updateRatio runs.
	 */
	private String ratio;
	/**
	 * Master switch for the buttons; preview and remove also need an image for resourceConfig.
	 */
	private boolean enabled;
	protected final History history;
	private Label titleLabel;
	private Composite pathRow;
	private Composite buttonRow;

	public ImageChooserForm(IEclipseContext context, final ControlFactory controls, final Composite parent,
							final String title, final String description, final WritableValue<? extends ImageResource> value,
							ScreenConfigKey resourceConfig) {
		this.context = context;
		this.fileValue = value;
		this.parent = parent;
		this.resourceConfig = resourceConfig;
		this.history = context.get(History.class);
		this.enabled = true;

		titleLabel = ControlFactory.createFieldLabel(parent, title, description);

		pathRow = controls.createPanel(parent, 2);
		pathRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		pathText = new Text(pathRow, SWT.BORDER);
		// Display only: applyStatus fills it with a status message, not a file path.
		pathText.setEnabled(false);
		pathText.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		statusIcon = ControlFactory.createLabel(pathRow, 0, "", null);
		// Starts with the missing-image icon until the first refresh replaces it.
		statusIcon.setImage(Images.getImage("famfamfam/cross.png"));
		statusIcon.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, false, false));
		buttonRow = controls.createButtonPanel(parent, 3);
		previewButton = controls.createPanelButton(buttonRow, Messages.ImageChooserForm_ButtonPreview, (Image)null);
		previewButton.addSelectionListener(new ActionSelectionListener(this));
		editButton = controls.createPanelButton(buttonRow, Messages.Common_TableEdit, (Image)null);

		removeButton = controls.createPanelButton(buttonRow, Messages.Common_TableRemove, (Image)null);
		removeButton.addSelectionListener(new ValueSelectionListener(this, value));
		value.addValueChangeListener(new ValueChangeHandler(this));
	}

	/**
	 * Reduces width:height by their greatest common divisor, found with Euclid's algorithm: for
	 * 1920 by 1080, h runs 1080, 840, 240, 120, 0, leaving w at 120 and the ratio 16:9.
	 */
	public final void updateRatio(int imageWidth, int imageHeight) {
		int h = imageHeight;
		int w = imageWidth;
		while (h != 0) {
			int temp = h;
			h = w % h;
			w = temp;
		}
		// When both sides are zero, w stays 0; using 1 avoids a division by zero and yields 0:0.
		if(w == 0) {
			w = 1;
		}

		ratio = String.format("%d:%d", imageWidth / w, imageHeight / w);
		refresh();
	}

	/**
	 * Does nothing when there is no resource, no image info for the key, or no file behind that
	 * info.
	 */
	protected final void openPreview() {
		ImageResource resource = fileValue.getValue();
		ValueCodec imageInfo = resource == null ? null : resource.getImageInfoByKey(resourceConfig);
		File file = imageInfo == null ? null : imageInfo.getFile();
		if(file != null) {
			ImagePreviewDialog dialog = new ImagePreviewDialog(parent.getShell(), file);
			dialog.open();
		}
	}

	public final void refresh() {
		// With no resource the previous status and button states are kept, since every step below
		// reads the resource.
		if(fileValue.getValue() == null) {
			return;
		}
		refreshStatus();
		updateButtons();
	}

	private void refreshStatus() {
		ValueCodec imageInfo = fileValue.getValue().getImageInfoByKey(resourceConfig);
		if(imageInfo == null) {
			applyStatus(ImageResourceStatus.MISSING);
			return;
		}
		applyStatus(imageInfo.getResourceStatus());
	}

	private void updateButtons() {
		boolean imageFound = fileValue.getValue().getImageInfoByKey(resourceConfig) != null;
		previewButton.setEnabled(enabled && imageFound);
		editButton.setEnabled(enabled);
		removeButton.setEnabled(enabled && imageFound);
	}

	private void applyStatus(ImageResourceStatus status) {
		final ImageResource resource = fileValue.getValue();
		// The recommended size is given for mdpi and scaled to resourceConfig's density for the
		// low-quality and missing-image messages.
		final int mpdiWidth = resource.getRecommendedMdpiWidth();
		final int mpdiHeight = resource.getRecommendedMdpiHeight();
		final DisplayDensity density = resourceConfig.getDensity();
		final int widthForDensity = ImageResource.scaleToDensity(mpdiWidth, density);
		final int heightForDensity = ImageResource.scaleToDensity(mpdiHeight, density);
		// A status other than these four leaves the icon and text as they were.
		switch(status) {
			case OK:
				statusIcon.setImage(Images.getImage("famfamfam/tick.png"));
				statusIcon.setToolTipText(Messages.ImageChooserForm_ToolTipOkImage);
				pathText.setText(Messages.ImageChooserForm_LabelTextImageOk);
				break;
			case LOW_QUALITY:
				statusIcon.setImage(Images.getImage("famfamfam/error.png"));
				statusIcon.setToolTipText(String.format(Messages.ImageChooserForm_ToolTipLowQualityImage, widthForDensity, heightForDensity));
				pathText.setText(Messages.ImageChooserForm_LabelTextLowResImage);
				break;
			case BAD_ASPECT_RATIO:
				statusIcon.setImage(Images.getImage("famfamfam/error.png"));
				statusIcon.setToolTipText(String.format(Messages.ImageChooserForm_ToolTipBadAspectRatioImage, ratio));
				pathText.setText(Messages.ImageChooserForm_LabelTextBadAspectRatioImage);
				break;
			case MISSING:
				statusIcon.setImage(Images.getImage("famfamfam/cross.png"));
				statusIcon.setToolTipText(Messages.ImageChooserForm_ToolTipNoImage);
				pathText.setText(String.format(Messages.ImageChooserForm_LabelNoImageProvidedFormatString, widthForDensity, heightForDensity));
				break;
		}
	}

	/**
	 * Shows the same error message whatever the cause and logs ex with its stack trace.
	 */
	protected final void showError(Exception ex) {
		String errorMessage = Messages.ImageChooserForm_ErrorAddingResource;
		MessageDialog.openError(parent.getShell(), Messages.ImageChooserForm_TitleErrorAddingFile,
				errorMessage);
		logger.error("Error creating temp file", ex);
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		refresh();
	}

	public final Button getEditButton() {
		return editButton;
	}

	/**
	 * Only toggles visibility of the title, path and button rows; no layout is recomputed here.
	 */
	public final void setRowsVisible(boolean visible) {
		titleLabel.setVisible(visible);
		pathRow.setVisible(visible);
		buttonRow.setVisible(visible);
	}

	/**
	 * Does nothing when resource has no image for key. Otherwise a RemoveResourceCommand is built
	 * and run through the form's History; an IOException from building or running it is only
	 * logged, and nothing is shown to the user.
	 */
	static void removeResource(ImageChooserForm form, ImageResource resource, ScreenConfigKey key) {
		ValueCodec imageInfo = resource.getImageInfoByKey(key);
		if(imageInfo != null) {
			try {
				RemoveResourceCommand command = new RemoveResourceCommand(form.context, imageInfo.getFile(), resource, key);
				form.history.execute(command);
			}
			catch(IOException ex) {
				logger.error("Error removing resource", ex);
			}
		}
	}
}
