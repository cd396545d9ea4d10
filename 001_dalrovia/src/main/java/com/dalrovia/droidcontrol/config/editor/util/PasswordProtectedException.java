package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Editor-level subtype of the base KNX exception, raised for a password-protected ETS project so
 * the import can tell it apart from an invalid format.
 */
public final class PasswordProtectedException extends com.dalrovia.knx.KnxException {


  /**
   * The message is handed unchanged to the base KNX exception.
   */
  public PasswordProtectedException(String message) {
    super(message);
  }
}
