/*
 * Edits an existing ConfigEntry or builds a new one through a dialog. The constructor copies the
 * entry's fields into writable values; createDialogArea binds those values to text fields and a
 * checkbox; validate checks them; getResult copies them back into the same entry object and
 * returns it. Only key, value and mandatory get value listeners, and these are the three values
 * validate reads. When locked, every control except the value field is disabled.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConfigEntry;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.Images;

import java.util.List;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class EditConfigEntryDialog extends ValidatedDialog {
    private final ConfigEntry entry;
    /**
     * Binding models for the text fields, holding null where the entry has no text.
     */
    private final WritableValue<String> displayNameValue, keyValue, valueValue, descriptionValue;
    private final WritableValue<Boolean> mandatoryValue;
    private final boolean locked;
    /**
     * List searched for duplicate keys; the dialog's own entry is skipped by identity, not by
     * content.
     */
    private final List<ConfigEntry> entries;


	public EditConfigEntryDialog(
            IEclipseContext context, 
            ConfigEntry entry, 
            boolean locked,
            List<ConfigEntry> entries) {
        super(context);
        
        this.displayNameValue = new WritableValue<>();
        this.keyValue = new WritableValue<>();
        this.valueValue = new WritableValue<>();
        this.mandatoryValue = new WritableValue<>();
        this.descriptionValue = new WritableValue<>();
        this.locked = locked;
        this.entries = entries;
        if (entry != null) {
            this.entry = entry;
            
            LocalizedString displayName = entry.getDisplayName();
            // Only getText of the localized name is edited, and the dialog writes it back under
            // English.
            displayNameValue.setValue(displayName == null ? null : displayName.getText());
            keyValue.setValue(entry.getKey());
            valueValue.setValue(entry.getValue());
            mandatoryValue.setValue(entry.isMandatory());

            LocalizedString description = entry.getDescription();
            descriptionValue.setValue(description == null ? null : description.getText());
        } else {
            // A new dialog works on this blank entry so that getResult always has a
            // target to fill and return. It is not part of entries, so the duplicate-key check
            // never skips anything for it.
            this.entry = new ConfigEntry(null, null, false, null, null);
            // Starting at FALSE lets validate call booleanValue without unboxing null.
            mandatoryValue.setValue(Boolean.FALSE);
        }
    }
    
    
    @Override
    protected final void configureShell(Shell newShell) {
        super.configureShell(newShell);
        
        newShell.setSize(600, 400);
    }
    
    
    @Override
    @SuppressWarnings("nls")
	protected final Control createDialogArea(Composite parent) {
        Composite result = (Composite) super.createDialogArea(parent);
        
        getShell().setText(Messages.EditConfigurationEntryDialog_Title);
        setTitle(Messages.EditConfigurationEntryDialog_Title);
        setMessage(Messages.EditConfigurationEntryDialog_Message);
        setTitleImage(Images.getImage("wizban/extstr_wiz.png"));
        
        // Three-column scrollable container that holds every field below.
        Composite container = controlFactory.createScrollableContainer(result, 3, false);
        
        Text nameText = controlFactory.createTextField(
                container, Messages.EditJavascriptConnectionConfigDialog_LabelName, null, displayNameValue);
        // Locking disables name, key, mandatory and description, leaving only the value editable.
        nameText.setEnabled(!locked); 
        
        Text keyText = controlFactory.createTextField(container, 
                Messages.EditJavascriptConnectionConfigDialog_LabelKey, Messages.EditConfigurationEntryDialog_ToolTipKey, keyValue);
        addValueListeners(keyValue);
        keyText.setEnabled(!locked); 
        
        controlFactory.createTextField(container, 
                Messages.EditJavascriptConnectionConfigDialog_LabelValue, Messages.EditConfigurationEntryDialog_ToolTipValue, valueValue);
        addValueListeners(valueValue);

        Button mandatoryButton = controlFactory.createCheckbox(container, 
                Messages.EditConfigurationEntryDialog_LabelMandatory, Messages.EditConfigurationEntryDialog_ToolTipMandatory, mandatoryValue);
        addValueListeners(mandatoryValue);
        mandatoryButton.setEnabled(!locked);
        
        Text description = controlFactory.createTextField(container, 
                Messages.EditJavascriptConnectionConfigDialog_LabelDescription, null, descriptionValue, true);
        description.setEnabled(!locked);
        
        return result;
    }
    
    
    @Override
	protected final IStatus validate() {
        // Check that the key is unique.
        String key = keyValue.getValue();
        if (key != null && !key.isEmpty()) {
            for (ConfigEntry entry : entries) {
                // Comparing by reference lets an entry keep its own key. With entries a(key "x")
                // and b(key "y"), editing b with "y" passes, but typing "x" fails on a.
                if (entry != this.entry && entry.getKey().equals(key)) {
                    return ValidationStatus.error(Messages.EditConfigurationEntryDialog_ErrorKeyExists);
                }
            }
        } else {
            // A null or empty key fails here, before the mandatory check, so a missing key is
            // reported first.
            return ValidationStatus.error(Messages.EditConfigurationEntryDialog_ErrorNoKey);
        }
        
        // Check for mandatory values.
        String value = valueValue.getValue();
        boolean mandatory = mandatoryValue.getValue().booleanValue();
        // An empty string counts as missing, but only when mandatory is ticked; optional entries
        // may have no value.
        if ((mandatory) && (value == null || value.isEmpty())) {
            return ValidationStatus.error(Messages.EditConfigurationEntryDialog_ErrorNoValue);
        }
        
        // The base class validates only after both local checks have passed.
        return super.validate();
    }


	@Override
	protected final Object getResult() {
		// Writes the edited values back into the entry.
        String name = displayNameValue.getValue();
        // An existing display name is overwritten for English even with null or empty text. A new
        // LocalizedString is created only for non-empty text, so an entry without a name stays
        // without one if the field is left blank.
        if (entry.getDisplayName() != null) {
            entry.getDisplayName().setText(Language.ENGLISH, name);
        } else if (name != null && !name.isEmpty()) {
            entry.setDisplayName(new LocalizedString(Language.ENGLISH, name));
        }
        
        // Key, value and mandatory are copied as they are; these are the values validate checked.
        entry.setKey(keyValue.getValue());
        entry.setValue(valueValue.getValue());
        entry.setMandatory(mandatoryValue.getValue());

        String description = descriptionValue.getValue();
        // Description follows the same rule as the display name: update it if present, otherwise
        // create it only for non-empty text.
        if (entry.getDescription() != null) {
            entry.getDescription().setText(Language.ENGLISH, description);
        } else if (description != null && !description.isEmpty()) {
            entry.setDescription(new LocalizedString(Language.ENGLISH, description));
        }
        
        // Returns the same instance passed to the constructor, changed in place, or the blank
        // entry created there for a new one.
        return entry;
    }
}
