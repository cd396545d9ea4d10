package com.dalrovia.droidcontrol.config.editor.resources;

/**
 * Result of ImageResource.setImageFile. MISSING is checked first, then LOW_QUALITY, then
 * BAD_ASPECT_RATIO, so only one status applies.
 */
public enum ImageResourceStatus {

	/**
	 * All OK
	 */
	OK,
	
	/**
	 * Image has low quality / resolution
	 */
	LOW_QUALITY,

	/**
	 * Image has bad aspect ratio (width/height), when compared with {@link ImageResource#getRecommendedMdpiWidth()} /
	 * {@link ImageResource#getRecommendedMdpiHeight()}
	 */
	BAD_ASPECT_RATIO,
	
	/**
	 * The image does not exist, is not readable or cannot be read as an image
	 */
	MISSING
	
}
