/*
 * Labels a File element with its name minus the last extension.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import java.io.File;

import org.eclipse.jface.viewers.LabelProvider;

final class FileNameLabelProvider extends LabelProvider {

  @Override
  public final String getText(Object element) {
    File file = (File) element;
    String name = file.getName();

    // Only the last dot counts: "a.tar.gz" gives "a.tar", and ".hidden" gives an empty label.
    int lastDot = name.lastIndexOf('.');
    if (lastDot == -1) {
      return name;
    }

    return name.substring(0, lastDot);
  }
}
