package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.editor.resources.CroppedImageResource;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * Shows the hint for editing room layouts once the bound tile image changes; the old and new
 * values are not inspected.
 */
final class ResourceChangeListener
  implements IValueChangeListener<CroppedImageResource> {

  private RoomDetailsEditor editor;

  ResourceChangeListener(final RoomDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void handleValueChange( final ValueChangeEvent<? extends CroppedImageResource> event ) {
    RoomDetailsEditor.showEditLayoutsHint(editor);
  }
}
