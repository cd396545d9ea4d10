/*
 * Validator for an entry's column span that compares it with the columns left between the entry's
 * starting column and the grid's column count, and returns an error status with a localized
 * message when the span is too large.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.layout.GridExtent;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

final class ColumnExtendValidator implements IValidator<Integer> {
    private ControlsGridEntryDetailsEditor editor;
    
    ColumnExtendValidator(ControlsGridEntryDetailsEditor editor) {
        this.editor = editor;
    }

    // The column span may not reach past the last column of the grid
    public IStatus validate(Integer value) {
        Integer colSpan = value;
        // With 5 columns and the entry at column 3, 5 - 3 = 2, so span 2 passes and span 3 fails;
        // the value is unboxed here, so a null value throws instead of returning a status.
        if(colSpan <= editor.layoutComponent.getNumberOfColumns() - editor.layoutEntry.getConstraints().getCol()) {
            return ValidationStatus.ok();
        } else {
            return ValidationStatus.error(Messages.ControlsGridEntryDetailsEditor_ErrorExtendEntry);
        }
    }
}
