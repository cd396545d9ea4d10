/*
 * Locates the editor's working files under a fixed folder in the user's home directory, creating
 * that folder and the images and js subfolders when they are missing. Each public call re-derives
 * the base folder, so a folder removed while running is recreated on its next use. The address
 * patterns file is only located, never created.
 */
package com.dalrovia.droidcontrol.config.editor;

import java.io.File;

public final class EditorPaths {

	private static final String userHome = System.getProperty("user.home");

	private static File getBaseDir() {
		String base = userHome + File.separator + "ayControlEditor";
		File baseDir = new File(base);

		if (!baseDir.exists())
			baseDir.mkdirs();

		return baseDir;
	}

	public static File getImagesDir() {
		File baseDir = getBaseDir();
		File imagesDir = new File(baseDir, "images");

		// A plain mkdir is enough here because getBaseDir has just ensured the parent exists.
		if (!imagesDir.exists())
			imagesDir.mkdir();

		return imagesDir;
	}

	public static File getAddressPatternsFile() {
		File baseDir = getBaseDir();
		return new File(baseDir, "address_patterns.txt");
	}

	public static File getJsDir() {
		File baseDir = getBaseDir();
		File jsDir = new File(baseDir, "js");

		if (!jsDir.exists())
			jsDir.mkdir();

		return jsDir;
	}

}
