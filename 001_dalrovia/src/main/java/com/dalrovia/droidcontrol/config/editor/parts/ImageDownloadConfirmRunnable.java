/*
 * Asks the user on the UI thread whether to download the image library. On confirmation it starts
 * the download of the version that the check job read, through the job's InfoPart; Cancel does
 * nothing.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;

final class ImageDownloadConfirmRunnable implements Runnable {
  private ImageLibraryCheckJob job;
  private final String version;

  ImageDownloadConfirmRunnable(ImageLibraryCheckJob job2, String version2)
  {
    this.job = job2;
    this.version = version2;
  }

  @Override
  public final void run() {
    if (MessageDialog.openConfirm(this.job.part.shell,
        Messages.InfoPart_DialogTitleDownloadImageLibrary,
        Messages.InfoPart_DialogMessageDownloadImageLibrary))
      this.job.part.downloadImageLibrary(this.version);
  }
}
