/*
 * Accepts file names ending in ".a3z". The check is case-sensitive, so ".A3Z" is rejected.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import java.io.File;
import java.io.FilenameFilter;

final class ProfileFileFilter implements FilenameFilter {
  @Override
  public boolean accept(File file, String name) {
    return name.endsWith(".a3z");
  }
}
