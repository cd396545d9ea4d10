package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomSymbol;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.validation.NonEmptyValidator;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for creating a new profile: its name and its default language. The profile starts with
 * one section holding one room, which is also the default room.
 */
public final class NewProfileDialog extends ValidatedDialog<Profile> {
	/** Profile name. */
	private final WritableValue<String> nameValue;
	/** Default language of the profile's labels. */
	private final WritableValue<Language> languageValue;

	/**
	 * Creates the dialog.
	 * @param context the Eclipse context
	 */
	public NewProfileDialog(IEclipseContext context) {
		super(context);

		// Owned observables; the language starts with the one of the current locale.
		nameValue = new WritableValue<String>("", String.class); //$NON-NLS-1$
		languageValue = new WritableValue<Language>(Language.current(), Language.class);

		// Register observables
		observables.addObservable(nameValue);
		observables.addObservable(languageValue);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite compositeContent = (Composite) super.createDialogArea(parent);

		final Shell shell = getShell();
		shell.setText(Messages.NewProfileDialog_ShellTitle);

		setTitle(Messages.NewProfileDialog_Title);
		setMessage(Messages.NewProfileDialog_Message);
		setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$

		// Fields
		final Composite controlContainer = controlFactory.createGridContainer2(compositeContent, 3);

		// Name field; the validator keeps OK blocked until a name is entered.
		final NonEmptyValidator nameValidator = new NonEmptyValidator(Messages.NewProfileDialog_ErrorProfileNameEmpty);
		controlFactory.createTextField(controlContainer, Messages.NewProfileDialog_LabelProfileName,
				Messages.NewProfileDialog_ToolTipProfileName, nameValue, nameValidator);

		// Default language
		controlFactory.createEnumCombo(controlContainer, Messages.NewProfileDialog_LabelDefaultLanguage,
				Messages.NewProfileDialog_ToolTipDefaultLanguage, Language.class, languageValue);

		return compositeContent;
	}

	@Override
	protected Profile getResult() {
		// The section and room labels use the same language as the profile name.
		final Language language = languageValue.getValue();
		// Each call builds a new profile with a newly generated id. The name is stored in the
		// chosen language only.
		final Profile profile = new Profile(Profile.generateId(), new LocalizedString(language, nameValue.getValue()),
				ProfileSettings.getLocaleProvider());

		// One section with one room, so the new profile can be shown at once. Their default ids mark
		// a still-unstructured profile, for which the structure tab shows its hints.
		final Section section = new Section("sc_default", //$NON-NLS-1$
				new LocalizedString(language, Messages.NewProfileDialog_DefaultSectionName));
		final Room room = new Room("rm_default", //$NON-NLS-1$
				new LocalizedString(language, Messages.NewProfileDialog_DefaultRoomName), RoomSymbol.DEFAULT, null);
		section.getRooms().add(room);
		profile.getSections().add(section);
		// The default room is the room just added to the section, so it is part of the profile's
		// structure.
		profile.setDefaultRoom(room);
		return profile;
	}
}
