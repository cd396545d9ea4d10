/*
 * Validator for the grid's column count that rejects any value below the x of the editor's used
 * grid size, returning a localized error, so the grid cannot shrink under the columns entries
 * occupy.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

final class MinimumColumnsValidator implements IValidator<Integer> {
    private ControlsGridLayoutDetailsEditor editor;
    
    MinimumColumnsValidator(ControlsGridLayoutDetailsEditor editor) {
        this.editor = editor;
    }

    public IStatus validate(Integer value) {
        // The used size is recomputed on every call; equality passes, so with a used width of 4, 4
        // is accepted and 3 rejected.
        if(value.intValue() < ControlsGridLayoutDetailsEditor.getUsedGridSize(editor).x) {
            return ValidationStatus.error(Messages.ControlsGridLayoutDetailsEditor_ErrorGridColumns);
        } else {
            return ValidationStatus.ok();
        }
    }
}
