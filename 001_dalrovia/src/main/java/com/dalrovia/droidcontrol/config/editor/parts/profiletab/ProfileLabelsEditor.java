/*
 * Edits the translated labels of a profile. The upper table lists every label gathered from the
 * profile, with a filter field and sortable columns. The lower area holds one text field per used
 * language for the selected label, plus a combo and button for adding a language. The shared state
 * is labelItems for the table, usedLanguages and availableLanguages for which languages get a
 * field or can still be added, and rows with one TranslationValue per used language. Activating
 * the tab reloads all of it, and edits go through History as commands built in updateLabel and
 * addLanguage.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.i18n.SupportedLanguages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.ProfileEditorPart;
import com.dalrovia.droidcontrol.config.editor.util.LanguageSelection;
import com.dalrovia.droidcontrol.config.editor.validation.NonEmptyValidator;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.set.WritableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Editor for the labels of the profile.
 */
public class ProfileLabelsEditor extends ProfileEditorTab {

    /**
     * Child help context "labels" under the profile editor part's context; the constructor hands
     * it to the HelpContextActivator that backs isActive.
     */
    private static HelpContext labelsKey = ProfileEditorPart.HELP_CONTEXT_ID.child("labels");

    /**
     * Source of all collected labels and of the default language, which is sorted first and gets a
     * required field.
     */
    @Inject
    private Profile profile;

    @Inject
    History history;

    /**
     * Receives usedLanguages in reloadLabels.
     */
    @Inject
    LanguageSelection profileLanguages;

    /**
     * Content of the label table, bound column by column in createControl and fully replaced by
     * reloadLabels.
     */
    final IObservableList<LabelItem> labelItems = new WritableList<>();

    TableViewer table;

    /**
     * Parent of the language fields and the add-language combo; its children are disposed and
     * rebuilt by every rebuildRows.
     */
    private Composite buttonsArea;

    /**
     * Replaced by a fresh container on each rebuildRows, so never keep a reference to an older
     * one.
     */
    Composite tableHolder;

    /**
     * One TranslationValue per used language; rebuildRows(true) disposes and recreates them,
     * rebuildRows(false) reuses them and requires one for every used language.
     */
    final Set<TranslationValue> rows = new HashSet<>();

    /**
     * Currently selected table item; selectedLabel follows its "label" property, and setActive
     * re-selects it when the tab comes back.
     */
    final WritableValue<LabelItem> selectedItem = new WritableValue<>();

    /**
     * Label of the selected item.
     */
    final IObservableValue<LocalizedString> selectedLabel =
            BeanProperties.value("label", LocalizedString.class).observeDetail(
                    selectedItem);

    /**
     * Value of the add-language combo, cleared after each rebuild of the combo.
     */
    final WritableValue<Language> newLanguage = new WritableValue<>();

    /**
     * Languages that get a text field; seeded from the profile only while empty, so languages
     * added by the user survive a reload.
     */
    final WritableSet<Language> usedLanguages = new WritableSet<>();

    /**
     * Supported languages minus usedLanguages, recomputed by syncLanguages and offered in the
     * add-language combo.
     */
    final WritableList<Language> availableLanguages = new WritableList<>();

    public ProfileLabelsEditor() {
        super(new HelpContextActivator(labelsKey));
    }

    /**
     * Builds a vertical sash with the filtered label table on top and the per-language fields
     * below; the fields themselves are first created on activation by rebuildRows.
     */
    @Override
    public final Control createControl(final Composite parent) {
        final SashForm container = new SashForm(parent, SWT.VERTICAL);

        // Upper part: the list of all labels together with search field
        final Composite top = factory.createGridContainer(container, 1);
        factory.createTitleLabel(top, Messages.ProfileLabelsEditor_TitleLabels,
                Messages.ProfileLabelsEditor_ToolTipLabels);
        // Three-column panel that hosts the filter field.
        final Composite searchPanel = factory.createPanel(top, 3);
        // The filter reads the Text widget directly, so the WritableValue passed here only
        // satisfies the factory signature.
        final Text searchText = factory.createTextField(searchPanel,
                Messages.ProfileLabelsEditor_LabelFilterText,
                Messages.ProfileLabelsEditor_ToolTipFilterText,
                new WritableValue<String>());

        table = factory.createMultiColumnTable(top,
                SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
        // The first column has an empty header; the second argument sets each column's share of
        // the width.
        ControlFactory.addColumn(table, 2, "");
            ControlFactory.addColumn(table, 23,
                    Messages.ProfileLabelsEditor_ColumnContext);
        ControlFactory.addColumn(table, 75,
                Messages.ProfileLabelsEditor_ColumnLabel);
        // Binds the three columns, in order, to the "complete", "context" and "label" properties
        // of each LabelItem in labelItems.
        EditorUtils.bindViewerProperties(table, labelItems,
                BeanProperties.value("complete", String.class),
                BeanProperties.value("context", Enum.class),
                BeanProperties.value("label", LocalizedString.class)
        );

        table.addSelectionChangedListener(new LabelSelectionListener(this));
        // Install search/filter
        final LabelFilter searchFilter = new LabelFilter(searchText);
        factory.bindTableFilter(searchText, table, searchFilter);
        ControlFactory.enableColumnSorting(table, new LabelComparator());

        // Lower part: the table for label values

        buttonsArea = factory.createGridContainer(container, 3);
        createTableHolder();

        // The label table gets two thirds of the height and the language area one third.
        container.setWeights(new int[] {2, 1});

        table.setSelection(StructuredSelection.EMPTY);
        // Any later change to usedLanguages, such as from a history action, is handled by
        // LabelSetChangeListener.
        usedLanguages.addSetChangeListener(new LabelSetChangeListener(this));

        return container;
    }

    /**
     * The layout data goes on the holder's parent and fills both directions across 3 columns, so
     * the fields sit above the combo-and-button row.
     */
    private Composite createTableHolder() {
        tableHolder = factory.createFormContainer(buttonsArea);
        final GridData tableLayout = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
        tableHolder.getParent().setLayoutData(tableLayout);
        return tableHolder;
    }

    /**
     * On activation this reloads labels and languages, builds fresh rows, then restores the
     * previous selection or picks the first item; deactivation only updates the help state.
     */
    @Override
    public final void setActive(final boolean nowActive) {
        super.setActive(nowActive);
        if (nowActive) {
            reloadLabels();
            rebuildRows(true);
            if (!labelItems.isEmpty()) {
                final LabelItem selectedValue = selectedItem.getValue();
                final StructuredSelection sel;
                if (selectedValue == null) {
                    sel = new StructuredSelection((Object) labelItems.get(0));
                } else {
                    sel = new StructuredSelection(selectedValue);
                }
                table.setSelection(sel);
            }
        }
    }

    /**
     * Order matters: syncLanguages must fill usedLanguages before it is handed to
     * profileLanguages.
     */
    private void reloadLabels() {
        // Must run before setLanguages so usedLanguages is seeded from the profile while it is
        // still empty.
        syncLanguages();
        // Gather all labels of the profile
        final ArrayList<LabelItem> items = collectLabels();

        profileLanguages.setLanguages(usedLanguages);

        // Finally add all items
        labelItems.clear();
        labelItems.addAll(items);
    }

    /**
     * Example: supported {EN, DE, FR} and labels with values in EN and DE give used {EN, DE} and
     * available {FR}; if used is already filled, it stays as is and only available is recomputed.
     */
    private void syncLanguages() {
        availableLanguages.clear();
        availableLanguages.addAll(SupportedLanguages.createWritableLanguageSet());
        if (usedLanguages.isEmpty()) {
            usedLanguages.addAll(languagesWithLabels(collectLabels()));
        }
        for (final Language languageWithLabel : usedLanguages) {
            availableLanguages.remove(languageWithLabel);
        }
    }

    /**
     * Returns a new list on each call, filled by LabelCollector walking the profile, so callers
     * may change it freely.
     */
    final ArrayList<LabelItem> collectLabels() {
        final ArrayList<LabelItem> items = new ArrayList<>();
        new LabelCollector(this, items).visitLabels(profile);
        return items;
    }

    /**
     * True for null, an empty string map, or a map whose values are all null or empty; for example
     * {EN: ""} is blank and {EN: "", DE: "x"} is not.
     */
    protected static boolean isBlank(final LocalizedString str) {
        if (str == null || str.isEmpty()) {
            return true;
        }
        for (final Map.Entry<Language, String> entry : str) {
            final String value = entry.getValue();
            if (value != null && !value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds out which languages are in any of the given items.
     * 
     * @param labels The label items to find languages in.
     * @return The found languages.
     */
    private static EnumSet<Language> languagesWithLabels(final List<LabelItem> labels) {
        // Only null values are skipped, so an empty string still counts: {EN: "", DE: null} yields
        // {EN}.
        final EnumSet<Language> languagesWithLabel = EnumSet.noneOf(Language.class);
        for (final LabelItem lbl : labels) {
            for (final Map.Entry<Language, String> pair : lbl.getLabel()) {
                if (pair.getValue() != null) {
                    languagesWithLabel.add(pair.getKey());
                }
            }
        }
        return languagesWithLabel;
    }

    /**
     * Rebuilds the language area from usedLanguages; with addNew false, each used language must
     * already have a row, otherwise an IllegalStateException is thrown.
     */
    private void rebuildRows(final boolean addNew) {
        // Remove all children from the tableHolder and buttonsArea
        for (final Control child : tableHolder.getChildren()) {
            child.dispose();
        }
        for (final Control child : buttonsArea.getChildren()) {
            child.dispose();
        }

        // The returned holder replaces the field, so later calls work on the new container.
        tableHolder = createTableHolder();
        // Remove all old rows if we add new
        if (addNew) {
            for (final TranslationValue row : rows) {
                row.dispose();
            }
            rows.clear();
        }

        // Add textfield for each language
        for (final Language lang : sortedLanguages()) {
            TranslationValue row = null;
            if (!addNew) {
                // Find existing TranslationValue for the language
                for (final TranslationValue existingRow : rows) {
                    if (existingRow.getLanguage() == lang) {
                        row = existingRow;
                        break;
                    }
                }
                // An existing language without a row should not happen
                if (row == null) {
                    throw new IllegalStateException("Could not find a value for language " + lang);
                }
            } else {
                row = new TranslationValue(this, lang);
                rows.add(row);
            }

            // Only the default language gets a NonEmptyValidator and the default-label tooltip;
            // the other languages may be left empty.
            final boolean isDefaultLang = lang == profile.getDefaultLanguage();
            final String langName = Enums.getName(lang);
            final String langTooltip = String.format(isDefaultLang ? Messages.EditLabelDialog_ToolTipDefaultLabel
                    : Messages.EditLabelDialog_ToolTipTranslation, langName);
            final NonEmptyValidator validator = isDefaultLang ? new NonEmptyValidator(
                    Messages.EditLabelDialog_ErrorDefaultLanguageEmpty) : null;

            factory.createTextField(tableHolder, langName,
                    langTooltip, row, validator);
        }

        // Recomputed after the rows are built so the combo below offers only languages that have
        // no field yet.
        syncLanguages();
        addLanguageButton(buttonsArea);
        buttonsArea.layout();
    }

    private void addLanguageButton(final Composite leftArea) {
        final LanguageSelectionAdapter languageSelector = new LanguageSelectionAdapter(this);
        final Button addButton = factory.createComboWithButton(leftArea,
                availableLanguages, newLanguage, Messages.EditLabelDialog_AddLanguage,
                null, languageSelector).getButton();
        // The combo starts with no selection after each rebuild.
        newLanguage.setValue(null);
        // Don't let the button grab excess horizontal space
        ((GridData) addButton.getLayoutData()).grabExcessHorizontalSpace = false;
    }

    /**
     * Sorts a copy, so usedLanguages itself is never reordered.
     */
    private List<Language> sortedLanguages() {
        final Language defaultLang = profile.getDefaultLanguage();
        final ArrayList<Language> sortedLangs = new ArrayList<>(usedLanguages);
        Collections.sort(sortedLangs, new LanguageFirstComparator(defaultLang));
        return sortedLangs;
    }

    /**
     * Refreshes labels and languages only; the language fields are rebuilt on the next activation
     * or through updateRows.
     */
    @Override
    public final void reload() {
        reloadLabels();
    }

    /**
     * Combines the label change and an optional LanguageHistoryAction into one composite command
     * run through history. That action is added only when newValue is empty and no other label has
     * a non-null value in the row's language. Example: A {EN: "Hi", DE: "Hallo"} and B {EN: "Yo"};
     * clearing DE on A leaves [B] with no DE, so a LanguageHistoryAction for DE is added.
     */
    void updateLabel(final TranslationValue row, final LabelItem item, final LocalizedString newLabel,
            final String newValue) {
        final CompositeHistoryItem command = new CompositeHistoryItem();
        command.add(new LabelCommand(item, newLabel));
        if (newValue.isEmpty()) {
            // Check whether any other label still has a value in this language
            final Language language = row.getLanguage();
            final ArrayList<LabelItem> otherItems = collectLabels();
            final Iterator<LabelItem> iterator = otherItems.iterator();
            while (iterator.hasNext()) {
                // Compares by label identity, so only this item is left out, not others whose
                // label merely equals it.
                if (iterator.next().getLabel() == item.getLabel()) {
                    iterator.remove();
                }
            }
            if (!languagesWithLabels(otherItems).contains(language)) {
                command.add(new LanguageHistoryAction(this, language));
            }
        }
        history.execute(command);
        // Refreshes the table so the changed label text shows right away.
        table.refresh();
    }

    void updateRows() {
        // Keeps the existing TranslationValue rows and only re-creates the widgets around them.
        rebuildRows(false);
    }

    void addLanguage(final Language language) {
        // Runs through history so adding a language is recorded there like any other edit.
        history.execute(new LabelEditAction(this, language));
    }
}
