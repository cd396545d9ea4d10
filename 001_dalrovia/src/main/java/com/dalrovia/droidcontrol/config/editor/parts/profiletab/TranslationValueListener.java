/*
 * Keeps a TranslationValue's cached text in step with the editor's selected label. On each change
 * it reads that label's text for the owner's language, using an empty string when there is no
 * label or no translation. It fires a value change only if the text differs from before.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.LocalizedString;

import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

/**
 * Listener of the outer value change.
 * 
 */
final class TranslationValueListener implements IValueChangeListener<LocalizedString> {

	private TranslationValue owner;

	// construction
	
	TranslationValueListener(TranslationValue owner) {
		this.owner = owner;
	}

	// IValueChangeListener interface methods
	
	@Override
	public final void handleValueChange(ValueChangeEvent<? extends LocalizedString> event) {
		
		// The previous text is kept so it can serve as the old value of the diff.
		String text = this.owner.text;
		
		LocalizedString l = this.owner.editor.selectedLabel.getValue();
		
		if (l == null)
			this.owner.text = "";
		else {
			String lt = l.getTextFor(this.owner.language);
			
			if (lt == null)
				this.owner.text = "";
			else
				this.owner.text = lt;
		}
		
		// For example, switching from a label translated as "Start" to one without a translation
		// fires "Start" to "". Switching between two labels that both lack it fires nothing.
		if (!text.equals(this.owner.text))
			this.owner.fireValueChange(Diffs.createValueDiff(text, this.owner.text));
	}
}
