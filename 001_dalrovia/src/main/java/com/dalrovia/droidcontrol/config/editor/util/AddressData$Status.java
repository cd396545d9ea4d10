package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Result of comparing an imported address with existing ones; at most one value is held per
 * address.
 */
public enum AddressData$Status {

  /**
   * New address
   */
  ADDRESS_NEW,

  /**
   * Address name already in use
   */
  ADDRESS_NAME_IN_USE,

  /**
   * Group address already in use
   */
  GROUP_ADDRESS_IN_USE
}
