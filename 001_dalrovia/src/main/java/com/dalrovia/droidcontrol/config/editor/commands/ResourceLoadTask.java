/*
 * Builds a composite history item for loading a file into an image resource. For every screen key,
 * each orientation paired with each density and with null allowed for both, it adds a
 * LicenseSwitcher when the resource already has image info for that key. Last it adds a
 * ConfigBackup built from the incoming file and the resource file resolved for the given key and
 * that file's extension.
 */
package com.dalrovia.droidcontrol.config.editor.commands;

import com.dalrovia.codec.ValueCodec;
import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;
import com.dalrovia.droidcontrol.config.editor.util.ConfigBackup;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;
import com.dalrovia.droidcontrol.license.LicenseSwitcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;

public final class ResourceLoadTask extends CompositeHistoryItem {
	public ResourceLoadTask(final IEclipseContext context, final ImageResource imageResource, final ScreenConfigKey configKey, final File file) throws IOException {
		final HashSet<ScreenConfigKey> set = new HashSet<ScreenConfigKey>();
		List<DisplayOrientation> orientations = new ArrayList<DisplayOrientation>(EnumSet.allOf(DisplayOrientation.class));
		// Null is added as one more choice so that keys with no orientation or no density are
		// covered too; with O orientations and D densities this yields (O+1)*(D+1) keys, for
		// example 12 when O is 2 and D is 3.
		orientations.add(null);
		List<DisplayDensity> densities = new ArrayList<DisplayDensity>(EnumSet.allOf(DisplayDensity.class));
		densities.add(null);

		for (DisplayOrientation displayOrientation : orientations) {
			for (DisplayDensity displayDensity : densities) {
				ScreenConfigKey key = new ScreenConfigKey(displayDensity, displayOrientation);
				set.add(key);
			}
		}

		// HashSet iteration has no fixed order, so the LicenseSwitcher items are added in no
		// particular key order; keys without image info add nothing.
		for (ScreenConfigKey key : set) {
			ValueCodec imageInfo = imageResource.getImageInfoByKey(key);
			if (imageInfo != null) {
				File sourceFile = imageInfo.getFile();
				add(new LicenseSwitcher(context, sourceFile, imageResource, key));
			}
		}

		String extension = EditorUtils.getFileExtension(file);
		File resolveResourceFile = EditorUtils.resolveResourceFile(context, imageResource, configKey, extension);
		add(new ConfigBackup(context, file, resolveResourceFile, imageResource, configKey));
	}
}
