/*
 * Asks the user to pick one of the supported languages, starting from the current language, and
 * returns that choice as the dialog's result. The choice is held in an observable value that the
 * constructor creates and registers with the base class's observables, so it exists before the
 * dialog area is built. createDialogArea hands that value to a combo built over the supported
 * languages, and getResult reads it back.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.i18n.SupportedLanguages;
import com.dalrovia.droidcontrol.config.editor.parts.Images;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog to select the language of an ISEO import.
 */
public final class ImportIseoDialog extends ValidatedDialog<Language> {
	/**
	 * Selected Langauge.
	 */
	private final WritableValue<Language> selectedLanguage;

	public ImportIseoDialog(final IEclipseContext wwContext) {
		super(wwContext);
		// Create values and link with control values
		final Language initialValue = Language.current();
		this.selectedLanguage = new WritableValue<>(initialValue, Language.class);
		observables.addObservable(selectedLanguage);
	}

	@Override
	protected final Control createDialogArea(final Composite parent) {

		final Composite panel = (Composite) super.createDialogArea(parent);
		getShell().setText(Messages.ImportIseoDialog_ShellTitle);
		setTitle(Messages.ImportIseoDialog_Title);
		setMessage(Messages.ImportIseoDialog_Message);
		setTitleImage(Images.getImage("wizban/extstr_wiz.png"));

		// Grid to hold the language selection
		final Composite grid = controlFactory.createGridContainer2(panel, 3);
		final WritableList<Language> languages = new WritableList<>();
		// Copies the supported languages into an observable list, the form the combo builder
		// takes.
		languages.addAll(SupportedLanguages.supportedLanguages);
		controlFactory.createCollectionCombo(grid, Messages.ImportIseoDialog_LabelLanguage, Messages.ImportIseoDialog_ToolTipLanguage, languages,
				selectedLanguage);

		return panel;
	}

	@Override
	protected final Language getResult() {

		// Returns the value last written through the combo, or the starting current language if
		// the user changed nothing.
		return selectedLanguage.getValue();
	}
}
