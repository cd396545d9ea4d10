/*
 * Adds every label reported during a traversal to the caller's list, ignoring owner and property;
 * the list is appended to, never cleared.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.LocalizedString;

import java.util.ArrayList;

final class LabelCollector extends RoomLabelVisitor {

  private final ArrayList collected;

  LabelCollector(ArrayList list) {
    this.collected = list;
  }

  @Override
  protected final void setLabel(Object owner, String property, LocalizedString label) {
    this.collected.add(label);
  }
}
