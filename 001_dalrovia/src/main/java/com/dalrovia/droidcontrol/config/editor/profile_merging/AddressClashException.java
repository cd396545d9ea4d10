package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Address;

/**
 * Thrown if we encounter an address name clash when trying to merge two profiles
 */
public final class AddressClashException extends RuntimeException {

  private final Address address;

  public AddressClashException(Address address) {
    // The message reads the name, so a null address throws here.
    super("An address with the name " + address.getName() + " already exists");
    this.address = address;
  }

  public final Address getAddress() {
    return this.address;
  }
}
