/*
 * Removes a language from the profile labels editor as a history operation. Redo clears that
 * language's text from every label item, moves the language from the used set to the available
 * set, drops its translation rows, and refreshes the table and scroll size. Undo returns the
 * language to the used set and adds a fresh translation row and text field.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.editor.history.Operation;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;

import java.util.Iterator;

final class LanguageHistoryAction implements Operation {

	private final Language language;
	private ProfileLabelsEditor editor;

	public LanguageHistoryAction(ProfileLabelsEditor editor, Language language) {
		this.editor = editor;
		this.language = language;
	}

	@Override
	public boolean canExecute() {
		// Returns false with no change when the language is null or not in use; otherwise it
		// performs the removal through redo and returns true.
		if (language == null || !editor.usedLanguages.contains(language)) {
			return false;
		}
		redo();
		return true;
	}

	@Override
	public void redo() {
		
		// clear the translations for the removed language
		{
			for (LabelItem labelItem : editor.labelItems) {
				labelItem.applyLanguage(language);
			}
		}
		
		// This runs after the label items are updated, so their completeness during that update is
		// still measured against the language count that includes this language.
		editor.usedLanguages.remove(language);
		editor.availableLanguages.add(language);
		
		// refresh label table
		editor.table.refresh();
		
		// remove from global translations
		{
			Iterator<TranslationValue> iterator = editor.rows.iterator();
			// Removing through the iterator lets every row for this language be dropped while the
			// loop walks the list.
			while (iterator.hasNext()) {
				TranslationValue tv = iterator.next();
				if (tv.getLanguage() == language) {
					iterator.remove();
				}
			}
		}
		editor.updateRows();
		ControlFactory.updateScrollSize(editor.tableHolder);
	}

	@Override
	public void undo() {
		editor.table.refresh();
		editor.usedLanguages.add(language);
		editor.availableLanguages.remove(language);
		
		// add a translation row
		TranslationValue tv = new TranslationValue(editor, language);
		editor.rows.add(tv);
		
		// re-add the translation field
		final String label = Enums.getName(language);
		final String toolTip = String.format(Messages.EditLabelDialog_ToolTipTranslation, label);
		editor.factory.createTextField(editor.tableHolder, label, toolTip, tv, false);
		editor.newLanguage.setValue(null);
		ControlFactory.updateScrollSize(editor.tableHolder);
	}

}
