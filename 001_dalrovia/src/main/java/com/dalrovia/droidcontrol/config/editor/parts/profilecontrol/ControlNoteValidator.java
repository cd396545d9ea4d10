/*
 * Validates the note text for a control: it returns an error only when the editor's suppressEvents
 * flag is set and the note is null or empty, and accepts any value otherwise.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

final class ControlNoteValidator implements IValidator<String> {

	private ControlDetailsEditor editor;

	ControlNoteValidator(final ControlDetailsEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public final IStatus validate(final String value) {
		final String note = value;

		// MediaButtonTypeListener sets suppressEvents only for the CUSTOM media type, so a blank
		// note passes for other types.
		if ((editor.suppressEvents) && ((note == null) || (note.length() <= 0))) {
			return ValidationStatus.error(Messages.ControlDetailsEditor_ErrorNoNote);
		} else {
			return ValidationStatus.ok();
		}
	}
}
