/*
 * Reads a JSON index of bundled media icons once, at construction, and uses it to list or look up
 * icon file names in each density folder, turning each name into an SWT Image. copyImages places a
 * chosen icon as control/icon.png in the temporary files for four densities plus one copy without
 * a density, after deleteImages empties those folders. toImageName and parseIndex split an icon
 * file name into its three-digit index and its display name.
 */
package com.dalrovia.droidcontrol.config.editor.resources;

import com.dalrovia.io.StreamUtils;
import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.res.DensityQualifier;
import com.dalrovia.droidcontrol.config.res.IdQualifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.json.JSONArray;
import org.json.JSONObject;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the media icons bundled under icons/media_new, listed by its index.json file
 */
public class MediaIconLoader {

	/**
	 * Logger for this class
	 */
	private static final Logger logger = LoggerFactory.getLogger(MediaIconLoader.class);
	
	/**
	 * Maps each folder name (a lowercased density name, or "editor") to a JSON array of icon file
	 * names; it is filled once by the constructor and only read afterwards.
	 */
	private final JSONObject index;

	private final Bundle bundle;

	public MediaIconLoader() {
		bundle = FrameworkUtil.getBundle(MediaIconLoader.class);
		//Read index.json file
		URL url = FileLocator.find(bundle, new Path("icons/media_new/index.json"), null);
		index = readIndexJson(url);
	}
	
	/**
	 * Lines are joined with no separator between them, and an IOException escapes unchecked
	 * through SneakyThrows.
	 */
	@SneakyThrows
	private static JSONObject readIndexJson(URL url) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuilder content = new StringBuilder();
			String line;
			while ( (line = in.readLine()) != null) {
				content.append(line);
			}
			return new JSONObject(content.toString());
		}
		finally {
			if ( in != null ) {
				try {
					in.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
	}
	
	/**
	 * Obtain a list of images for a density
	 */
	public final List<ImageEntry> getImages(DisplayDensity di) {
		List<ImageEntry> list = new ArrayList<ImageEntry>();
		// getJSONArray throws a JSONException when the index has no entry for this folder; each
		// listed name yields a new SWT Image, which the caller must dispose.
		JSONArray jDir = index.getJSONArray( getFolderName(di) );
		for ( int i = 0; i < jDir.length(); i++ ) {
			String name = jDir.getString(i);
			list.add(new ImageEntry(createImage(di,name), name));
		}
		return list;
	}
	
	public final ImageEntry findImage(DisplayDensity di, int _index) {
		// Icon names start with a zero-padded three-digit index, so 7 becomes "007"; the first
		// name with that prefix is used, and null is returned when none matches.
		String prefix = String.format("%03d", _index);
		JSONArray jDir = index.getJSONArray( getFolderName(di) );
		for ( int i = 0; i < jDir.length(); i++ ) {
			String name = jDir.getString(i);
			if ( name.startsWith(prefix) ) {
				return new ImageEntry(createImage(di,name), name);
			}
		}
		return null;
	}
	
	private static Image createImage(DisplayDensity di, String name) {
		ImageDescriptor imageDesc = ImageDescriptor.createFromURL(findImageUrl(di, name));
		return imageDesc.createImage();
	}
	
	private static URL findImageUrl(DisplayDensity di, String name) {
		// FileLocator.find returns null when the file is absent, which copyImages checks before
		// copying.
		Bundle myBundle = FrameworkUtil.getBundle(Images.class);
		String folderName = getFolderName(di);
		return FileLocator.find(myBundle, new Path("icons/media_new/" +folderName + File.separator + name), null);
	}
	
	private static String getFolderName(DisplayDensity di) {
		String folderName;
		if ( di == null ) {
			folderName = "editor";
		}
		else {
			// For example, XHDPI gives "xhdpi", matching the index keys and the icon folder names.
			folderName = di.name().toLowerCase(Locale.ROOT);
		}
		return folderName;
	}
	
	
	public static String toImageName(String fileName) {
		if ( fileName.endsWith(".png") ) {
			// replace removes every ".png" in the name, not only the trailing one.
			fileName = fileName.replace(".png","");
		}
		
		char first = fileName.charAt(0);
		// The first five characters are the index and its separator: "012 - Play.png" becomes "012
		// - Play", then " Play", and trimming gives "Play".
		if ( first >= '0' && first <= '9' && fileName.length() > 5 ) {
			fileName = fileName.substring(5,fileName.length());
		}
		return fileName.trim();
	}
	/**
	 * Obtains the image index from a file name (the first 3 digits).
	 * @return the index, or -1 if there is no index
	 */
	public static int parseIndex(String filename) {
		char first = filename.charAt(0);
		// For "012 - Play.png" this returns 12; parseInt throws NumberFormatException if the first
		// three characters are not all digits.
		if ( first >= '0' && first <= '9' && filename.length() > 5 ) {
			return Integer.parseInt(filename.substring(0, 3));
		}
		return -1;
	}
	
	/**
	 * Deletes the old images and copies the bundled image into the temporary files,
	 * once for each density and once for the control tag
	 */
	public final void copyImages(TempFileManager tempFiles, String resourceIdQualifier, String imageName) {
		List<DisplayDensity> densities = new ArrayList<DisplayDensity>(EnumSet.of(DisplayDensity.MDPI, DisplayDensity.HDPI, DisplayDensity.XHDPI, DisplayDensity.XXHDPI));
		// Four densities plus null: the null entry writes the copy that carries no density
		// qualifier.
		densities.add(null); //Null is for the control tag
		
		// Clearing first leaves no stale icon behind, even for a density whose bundled image is
		// missing and gets skipped.
		deleteImages(tempFiles,resourceIdQualifier);
		
		for (DisplayDensity di : densities ) {
			try {
				//Find the file for the density
				URL url = findImageUrl(di,imageName);
				if ( url == null ) {
					logger.warn("Image {} not found",imageName);
					continue;
				}
				File targetFile = getImageFile(tempFiles, resourceIdQualifier, di);
				// mkdirs returns true only when it created the directory, so the pause applies
				// only to a newly made folder.
				if ( targetFile.getParentFile().mkdirs() ) {
					//Directory was just created: wait for a while
					try { Thread.sleep(100); } catch ( InterruptedException err ) { }
				}
				targetFile.createNewFile();
				StreamUtils.copy(url.openStream(), new FileOutputStream(targetFile));
			}
			catch ( IOException err ) {
				// A failure for one density is logged and the loop goes on with the next one.
				logger.error("Error copying image",err);
			}
		}
	}
	
	public static void deleteImages(TempFileManager tempFiles, String resourceIdQualifier) {
		// Covers every density, not only the four that copyImages writes, so icons left in any
		// other density folder are cleared too.
		List<DisplayDensity> densities = new ArrayList<DisplayDensity>(EnumSet.allOf(DisplayDensity.class));
		densities.add(null); //Null is for the control tag
		
		//Delete old images
		for (DisplayDensity di : densities ) {
			File existing = getImageFile(tempFiles, resourceIdQualifier, di);
			if ( existing != null ) {
				deleteSiblingFiles(existing);
			}
		}
	}
	
	private static void deleteSiblingFiles(File file) {
		if ( file.getParentFile() == null || ! file.getParentFile().isDirectory() ) {
			return;
		}
		// Every entry in the parent folder is deleted, not just icon.png; a delete that fails is
		// logged and not thrown.
		for ( File _file : file.getParentFile().listFiles() ) {
			if ( ! _file.delete() ) {
				logger.warn("Could not delete old image \"{}\"",_file.getPath());
			}
		}
	}
	
	private static File getImageFile(TempFileManager tempFiles, String resourceIdQualifier, DisplayDensity di) {
		// The null density resolves the path with the id qualifier alone, without a density
		// qualifier.
		if ( di == null ) {
			return tempFiles.resolveFile("control", "icon.png", IdQualifier.of(resourceIdQualifier) );
		}
		else {
			return tempFiles.resolveFile("control", "icon.png", IdQualifier.of(resourceIdQualifier),
					DensityQualifier.getInstance(di) );
		}
	}
}
