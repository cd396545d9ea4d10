/*
 * Asks on the UI thread whether to update the image library. Confirming starts the same download
 * used for a first install, with the newer version that the check job read; Cancel does nothing.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;

final class ImageUpdateConfirmRunnable implements Runnable {
  private ImageLibraryCheckJob job;
  private final String version;

  ImageUpdateConfirmRunnable(ImageLibraryCheckJob job2, String version)
  {
    this.job = job2;
    this.version = version;
  }

  @Override
  public final void run() {
    if (MessageDialog.openConfirm(this.job.part.shell,
        Messages.InfoPart_DialogTitleUpdateImageLibrary,
        Messages.InfoPart_DialogMessageUpdateImageLibrary))
      this.job.part.downloadImageLibrary(this.version);
  }
}
