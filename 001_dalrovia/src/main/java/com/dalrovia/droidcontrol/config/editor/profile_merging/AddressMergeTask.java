/*
 * Carries a profile and the label taken from a MissingLabelEntryException, and when run passes
 * both to the handler's resolveMissingLabelEntry.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Profile;

/**
 * Used when there's a label entry missing for the default language
 */
final class AddressMergeTask implements Runnable {

  private MergeProfileHandler handler;

  private final Profile profile;

  private final MissingLabelEntryException clash;

  AddressMergeTask(MergeProfileHandler handler, Profile profile, MissingLabelEntryException clash) {
    this.handler = handler;
    this.profile = profile;
    this.clash = clash;
  }

  @Override
  public final void run() {
    // Only the label is forwarded; the exception's message is not used here.
    this.handler.resolveMissingLabelEntry(this.profile, this.clash.getLabel());
  }
}
