package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomSymbol;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.validation.NonEmptyValidator;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for creating a new room.
 */
public final class NewRoomDialog extends ValidatedDialog<Room> {
	/** The default language of the profile. */
	private final Language defaultLanguage;
	/** Room name. */
	private final WritableValue<String> nameValue;

	/**
	 * Creates the dialog.
	 * @param context the Eclipse context
	 */
	public NewRoomDialog(IEclipseContext context) {
		// The profile is read from the context here; without one, the constructor fails on
		// getDefaultLanguage.
		super(context);

		// The room label is created in the profile's default language at the time the dialog
		// opened.
		final Profile profile = context.get(Profile.class);
		defaultLanguage = profile.getDefaultLanguage();

		// Owned observables
		nameValue = new WritableValue<String>("", String.class); //$NON-NLS-1$

		// Register observables
		observables.addObservable(nameValue);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite compositeContent = (Composite) super.createDialogArea(parent);

		final Shell shell = getShell();
		shell.setText(Messages.NewRoomDialog_ShellTitle);

		setTitle(Messages.NewRoomDialog_Title);
		setMessage(Messages.NewRoomDialog_Message);
		setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$

		// Fields
		final Composite controlContainer = controlFactory.createGridContainer2(compositeContent, 3);

		// Name field; the validator keeps OK blocked until a name is entered.
		final NonEmptyValidator nameValidator = new NonEmptyValidator(Messages.NewRoomDialog_ErrorNameEmpty);
		// The label and tooltip are shared with the room details editor.
		controlFactory.createTextField(controlContainer, Messages.RoomDetailsEditor_LabelRoomName,
				Messages.RoomDetailsEditor_ToolTipRoomName, nameValue, nameValidator);

		return compositeContent;
	}

	@Override
	protected Room getResult() {
		// A new room has the default symbol and no PIN; its layouts are added by the caller.
		String id = IdGenerator.newRmId();
		// The name is stored only in the default language.
		LocalizedString label = new LocalizedString(defaultLanguage, nameValue.getValue());
		return new Room(id, label, RoomSymbol.DEFAULT, null);
	}
}
