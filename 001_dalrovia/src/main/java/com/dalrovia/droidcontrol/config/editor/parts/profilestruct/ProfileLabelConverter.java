/*
 * Converts a Room to the text shown for it in bound widgets, and falls back to a fixed localized
 * message when there is no room.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.conversion.Converter;

public final class ProfileLabelConverter
  extends Converter<Room, String> {

  public ProfileLabelConverter() {
    super( Room.class, String.class );
  }

  @Override
  public final String convert( final Room source ) {
    final String value;
    final Room room;
    
    room = source;
    // A null source yields the no-room message instead of failing on getLabel().
    if ( room == null ) {
      value = Messages.ProfileDetailsEditor_MessageNoRoomSelected;
    } else {
      value = room.getLabel().getText();
    }
    return value;
  }
}
