/*
 * Adds a translation language to the labels editor as an undoable operation. redo marks the
 * language as used, takes it out of the available ones, appends a TranslationValue row and creates
 * a text field bound to it. undo applies the language to every label item, drops that language's
 * rows and puts it back as the selector's value. canExecute both checks the operation and performs
 * its first redo.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.editor.history.Operation;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;

import java.util.Iterator;

/**
 * The operation executed on the addition or removal of a language.
 * 
 */
final class LabelEditAction implements Operation {

	private final Language language;

	private ProfileLabelsEditor editor;

	// construction
	
	public LabelEditAction(ProfileLabelsEditor editor, Language language) {

		this.editor = editor;
		
		this.language = language;
	}
	
	// Operation interface methods

	@Override
	public final boolean canExecute() {
		
		// A null language or one already in use makes the operation refuse, so a language is never
		// added twice.
		if (this.language == null || this.editor.usedLanguages.contains(this.language))
			return false;

		// A true result means the change has already been applied here.
		redo();
		
		return true;
	}

	@Override
	public final void undo() {
		
		for (LabelItem item : this.editor.labelItems)
			item.applyLanguage(this.language);
		
		this.editor.table.refresh();

		this.editor.usedLanguages.remove(this.language);
		this.editor.availableLanguages.add(this.language);

		// The iterator's remove lets rows be dropped while looping; rows are matched to the
		// language by identity.
		Iterator<TranslationValue> tit = this.editor.rows.iterator();
		
		while (tit.hasNext()) {
			
			TranslationValue tv = tit.next();
			Language l = tv.getLanguage();
			
			if (l == this.language)
				tit.remove();
		}
		
		this.editor.updateRows();
		// Puts the language back as the selector's value, where redo had set the selector to null.
		this.editor.newLanguage.setValue(this.language);
		ControlFactory.updateScrollSize(this.editor.tableHolder);
	}

	@Override
	public final void redo() {
		
		this.editor.table.refresh();
		this.editor.usedLanguages.add(this.language);
		this.editor.availableLanguages.remove(this.language);

		TranslationValue tv = new TranslationValue(this.editor, this.language);
		this.editor.rows.add(tv);

		String name = Enums.getName(this.language);
		String tooltip = String.format(Messages.EditLabelDialog_ToolTipTranslation, name);

		this.editor.factory.createTextField(this.editor.tableHolder, name, tooltip, tv, false);
		this.editor.newLanguage.setValue(null);
		ControlFactory.updateScrollSize(this.editor.tableHolder);
	}
}
