/*
 * Wizard page that edits one configuration entry. Its title is the entry's display name, or the
 * key when that is missing or empty. createContents binds a text field to value, with a non-empty
 * check only for mandatory entries, and seeds it from the entry. It then attaches
 * ConfigValueListener, so later edits are written straight back into the entry. The entry's
 * description is shown as a label under the field.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.ConfigEntry;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.validation.NonEmptyValidator;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user edit values from {@link ConfigEntry}s.
 *
 */
final class ConfigValuePage extends AbstractWizardPage {
	final ConfigEntry configEntry;
	final WritableValue<String> value = new WritableValue<String>();

	public ConfigValuePage(IEclipseContext context, ObservablesManager observables,
			ConfigEntry configEntry) {
		// The entry key serves as the page name.
		super(context, observables, configEntry.getKey());
		this.configEntry = configEntry;

		LocalizedString string = configEntry.getDisplayName();
		String title = string == null ? null : string.getText();
		// Example: display name text "" and key "port" give the title "port".
		if (title == null || title.isEmpty()) {
			title = configEntry.getKey();
		}
		setTitle(title);
		setMessage(String.format(Messages.NewJavascriptConnectionWizard_ErrorNoValueFormatString, title));

		observables.addObservable(value);
	}

	@Override
	protected void createContents(Composite root) {
		NonEmptyValidator validator = configEntry.isMandatory() ? new NonEmptyValidator(
				Messages.EditConfigurationEntryDialog_ErrorNoValue) : null;
		LocalizedString description = configEntry.getDescription();
		String tooltip = description == null ? null : description.getText();
		Text text = controlFactory.createTextField(root, Messages.EditJavascriptConnectionConfigDialog_LabelValue,
				tooltip, value, validator);
		// The Binding is stored on the widget under the key "binding".
		Binding binding = (Binding) text.getData("binding");

		// update value to initial text
		binding.updateTargetToModel();
		// The listener is attached only after this initial value is set, so seeding the field does
		// not write back into the entry.
		value.setValue(configEntry.getValue());
		// update config entry if value changes
		value.addValueChangeListener(new ConfigValueListener(this));

		if (tooltip == null) {
			// An absent description yields an empty label.
			tooltip = ""; //$NON-NLS-1$
		}
		ControlFactory.createLabel(root, SWT.NONE, tooltip, null);
	}

	@Override
	protected IStatus validate() {
		return super.validate();
	}
}
