/*
 * Observable string holding one language's translation of the selected label, used as the model of
 * a text field. Reads return cached text that TranslationValueListener refreshes whenever the
 * editor's selected label changes. Writes build a copy of the selected item's label with this
 * language's text set or removed, then hand it to the editor's updateLabel. The listener is
 * registered in the constructor and removed in dispose.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;

import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueDiff;

/**
 * A synchronized value class that accesses the selection
 * item's translation texts.
 * 
 */
final class TranslationValue extends AbstractObservableValue<String> {

	final Language language;
	/**
	 * Starts as an empty string, so the listener's equals comparison never meets null.
	 */
	String text = "";
	
	private final IValueChangeListener<LocalizedString> valueListener = new TranslationValueListener(this);
	ProfileLabelsEditor editor;

	// construction
	
	public TranslationValue(ProfileLabelsEditor editor, Language language) {
		
		this.editor = editor;
		
		this.language = language;
		
		editor.selectedLabel.addValueChangeListener(this.valueListener);
	}
	
	// methods
	
	public final Language getLanguage() {
		
		return this.language;
	}
	
	// AbstractObservableValue methods
	
	@Override
	public final Object getValueType() {
		
		return String.class;
	}
	
	@Override
	public synchronized final void dispose() {
		
		super.dispose();
		
		// Detaching here stops the editor's selected label from notifying a disposed value.
		this.editor.selectedLabel.removeValueChangeListener(this.valueListener);
	}

	// redeclared so that the value listener in this package can fire changes
	@Override
	protected void fireValueChange(ValueDiff<String> diff) {
		
		super.fireValueChange(diff);
	}

	@Override
	protected final void doSetValue(String text) {
		
		// With no single item selected, a write is dropped.
		LabelItem item = this.editor.selectedItem.getValue();
		
		if (item != null) {

			LocalizedString label = item.getLabel();
			// The label is copied, so the current label stays unchanged until updateLabel receives
			// the new one.
			LocalizedString newLabel = new LocalizedString(label);
			
			// Null or empty text removes this language's translation rather than storing an empty
			// string.
			if (text == null || text.isEmpty())
				newLabel.removeText(this.language);
			else
				newLabel.setText(this.language, text);
			
			this.editor.updateLabel(this, item, newLabel, text);
		}
	}
	
	@Override
	protected final String doGetValue() {
		
		return this.text;
	}
}
