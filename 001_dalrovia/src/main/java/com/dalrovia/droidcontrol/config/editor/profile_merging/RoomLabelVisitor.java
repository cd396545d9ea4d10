package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.util.LabelTraverser;

/**
 * Rooms are handed to an ItemLabelVisitor so the labels of their layout controls go to setLabel as
 * well.
 */
abstract class RoomLabelVisitor extends LabelTraverser {

  @Override
  protected final void visitRoom(Room room) {
    new ItemLabelVisitor(this).walkRooms(room);
  }

  /**
   * Redeclared here so that ItemLabelVisitor, in this package, may call it.
   */
  @Override
  protected abstract void setLabel(Object owner, String property, LocalizedString label);
}
