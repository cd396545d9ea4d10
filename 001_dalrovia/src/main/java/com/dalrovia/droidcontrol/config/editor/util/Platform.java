/*
 * Gathers a FileBackup for each resource folder whose ID qualifier equals the given one, so those
 * folders can be undone and redone together as one Operation. Also adjusts a path for the host
 * operating system.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.editor.history.Operation;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.res.IdQualifier;
import com.dalrovia.droidcontrol.config.res.QualifierType;
import com.dalrovia.droidcontrol.config.res.ResourceConfig;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

public final class Platform implements Operation {

  private final CompositeHistoryItem entries = new CompositeHistoryItem();

  /**
   * Lowercases os.name and checks for "win" first. Only Mac changes the path: for example "res/x"
   * becomes "../res/x", while every other system returns the path unchanged.
   */
  public static String toPlatformPath(final String path) {
    final String OS = System.getProperty("os.name").toLowerCase();

    OperatingSystem operatingSystem;
    if (OS.contains("win")) {
      operatingSystem = OperatingSystem.WINDOWS;
    } else if (OS.contains("mac")) {
      operatingSystem = OperatingSystem.MAC;
    } else if (OS.contains("unix") || OS.contains("linux") || OS.contains("aix")) {
      operatingSystem = OperatingSystem.LINUX;
    } else {
      operatingSystem = OperatingSystem.OTHER;
    }

    if (operatingSystem == OperatingSystem.MAC) {
      // String.valueOf turns a null path into the text "null" here, whereas other systems return
      // null itself.
      return "../".concat(String.valueOf(path));
    }
    return path;
  }

  public Platform(final TempFileManager tempFileManager, final IdQualifier idQualifier)
      throws IOException, ParseException {
    final File resourceDirectory =
        tempFileManager.getResourceDirectory();
    // Only subdirectories count. Each folder name must parse as a resource configuration, and a
    // parse failure propagates out of the constructor instead of skipping that folder.
    if ((resourceDirectory != null) && resourceDirectory.listFiles() != null) {
      for (final File file1 : resourceDirectory.listFiles()) {
        if (file1.isDirectory()) {
          final ResourceConfig resourceConfig = ResourceConfig.parse(file1.getName());
          final IdQualifier resourceIdQualifier = (IdQualifier)
              resourceConfig.getQualifier(QualifierType.ID);
          if ((resourceIdQualifier != null) && resourceIdQualifier.equals(idQualifier)) {
            entries.add(new FileBackup(tempFileManager, file1));
          }
        }
      }
    }
  }

  @Override
  public final boolean canExecute() {
    return entries.canExecute();
  }

  @Override
  public final void undo() {
    entries.undo();
  }

  @Override
  public final void redo() {
    entries.redo();
  }

  public enum OperatingSystem {
    WINDOWS, LINUX, MAC, OTHER
  }
}
