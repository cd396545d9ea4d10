/*
 * Asks the user for a section name and turns it into a new Section. The name lives in a
 * WritableValue bound to a validated text field. getResult builds the Section from that value, a
 * generated id and the profile's default language, which is read once when the dialog is
 * constructed.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Section;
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
 * Dialog for creating a new section.
 */
public final class NewSectionDialog extends ValidatedDialog {
	/** The default language of the profile. */
	private final Language defaultLanguage;
	/** Section name. */
	private final WritableValue<String> nameValue;

	/**
	 * Creates the dialog.
	 * @param context the Eclipse context
	 */
	public NewSectionDialog(IEclipseContext context) {
		super(context);

		// A Profile must be present in the context. The default language is captured here, so
		// later changes to the profile's default language do not affect this dialog.
		final Profile profile = context.get(Profile.class);
		defaultLanguage = profile.getDefaultLanguage();

		// Dependency injection
		context.get(IdGenerator.class);

		// Owned observables
		nameValue = new WritableValue<String>("", String.class); //$NON-NLS-1$

		// Register observables
		observables.addObservable(nameValue);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite compositeContent = (Composite) super.createDialogArea(parent);

		final Shell shell = getShell();
		shell.setText(Messages.NewSectionDialog_ShellTitle);

		setTitle(Messages.NewSectionDialog_Title);
		setMessage(Messages.NewSectionDialog_Message);
		setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$

		// Fields
		final Composite controlContainer = controlFactory.createGridContainer2(compositeContent, 3);

		// Name field
		final NonEmptyValidator nameValidator = new NonEmptyValidator(Messages.NewSectionDialog_ErrorNameEmpty);
		// The name field is bound to nameValue and checked by a NonEmptyValidator that carries the
		// empty-name error message.
		controlFactory.createTextField(controlContainer, Messages.NewSectionDialog_LabelName,
				Messages.SectionDetailsEditor_ToolTipSectionName, nameValue, nameValidator);

		return compositeContent;
	}

	@Override
	protected Object getResult() {
		// Each call creates a new Section object with the id returned by IdGenerator.newScId() and
		// a label holding the entered name in the default language.
		String id = IdGenerator.newScId();
		LocalizedString label = new LocalizedString(defaultLanguage, nameValue.getValue());
		return new Section(id, label);
	}
}
