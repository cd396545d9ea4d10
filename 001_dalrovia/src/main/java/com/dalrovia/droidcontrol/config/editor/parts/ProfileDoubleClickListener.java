/*
 * Opens a double-clicked profile file. The first selected element is cast to a File, turned into a
 * ProfileInfo, loaded through the ProfileRegistry with the parent's shell, and then opened in a
 * part. If loading reports failure, an error dialog with the
 * InfoPart_ErrorCouldNotOpenExampleProfile message is shown instead.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

final class ProfileDoubleClickListener implements IDoubleClickListener {
  private final ProfileRegistry registry;
  private final Composite parent;

  ProfileDoubleClickListener(ProfileRegistry registry, Composite parent) {
    this.registry = registry;
    this.parent = parent;
  }

  @Override
  public void doubleClick(DoubleClickEvent event) {
    // Only the first selected element counts; any others are ignored.
    File file = (File) ((StructuredSelection) event.getSelection()).getFirstElement();
    ProfileInfo info = ProfileInfo.fromFile(file);

    boolean success = this.registry.loadProfile(this.parent.getShell(), info);
    if (success) {
      this.registry.openPart(info);
    }
    else
      MessageDialog.openError(this.parent.getShell(), Messages.Common_LabelError,
          Messages.InfoPart_ErrorCouldNotOpenExampleProfile);
  }
}
