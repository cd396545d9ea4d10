package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.i18n.SupportedLanguages;
import com.dalrovia.droidcontrol.config.editor.parts.ComboButtonPair;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.LanguageListener;
import com.dalrovia.droidcontrol.config.editor.util.LanguageSelection;
import com.dalrovia.droidcontrol.config.editor.validation.NonEmptyValidator;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The dialog to edit the translations of one label: a text field per language, the default language
 * first, and a combo with a button to add a language.
 */
public final class EditLabelDialog extends ValidatedDialog<LocalizedString> {

    /** The name of the edited label, shown in the message. */
    private final String label;

    /** The edited label, or null if the label has no value yet. */
    private final LocalizedString value;

    private final boolean multiLine;

    /** Labels may be empty in the default language; other texts may not. */
    private final boolean isLabel;

    /**
     * The label's own default language when it has a value, otherwise the profile's.
     */
    private final Language defaultLanguage;

    /** The languages offered for editing, shared by the editor; added languages stay in it. */
    private final LanguageSelection languageSelection;

    /** One text per language, in the order of the fields. */
    private final Map<Language, WritableValue<String>> texts = new LinkedHashMap<>();

    private final WritableList<Language> availableLanguages = new WritableList<>();
    private final WritableValue<Language> newLanguage = new WritableValue<>();

    private Composite formContainer;
    private ComboViewer languageCombo;

    /**
     * @param context the Eclipse context of the dialog
     * @param label the name of the edited label
     * @param value the current value, or null
     * @param multiLine whether the texts have several lines
     * @param isLabel whether the text in the default language may be empty
     */
    public EditLabelDialog(IEclipseContext context, String label, LocalizedString value, boolean multiLine,
            boolean isLabel) {
        super(context);
        this.label = label;
        this.value = value;
        this.multiLine = multiLine;
        this.isLabel = isLabel;

        // The profile must be in the context whenever the label has no value or the context has no
        // language selection; it is used in both cases.
        Profile profile = context.get(Profile.class);
        LanguageSelection selection = context.get(LanguageSelection.class);
        // A selection from the context is shared with other dialogs; the fallback one lives only
        // as long as this dialog.
        this.languageSelection = selection != null ? selection : new LanguageSelection(profile);
        this.defaultLanguage = value != null ? value.getDefaultLanguage() : profile.getDefaultLanguage();

        // Languages with a text in this label are offered even if the profile does not list them.
        if (value != null) {
            languageSelection.addLanguagesWithText(value);
        }

        // The default language comes first
        addText(defaultLanguage);
        // addText skips languages that already have a field, so the default language listed here
        // again gets no second field.
        for (Language language : languageSelection) {
            addText(language);
        }

        // The combo offers only supported languages that have no field yet.
        availableLanguages.addAll(SupportedLanguages.createWritableLanguageSet());
        availableLanguages.removeAll(texts.keySet());
    }

    /**
     * Returns the text of a language, creating and registering it once; later calls for the same
     * language return the same value.
     */
    private WritableValue<String> addText(Language language) {
        WritableValue<String> text = texts.get(language);
        if (text == null) {
            String current = value == null ? null : value.getTextFor(language);
            // A language with no translation in the label starts with an empty field.
            text = new WritableValue<>(current == null ? "" : current, String.class); //$NON-NLS-1$
            texts.put(language, text);
            observables.addObservable(text);
        }
        return text;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        getShell().setText(Messages.EditLabelDialog_Title);
        setTitle(Messages.EditLabelDialog_Title);
        setMessage(String.format(Messages.EditLabelDialog_Message, label));
        setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$

        formContainer = controlFactory.createFormContainer(container);
        // Fields follow the map's insertion order: the default language first, then the
        // selection's order.
        for (Map.Entry<Language, WritableValue<String>> entry : texts.entrySet()) {
            createTextField(entry.getKey(), entry.getValue());
        }

        // Combo and button to add a language
        Composite addPanel = controlFactory.createPanel(container, 2);
        ComboButtonPair languageChooser = controlFactory.createComboWithButton(addPanel, availableLanguages,
                newLanguage, Messages.EditLabelDialog_AddLanguage, null, new AddLanguageListener());
        languageCombo = languageChooser.getCombo();
        Button addButton = languageChooser.getButton();
        // Don't let the button grab excess horizontal space
        ((GridData) addButton.getLayoutData()).grabExcessHorizontalSpace = false;

        return container;
    }

    private void createTextField(Language language, WritableValue<String> text) {
        // Enum constants are compared by identity.
        boolean isDefault = language == defaultLanguage;
        String languageName = Enums.getName(language);
        String toolTip = String.format(isDefault ? Messages.EditLabelDialog_ToolTipDefaultLabel
                : Messages.EditLabelDialog_ToolTipTranslation, languageName);
        // Only the default language of a text that is no label must not be empty.
        NonEmptyValidator validator = isDefault && !isLabel
                ? new NonEmptyValidator(Messages.EditLabelDialog_ErrorDefaultLanguageEmpty) : null;
        // With no validator an empty field is accepted.
        controlFactory.createTextField(formContainer, languageName, toolTip, text, validator, multiLine);
    }

    /**
     * Adds a field for the language chosen in the combo.
     */
    void addLanguage(Language language) {
        // A null choice or a language that already has a field is ignored, so choosing a language
        // twice adds no second field.
        if (language == null || texts.containsKey(language)) {
            return;
        }
        createTextField(language, addText(language));
        availableLanguages.remove(language);
        newLanguage.setValue(null);
        // The combo shows the list it was given, so it is refreshed.
        languageCombo.refresh();
        // The form grows by one field; the scroll size and shell layout are updated so it becomes
        // visible.
        ControlFactory.updateScrollSize(formContainer);
        getShell().layout(true, true);
    }

    @Override
    protected LocalizedString getResult() {
        // Without a current value the result starts with an empty default text in the default
        // language.
        LocalizedString result = value != null
                ? new LocalizedString(value) : new LocalizedString(defaultLanguage, ""); //$NON-NLS-1$
        for (Map.Entry<Language, WritableValue<String>> entry : texts.entrySet()) {
            Language language = entry.getKey();
            String text = entry.getValue().getValue();
            if (language == defaultLanguage) {
                // The default text is stored even when empty, which a label allows.
                result.setDefaultText(text);
            } else if (text.isEmpty()) {
                result.removeText(language);
            } else {
                result.setText(language, text);
            }
        }
        // Languages added here are offered in the next label dialogs as well.
        languageSelection.setLanguages(EnumSet.copyOf(texts.keySet()));
        return result;
    }

    private final class AddLanguageListener implements LanguageListener {
        @Override
        public void onSelected(Object language) {
            // The combo's elements are Language values, so the cast holds.
            addLanguage((Language) language);
        }
    }
}
