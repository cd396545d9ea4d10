package com.dalrovia.droidcontrol.config.editor.dialogs;

/**
 * Describes the category of an image.
 */
public enum MediaButtonImageGalleryDialog$Category {
	/**
	 * Display all images.
	 */
	ALL,
	/**
	 * Display only new style images.
	 */
	NEW,
	/**
	 * Display only classic style images.
	 */
	CLASSIC,

	/**
	 * Display only customized images.
	 */
	CUSTOM,
}
