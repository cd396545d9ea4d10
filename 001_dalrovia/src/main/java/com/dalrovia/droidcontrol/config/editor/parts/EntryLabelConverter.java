/*
 * Supplies the label for a sequence entry: the name of the written address, the localized app
 * name, or the label of the room that a navigation entry points to. Any other entry type yields
 * null.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.NavigateToPageEntry;
import com.dalrovia.droidcontrol.config.OpenExternalAppEntry;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;

import org.eclipse.core.databinding.conversion.Converter;

final class EntryLabelConverter extends Converter<SequenceEntry, String> {
  private EntryListPart part;

  public EntryLabelConverter(EntryListPart part2) {
    super(SequenceEntry.class, String.class);
    this.part = part2;
  }

  @Override
  public final String convert(SequenceEntry fromObject) {
    SequenceEntry fromEntry = fromObject;
    if (fromEntry instanceof WriteEntry) {
      return ((WriteEntry) fromEntry).getAddress().getName();
    }
    if (fromEntry instanceof OpenExternalAppEntry){
      return Enums.getName(((OpenExternalAppEntry) fromEntry).getApp());
    }
    if (fromEntry instanceof NavigateToPageEntry) {
      // The page id is resolved to a room through the owning part; if that lookup returns null,
      // control falls through to the final null.
      String roomId = ((NavigateToPageEntry) fromEntry).getPageId();
      Room room = this.part.findRoom(roomId);
      if (room != null)
        return room.getLabel().getText();
    }
    return null;
  }
}
