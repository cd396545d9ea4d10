/*
 * Loads the icon for a control ID from the resource folders. It prefers files with no density
 * qualifier, then tries each density in turn, and falls back to the custom media button symbol
 * when nothing loads.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.codec.ValueCodec;
import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.control.MediaButtonType;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;
import com.dalrovia.droidcontrol.config.res.IdQualifier;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to handle image resources.
 */
public class ResourceImages {

  private static final Logger logger = LoggerFactory.getLogger(ResourceImages.class);

  private ResourceImages() {
  }

  public static Image loadIcon(final IEclipseContext context, final String name) {
    if (name == null) {
      return null;
    }

    final TempFileManager fileManager = context.get(TempFileManager.class);

    // Looks in the "control" folder for files named "icon" plus each supported extension whose ID
    // qualifier matches the name, with 70 by 70 as the minimum size.
    final ImageResource imageResource =
        fileManager.collectResources(IdQualifier.of(name), "control", "icon",
            ImageResource.SUPPORTED_EXTENSIONS, 70, 70);

    final HashMap<ScreenConfigKey, ValueCodec> imageMap = imageResource.getImageMap();
    if (imageMap == null || imageMap.isEmpty()) {
      return Images.getSymbolImage(MediaButtonType.CUSTOM);
    }

    // Try to load an image with no Density qualifier
    Image image = findImageForDensity(imageMap, null);
    // Passing null as the density selects keys that have no density qualifier.
    if (image != null) {
      return image;
    }

    // If not found try to load the images with appropriate Density qualifier
    for (final DisplayDensity displayDensity : DisplayDensity.values()) {
      // Densities are tried in DisplayDensity declaration order, and the first one that yields an
      // image wins.
      image = findImageForDensity(imageMap, displayDensity);
      if (image != null) {
        return image;
      }
    }

    // If none of the qualifier combinations produced a result fallback to default image
    return Images.getSymbolImage(MediaButtonType.CUSTOM);
  }

  /**
   * HashMap key order is unspecified, so when several keys share the density, which file gets
   * tried is arbitrary. Only that first match is loaded, and its result is returned even when it
   * is null.
   */
  private static Image findImageForDensity(final HashMap<ScreenConfigKey, ValueCodec> imageMap,
      final DisplayDensity displayDensity) {
    for (final Iterator<ScreenConfigKey> iterator = imageMap.keySet().iterator(); iterator
        .hasNext();) {
      final ScreenConfigKey screenConfigKey = iterator.next();
      if (screenConfigKey.getDensity() == displayDensity) {
        final Image image = loadImage(imageMap, screenConfigKey);
        if (image != null) {
          return image;
        } else {
          return null;
        }
      }
    }
    return null;
  }

  private static Image loadImage(final HashMap<ScreenConfigKey, ValueCodec> imageMap,
      final ScreenConfigKey screenConfigKey) {
    final ValueCodec valueCodec = imageMap.get(screenConfigKey);
    // A missing codec, or a codec without a file, gives null rather than an exception.
    final File imageFile = (valueCodec == null) ? null : valueCodec.getFile();
    try {
      // createImage allocates a new SWT Image on every call, and the receiver has to dispose it.
      return (imageFile == null) ? null
          : ImageDescriptor.createFromURL(imageFile.toURI().toURL()).createImage();
    } catch (final MalformedURLException e) {
      logger.error("Could not read image {}", imageFile.getPath(), e);
      return null;
    }
  }
}
