/*
 * Wraps one localized label of a profile object (profile, section, room, control or expression
 * label) for the labels table, and reports whether it has text for every language the editor uses.
 * Setting a label fires "label" and "complete" change events and passes the label to the editor's
 * profile languages. It also writes the value back into the owning object's property through a
 * POJO observable.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.BaseBean;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.ExpressionLabel;
import com.dalrovia.droidcontrol.config.editor.ProfileObjectType;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;

import java.util.Map;

import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

final class LabelItem extends BaseBean {
	/**
	 * The object that holds the label; propertyName names its bean property of type
	 * LocalizedString, which setLabel writes to.
	 */
	private final Object context;
	private final String propertyName;
	private LocalizedString label;
	private ProfileLabelsEditor editor;
	
	public LabelItem(ProfileLabelsEditor editor, Object context, String propertyName, LocalizedString label) {
		this.editor = editor;
		this.context = context;
		this.propertyName = propertyName;
		this.label = label;
	}
	
	public final void updateComplete(int requiredLanguages) {
		String oldValue = countFilled() == requiredLanguages ? Messages.ProfileLabelsEditor_StatusComplete : Messages.ProfileLabelsEditor_StatusIncomplete;
		String newValue = this.getComplete();
		this.firePropertyChange("complete", oldValue, newValue);
	}
	
	public final String getComplete() {
		// Complete means the number of non-empty translations equals the size of
		// editor.usedLanguages; for example, 2 filled entries with 3 used languages gives the
		// incomplete status.
		boolean complete = countFilled() == editor.usedLanguages.size();
		return complete ? Messages.ProfileLabelsEditor_StatusComplete : Messages.ProfileLabelsEditor_StatusIncomplete;
	}
	
	private int countFilled() {
		int hits = 0;
		// Walks the label's language/text entries; an entry whose text is empty is not counted.
		for (Map.Entry<Language, String> entry : label) {
			if (!entry.getValue().isEmpty()) {
				hits++;
			}
		}
		return hits;
	}
	
	/**
	 * Profile, section and room map to ProfileObjectType values; controls report their own control
	 * type, an ExpressionLabel always maps to VALUE_DISPLAY, and any other context type throws
	 * IllegalStateException.
	 */
	public final Enum<?> getContext() {
		if (context instanceof Profile) {
			return ProfileObjectType.PROFILE;
		} else if (context instanceof Section) {
			return ProfileObjectType.SECTION;
		} else if (context instanceof Room) {
			return ProfileObjectType.ROOM;
		} else if (context instanceof ControlElementComponent) {
			return ((ControlElementComponent) context).getControlConfig().getControlType();
		} else if (context instanceof ControlConfig) {
			return ((ControlConfig) context).getControlType();
		} else if (context instanceof ExpressionLabel) {
			return ControlType.VALUE_DISPLAY;
		} else {
			throw new IllegalStateException("Undhandled context: " + context.getClass());
		}
	}

	public final LocalizedString getLabel() {
		return this.label;
	}

	public final void setLabel(LocalizedString newLabel) {
		// The status is read before the label changes, so the "complete" event carries both the
		// before and the after value.
		final String oldComplete = this.getComplete();
		
		final LocalizedString oldValue = this.label;
		this.label = newLabel;
		this.firePropertyChange("label", oldValue, newLabel);
		editor.profileLanguages.addLanguagesWithText(this.label);
		
		final String newComplete = this.getComplete();
		
		this.firePropertyChange("complete", oldComplete, newComplete);
		
		
		// Writes the label into the context object's property named propertyName, then disposes
		// the observable at once because it serves only this single write.
		IObservableValue value = PojoProperties.value(this.propertyName, LocalizedString.class).observe(this.context);
		value.setValue(this.label);
		value.dispose();
	}
	
	public final void applyLanguage(final Language language) {
		// Builds a new LocalizedString from the label without this language's text and installs it
		// through setLabel, so the change fires events and reaches the context object.
		LocalizedString stringCopy = new LocalizedString(label);
		stringCopy.removeText(language);
		
		final String oldComplete = this.getComplete();
		final String newComplete = this.getComplete();
		this.firePropertyChange("complete", oldComplete, newComplete);
		setLabel(stringCopy);
	}
}
