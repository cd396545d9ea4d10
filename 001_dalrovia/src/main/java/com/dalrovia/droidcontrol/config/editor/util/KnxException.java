package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Editor-level subtype so the editor can raise the base KNX exception with a message.
 */
public final class KnxException extends com.dalrovia.knx.KnxException {


  public KnxException(String message) {
    super(message);
  }
}
