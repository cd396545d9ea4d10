/*
 * When run, passes the existing and the duplicate connection from a DuplicateConnectionException
 * to the handler's resolveConnectionClash, so the clash is settled from a queued Runnable.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Profile;

final class SectionMergeTask implements Runnable {

  private MergeProfileHandler handler;

  private final Profile profile;

  private final DuplicateConnectionException sectionClash;

  SectionMergeTask(MergeProfileHandler handler, Profile profile,
                   DuplicateConnectionException sectionClash) {
    this.handler = handler;
    this.profile = profile;
    this.sectionClash = sectionClash;
  }

  @Override
  public final void run() {
    this.handler.resolveConnectionClash(this.profile, this.sectionClash.getExisting(),
                              this.sectionClash.getDuplicate());
  }
}
