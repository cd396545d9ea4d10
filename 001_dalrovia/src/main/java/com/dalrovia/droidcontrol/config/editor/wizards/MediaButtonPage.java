/*
 * Wizard page for a media button: it shows a type editor instead of a label field and turns the
 * chosen type into a MediaButtonBinding. createContents registers a command value as the wizard's
 * source, and edits to it reach the main page through MediaButtonContextListener; setText writes
 * the other way and raises updatingMessage so that write is not echoed back. setCommand maps a
 * Sonos command to a button type.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.util.AddressUtils;
import com.dalrovia.droidcontrol.config.SonosCommandType;
import com.dalrovia.droidcontrol.config.control.MediaButtonType;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ConfigBinding;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.MediaButtonBinding;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public final class MediaButtonPage extends ControlLabelPage {
  private final WritableValue<MediaButtonType> buttonType;
  WritableValue<String> commandValue;

  /** Set while {@link #setText(String)} updates the command value, so the change is not passed back. */
  volatile boolean updatingMessage;

  public MediaButtonPage(IEclipseContext context, ObservablesManager observables) {
    // Built non-editable, so the inherited label field is never created and the inherited text
    // stays empty.
    super(context, observables, Messages.MediaButtonPage_Title, Messages.MediaButtonPage_Message, false);

    updatingMessage = false;
    buttonType = new WritableValue<>();
    observables.addObservable(buttonType);
  }


  @Override
  protected final void createContents(Composite parent) {
    // Created only here, so a setText call before the page contents exist changes just the
    // message.
    commandValue = new WritableValue<>();
    final var wizard = (MediaButtonWizard) getWizard();
    wizard.setSourceObservable(commandValue);
    final var selectionOptions = wizard.getSourceObservable();

    final var color = parent.getDisplay().getSystemColor(SWT.COLOR_BLACK);
    controlFactory
      .createMediaButtonEditor(parent, Messages.MediaButtonDetailsEditor_LabelType,
        Messages.MediaButtonDetailsEditor_ToolTipType, buttonType, selectionOptions, color, getSharedValue())
      .setImagePath(getSharedValue());

    // These starting values are set before the listener is added below, so they do not reach the
    // main page.
    buttonType.setValue(MediaButtonType.CUSTOM);
    commandValue.setValue("Play"); //$NON-NLS-1$

    super.createContents(parent);
    commandValue.addValueChangeListener(new MediaButtonContextListener(this));
  }

  public final void setCommand(SonosCommandType type) {
    MediaButtonType commandType;

    // Commands without a button of their own (NONE, SET_URI) yield null and fall back to PLAY
    // below; SET_VOLUME shows as VOLUME_UP and both mute commands as MUTE.
    commandType = switch (type) {
      case NEXT -> MediaButtonType.FORWARD_SKIP;
      case NONE -> null;
      case PAUSE -> MediaButtonType.PAUSE;
      case PLAY -> MediaButtonType.PLAY;
      case PREVIOUS -> MediaButtonType.BACKWARD_SKIP;
      case SET_MUTE -> MediaButtonType.MUTE;
      case SET_URI -> null;
      case SET_VOLUME -> MediaButtonType.VOLUME_UP;
      case STOP -> MediaButtonType.STOP;
      case TOGGLE_MUTE -> MediaButtonType.MUTE;
      case VOLUME_DOWN -> MediaButtonType.VOLUME_DOWN;
      case VOLUME_UP -> MediaButtonType.VOLUME_UP;

      default -> throw new IllegalStateException("Unhandled SonosCommandType: " + type);
    };

    if (commandType == null) {
      commandType = MediaButtonType.PLAY;
    }

    buttonType.setValue(commandType);
  }

  public final MediaButtonBinding getButtonConfig() {
    // Calls the inherited buildResult directly, because this class's buildResult calls back into
    // this method.
    final var button = new MediaButtonBinding(super.buildResult().getConfig(), buttonType.getValue());
    return button;
  }

  @Override
  public final void setText(final String commandName) {
    if (commandName != null && !commandName.isEmpty()) {
      updatingMessage = true;
      setMessage(String.format(Messages.MediaButtonPage_MessageWithContext, commandName));
      if (commandValue != null) {
        // Names that already contain the marker character are kept as they are; others are
        // formatted as a display name with an empty prefix.
        final var text = commandName.contains("\u02F8") ? commandName : AddressUtils.formatDisplayName("", commandName);
        commandValue.setValue(text);
      }
      updatingMessage = false;
    } else {
      setMessage(Messages.MediaButtonPage_Message);
    }
  }

  @Override
  public final ConfigBinding buildResult() {
    return getButtonConfig();
  }

}
