package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.RoomSymbol;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * Shows the hint for editing room layouts once the bound room symbol changes; the event contents
 * are ignored.
 */
final class RoomSymbolChangeListener
  implements IValueChangeListener<RoomSymbol> {

  private RoomDetailsEditor editor;

  RoomSymbolChangeListener(final RoomDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void handleValueChange( final ValueChangeEvent<? extends RoomSymbol> event ) {
    RoomDetailsEditor.showEditLayoutsHint(editor);
  }
}
