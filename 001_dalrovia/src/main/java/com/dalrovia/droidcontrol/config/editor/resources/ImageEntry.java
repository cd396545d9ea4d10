package com.dalrovia.droidcontrol.config.editor.resources;

import org.eclipse.swt.graphics.Image;

/**
 * Holds an image with a {@link Image} object, and a path string
 */
public final class ImageEntry {
	
	/**
	 * The same Image instance is returned to every caller. Disposing of it is left to whoever
	 * built the entry.
	 */
	private final Image image;
	/**
	 * For MediaIconLoader entries this is the bundled file name, e.g. "012 - Play.png".
	 */
	private final String path;
	
	public ImageEntry(Image image, String path) {
		super();
		this.image = image;
		this.path = path;
	}

	public final Image getImage() {
		return image;
	}

	public final String getPath() {
		return path;
	}

}
