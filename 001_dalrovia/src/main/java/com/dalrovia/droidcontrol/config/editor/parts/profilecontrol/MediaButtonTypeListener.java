/*
 * Reacts to media button type changes by setting the editor's suppressEvents flag to true exactly
 * when the new type is CUSTOM, which makes ControlNoteValidator require a non-empty note.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.control.MediaButtonType;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

final class MediaButtonTypeListener implements IValueChangeListener<MediaButtonType> {
	private MediaButtonDetailsEditor editor;

	MediaButtonTypeListener(final MediaButtonDetailsEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public final void handleValueChange(
			final ValueChangeEvent<? extends MediaButtonType> event) {
		final MediaButtonType mediaButtonType = event.getObservableValue().getValue();
		editor.suppressEvents = mediaButtonType == MediaButtonType.CUSTOM;
		if (editor.suppressEvents) {
			// An already empty note field would not be re-checked until it is edited, so the
			// stored binding is pushed from target to model again while the flag is set.
			if (editor.noteText.getText() == null || editor.noteText.getText().isEmpty()) {
				((Binding) editor.noteText.getData("binding")).updateTargetToModel();
			}
		}
	}
}
