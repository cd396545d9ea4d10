/*
 * Builds one checkbox for a display layout's size and orientation, bound to the given observable,
 * and attaches the layout-configurations help context to it. The getters expose the button and the
 * binding.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

final class SizeOrientationBinding {
  private final Button button;
  /**
   * The same observable the constructor passes to createCheckbox, kept so callers can reach it
   * later.
   */
  private final IObservableValue<Boolean> binding;

  public SizeOrientationBinding( final ProfileDetailsEditor editor, final Composite parent, final DisplayLayout displayLayout, final IObservableValue binding ) {
    this.binding = binding;
    String description;
    // The label fills the size-orientation pattern with the brief size name and the orientation
    // name.
    description = String.format(Messages.RoomLayoutLabelProvider_PatternSizeOrientation, Enums.getName(displayLayout.getSize(), "brief"), Enums.getName(displayLayout.getOrientation()) );
    button = editor.factory.createCheckbox(parent, description, Enums.getName(displayLayout.getSize()), binding);
    final HelpContext helpContext = ProfileDetailsEditor.layoutConfigurationsKey;
    // Stored as widget data under a fixed key, so code that holds only the button can retrieve the
    // help context.
    button.setData("com.dalrovia.HelpContext", helpContext);
  }

  public final Button getButton() {
    return button;
  }

  public final IObservableValue<Boolean> getBinding() {
    return binding;
  }
}
