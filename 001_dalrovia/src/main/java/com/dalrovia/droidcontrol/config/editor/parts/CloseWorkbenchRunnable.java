/*
 * Closes the workbench owned by the downloader's InfoPart; InstallerDownloader queues it on the
 * display thread after it has tried to open a downloaded installer.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

final class CloseWorkbenchRunnable implements Runnable {
  private InstallerDownloader downloader;

  CloseWorkbenchRunnable(InstallerDownloader downloader2) {
    this.downloader = downloader2;
  }

  @Override
  public final void run() {
    this.downloader.part.workbench.close();
  }
}
