package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Profile;

import java.io.File;

final class ResourceMergeTask implements Runnable {

  private MergeProfileHandler handler;

  private final Profile profile;

  private final LayoutContainer resources;

  ResourceMergeTask(MergeProfileHandler handler, Profile profile, LayoutContainer resources) {
    this.handler = handler;
    this.profile = profile;
    this.resources = resources;
  }

  @Override
  public final void run() {
    // Resources are looked up in "res" under the temp dir; without a temp dir null is passed.
    this.handler.mergeResources(this.profile, this.resources.getSubject(), this.resources.getId(),
                                this.handler.tempDir == null ? null : new File(this.handler.tempDir, "res"));
  }
}
