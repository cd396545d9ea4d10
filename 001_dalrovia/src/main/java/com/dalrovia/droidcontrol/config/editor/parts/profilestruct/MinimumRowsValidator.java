/*
 * Validator for the grid's row count that rejects any value below the y of the editor's used grid
 * size, returning a localized error, so the grid cannot shrink under the rows entries occupy.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

final class MinimumRowsValidator implements IValidator<Integer> {
    private ControlsGridLayoutDetailsEditor editor;
    
    MinimumRowsValidator(ControlsGridLayoutDetailsEditor editor) {
        this.editor = editor;
    }

    public IStatus validate(Integer value) {
        // The used size is recomputed on every call; equality passes, so with a used height of 3,
        // 3 is accepted and 2 rejected.
        if(value.intValue() < ControlsGridLayoutDetailsEditor.getUsedGridSize(editor).y) {
            return ValidationStatus.error(Messages.ControlsGridLayoutDetailsEditor_ErrorGridRows);
        } else {
            return ValidationStatus.ok();
        }
    }
}
