/*
 * Extends the image chooser form with cropping. The constructor stores a starting crop rectangle
 * and hooks an ImageCropListener to the inherited edit button, and cropImage applies a finished
 * crop. cropImage checks its inputs, records the original file and crop area on the resource,
 * republishes the resource through the bound WritableValue, then runs a ResourceLoadTask for the
 * edited file through the history and refreshes the form. setCropArea replaces the rectangle
 * later.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.commands.ResourceLoadTask;
import com.dalrovia.droidcontrol.config.editor.resources.CroppedImageResource;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageCropPart extends ImageChooserForm {
  static final Logger logger = LoggerFactory.getLogger(ImageCropPart.class);

  private final WritableValue<CroppedImageResource> resourceValue;

  /**
   * The crop rectangle is kept in package-visible fields, so classes in this package can read or
   * change them directly.
   */
  int originX;
  int originY;
  int cropWidth;
  int cropHeight;

  public ImageCropPart(IEclipseContext context, ControlFactory controlFactory,
      Composite parent, String label, String description,
      WritableValue<CroppedImageResource> resourceValue2,
      int originX,
      int originY,
      int cropWidth,
      int cropHeight,
      ScreenConfigKey screenConfig) {
    super(context, controlFactory, parent, label, description, resourceValue2, screenConfig);
    this.resourceValue = resourceValue2;

    this.originX = originX;
    this.originY = originY;
    this.cropWidth = cropWidth;
    this.cropHeight = cropHeight;

    this.editButton.addSelectionListener(new ImageCropListener(this, this.resourceValue));
  }

  protected final void cropImage(CroppedImageResource res, File originalFile, File editedFile,
      Rectangle cropArea) {
    // Each failed check logs, shows an error without an exception and returns before the resource
    // is changed.
    if (res == null) {
      logger.error("BackgroundImageResource is null!");
      showError(null);
      return;
    }
    if (originalFile == null || !originalFile.canRead()) {
      logger.error("Could not read original image {}", originalFile);
      showError(null);
      return;
    }

    if (editedFile == null || !editedFile.canRead()) {
      logger.error("Could not read edited image {}", editedFile);
      showError(null);
      return;
    }

    res.setOriginalResourceFile(originalFile);
    res.setCropArea(cropArea);

    // Reset first so that bound observers see a change for the same instance
    this.resourceValue.setValue(null);
    this.resourceValue.setValue(res);

    try {
      // The load runs as a command through the history; an IOException shows an error, but refresh
      // still runs afterwards.
      ResourceLoadTask command = new ResourceLoadTask(this.context, res, this.resourceConfig,
          editedFile);
      this.history.execute(command);
    } catch (IOException e) {
      showError(e);
    }

    refresh();
  }

  public final void setCropArea(int originX2, int originY2, int cropWidth2, int cropHeight2) {
    // The inherited ratio update receives the new origin before the fields change.
    super.updateRatio(originX2, originY2);

    this.originX = originX2;
    this.originY = originY2;
    this.cropWidth = cropWidth2;
    this.cropHeight = cropHeight2;
  }
}
