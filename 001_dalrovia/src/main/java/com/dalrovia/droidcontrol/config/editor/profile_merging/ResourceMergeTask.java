/*
 * When run, passes the owner and id from a DuplicateIdException to the handler's resolveIdClash.
 * With them goes the "res" folder under the handler's temp directory, or null when no temp
 * directory is set.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Profile;

import java.io.File;

final class ResourceMergeTask implements Runnable {

  private MergeProfileHandler handler;

  private final Profile profile;

  private final DuplicateIdException resources;

  ResourceMergeTask(MergeProfileHandler handler, Profile profile, DuplicateIdException resources) {
    this.handler = handler;
    this.profile = profile;
    this.resources = resources;
  }

  @Override
  public final void run() {
    this.handler.resolveIdClash(this.profile, this.resources.getOwner(), this.resources.getId(),
                                this.handler.tempDir == null ? null : new File(this.handler.tempDir, "res"));
  }
}
