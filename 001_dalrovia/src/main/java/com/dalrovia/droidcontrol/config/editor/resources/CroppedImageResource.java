package com.dalrovia.droidcontrol.config.editor.resources;

import com.dalrovia.droidcontrol.config.res.IdQualifier;

import java.awt.Rectangle;
import java.io.File;

/**
 * {@link ImageResource} created from cropping another {@link File}.
 */
public final class CroppedImageResource extends ImageResource {
	
	/**
	 * Null until set. The constructor stores whatever it is given without checking it.
	 */
	private File originalResourceFile;
	/**
	 * Crop rectangle in the original file's pixel coordinates. It is stored as given, so a caller
	 * that later changes it also changes this resource.
	 */
	private Rectangle cropArea;
	
	/**
	 * Creates a new cropped image resource
	 */
	public CroppedImageResource(
			IdQualifier resourceId, String resourceFolderName, String resourceFileName,
			int recommendedMdpiWidth,
			int recommendedMdpiHeight,
			File originalResourceFile,
			Rectangle cropArea
	) {
		// The base class holds the target id, folder, file name and recommended MDPI size. This
		// subclass only adds where the pixels come from.
		super(resourceId, resourceFolderName, resourceFileName, recommendedMdpiWidth, recommendedMdpiHeight);
		setOriginalResourceFile(originalResourceFile);
		setCropArea(cropArea);
	}

	/**
	 * The file from where the image will be cropped
	 */
	public final File getOriginalResourceFile() {
		return originalResourceFile;
	}

	/**
	 * Sets the original resource file
	 */
	public final void setOriginalResourceFile(File originalResourceFile) {
		this.originalResourceFile = originalResourceFile;
	}

	/**
	 * Area to be cropped
	 */
	public final Rectangle getCropArea() {
		return cropArea;
	}

	/**
	 * Sets the cropping area
	 */
	public final void setCropArea(Rectangle cropArea) {
		this.cropArea = cropArea;
	}

}
