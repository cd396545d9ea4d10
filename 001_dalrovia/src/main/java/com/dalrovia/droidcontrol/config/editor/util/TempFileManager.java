package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.editor.history.Operation;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.res.DensityQualifier;
import com.dalrovia.droidcontrol.config.res.IdQualifier;
import com.dalrovia.droidcontrol.config.res.OrientationQualifier;
import com.dalrovia.droidcontrol.config.res.Qualifier;
import com.dalrovia.droidcontrol.config.res.QualifierType;
import com.dalrovia.droidcontrol.config.res.ResourceConfig;
import com.dalrovia.droidcontrol.config.res.ResourceConfigBuilder;
import com.dalrovia.droidcontrol.config.res.ResourceIndex;
import com.dalrovia.droidcontrol.config.res.ResourceScanner;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the temporary and resource directories below a root directory.
 *
 */
public class TempFileManager {

  private static final Logger logger = LoggerFactory.getLogger(TempFileManager.class);

  private final File rootDirectory;
  private File resourceDirectory;

  private File tmpDirectory;

  /**
   * Accepts only an existing directory; null, a plain file or a missing path throws
   * IllegalArgumentException.
   */
  public TempFileManager(final File rootDirectory) {
    if (rootDirectory == null) {
      throw new IllegalArgumentException();
    } else if (!rootDirectory.isDirectory()) {
      throw new IllegalArgumentException();
    }
    this.rootDirectory = rootDirectory;
  }

  public final File getRootDirectory() {
    return rootDirectory;
  }

  /**
   * SneakyThrows lets the IOException below, or one thrown by createNewFile, leave this method
   * even though it declares no checked exception.
   */
  @SneakyThrows
  public final File createTempFile() {
    // A random UUID name makes a clash unlikely; if the name already exists, createNewFile returns
    // false and that becomes an error.
    final File tempFile = new File(getTmpDirectory(), UUID.randomUUID().toString());
    if (!tempFile.createNewFile()) {
      throw new IOException("Error creating temp file");
    }
    return tempFile;
  }

  public final File createTempFolder() throws IOException {
    final File tempFolder = new File(getTmpDirectory(), UUID.randomUUID().toString());
    // mkdir creates only this one level, because getTmpDirectory has already made sure tmp exists.
    if (!tempFolder.mkdir()) {
      throw new IOException("Error creating temp folder");
    }
    return tempFolder;
  }

  /**
   * If the copy fails, the error is logged and null is returned, and the empty temp file stays in
   * tmp. A failure to create the temp file itself is thrown, not caught.
   */
  public final File copyToTempFile(final File file1) {
    final File tempFile = this.createTempFile();

    try {
      EditorUtils.copyFile(file1, tempFile);
      logger.info("Successfully copied to temp file {}", tempFile.getPath());
      return tempFile;
    } catch (final IOException e) {
      logger.error("Error copying to temp file {}", tempFile.getPath());
    }
    return null;
  }

  public final File getResourceDirectory() {
    if (resourceDirectory == null) {
      // Created on the first call and cached. ensureDirectory throws instead of returning null, so
      // the result is never null.
      resourceDirectory = ensureDirectory("res");
    }
    return resourceDirectory;
  }

  /**
   * Returns the file for writing value files into
   */
  public final File resolveFileFromList(List<Qualifier<?>> qualifiers, String folder,
      String fileName) {
    final ResourceConfigBuilder resourceConfigBuilder =
        new ResourceConfigBuilder(folder);

    // Null entries are skipped so callers can pass optional qualifiers directly; the others are
    // added in list order.
    for (final Qualifier<?> qualifier : qualifiers) {
      if (qualifier != null) {
        resourceConfigBuilder.addQualifier(qualifier);
      }
    }
    final ResourceConfig resourceConfig =
        resourceConfigBuilder.build();
    // This only names the file and its config folder and creates neither; the path is the res
    // directory, then the built full name, then fileName.
    return new File(getResourceDirectory() + File.separator
        + resourceConfig.getFullName() + File.separator + fileName);
  }

  /**
   * Finds all image resources within the resource folder the UI QualifierConfig is matching to.
   */
  public final ImageResource collectResources(final IdQualifier idQualifier,
      final String folder, final String imageName, final String[] extensions, final int minWidth,
      final int minHeight) {
    ImageResource imageResource =
        new ImageResource(idQualifier, folder, imageName, minWidth, minHeight);
    // The whole res tree is scanned again on every call.
    final ResourceIndex resources = ResourceScanner.scan(getResourceDirectory()).toIndex();

    for (final String fileExtension : extensions) {
      // The extension is appended directly, so "icon" with ".png" gives "icon.png"; a null
      // imageName becomes "null".
      final String fileName =
          new StringBuilder(String.valueOf(imageName)).append(fileExtension).toString();
      final Set<ResourceConfig> set = resources.find(folder, fileName);
      if (set != null) {
        for (final ResourceConfig resourceConfig : set) {
          final DensityQualifier densityQualifier =
              (DensityQualifier) resourceConfig
                  .getQualifier(QualifierType.DISPLAY_DENSITY);
          final OrientationQualifier orientationQualifier =
              (OrientationQualifier) resourceConfig
                  .getQualifier(QualifierType.DISPLAY_ORIENTATION);
          final IdQualifier resourceIdQualifier = (IdQualifier) resourceConfig
              .getQualifier(QualifierType.ID);

          // IDs match when both are null, or when both are present and equal; a folder with an ID
          // never matches a null query, and the reverse also holds.
          if ((resourceIdQualifier == null && idQualifier == null)
              || (resourceIdQualifier != null && idQualifier != null && resourceIdQualifier
                  .equals(idQualifier))) {

            // A missing density or orientation qualifier becomes a null part of the key, which is
            // how ResourceImages picks out files without a density.
            final DisplayDensity displayDensity =
                (densityQualifier == null) ? null : densityQualifier.getData();
            final DisplayOrientation displayOrientation =
                (orientationQualifier == null) ? null : orientationQualifier.getData();
            imageResource.setImageFile(new ScreenConfigKey(displayDensity,
                displayOrientation), new File(getResourceDirectory() + File.separator
                + resourceConfig.getFullName() + File.separator + fileName));
          }
        }
      }
    }
    return imageResource;
  }

  /**
   * Returns the file for writing value files into
   */
  public final File resolveFile(final String folder, final String fileName,
      final Qualifier<?>... qualifiers) {
    // Follows the same path rule as resolveFileFromList, but takes the qualifiers as varargs and
    // adds each one as given.
    final ResourceConfigBuilder resourceConfigBuilder =
        new ResourceConfigBuilder(folder);
    for (final Qualifier<?> qualifier : qualifiers) {
      resourceConfigBuilder.addQualifier(qualifier);
    }
    final ResourceConfig resourceConfig =
        resourceConfigBuilder.build();
    return new File(getResourceDirectory() + File.separator
        + resourceConfig.getFullName() + File.separator + fileName);
  }

  /**
   * Find all id resource entries for resource qualifier for later reverse operations
   */
  public final Operation findEntries(String elementName, IdQualifier idQualifier) {
    CompositeHistoryItem compositeHistoryItem = new CompositeHistoryItem();
    final File resourceDirectory = getResourceDirectory();
    if (resourceDirectory == null) {
      return compositeHistoryItem;
    }
    // A FileBackup is made for each subdirectory whose config name equals elementName and whose ID
    // qualifier matches by the same null-or-equal rule as collectResources.
    for (File file : resourceDirectory.listFiles()) {
      if (file.isDirectory()) {
        // A folder whose name fails to parse, or whose backup fails, is logged and skipped, so the
        // returned operation covers only the folders that succeeded.
        try {
          final ResourceConfig resourceConfig = ResourceConfig.parse(file.getName());
          IdQualifier resourceIdQualifier = (IdQualifier) resourceConfig.getQualifier(QualifierType.ID);
          if (resourceConfig.getName().equals(elementName)
              && ((resourceIdQualifier != null && resourceIdQualifier.equals(idQualifier)) || (resourceIdQualifier == null && idQualifier == null))) {
            compositeHistoryItem.add(new FileBackup(this, file));
          }
        } catch (final IOException e) {
          logger.error("Error creating temp directory", e);
        } catch (final ParseException e) {
          logger.error("Error parsing folder {}", file.getPath(), e);
        }
      }
    }
    return compositeHistoryItem;
  }

  private File getTmpDirectory() {
    if (tmpDirectory == null) {
      tmpDirectory = ensureDirectory("tmp");
    }
    return tmpDirectory;
  }

  private File ensureDirectory(final String dirName) {
    File dir = new File(rootDirectory, dirName);
    // mkdirs also creates missing parents. An existing directory is reused, while a plain file
    // with the same name makes this throw.
    if (!dir.isDirectory() && !dir.mkdirs()) {
      throw new IllegalStateException("Error creating directory " + dirName);
    }
    return dir;
  }
}
