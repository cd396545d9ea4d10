/*
 * Carries a profile and the clashing address taken from an AddressClashException, and when run
 * hands both to the handler's resolveAddressClash.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Profile;

final class AddressClashTask implements Runnable {

  private MergeProfileHandler handler;

  private final Profile profile;

  private final AddressClashException clash;

  AddressClashTask(MergeProfileHandler handler, Profile profile, AddressClashException clash) {
    this.handler = handler;
    this.profile = profile;
    this.clash = clash;
  }

  @Override
  public final void run() {
    this.handler.resolveAddressClash(this.profile, this.clash.getAddress());
  }
}
