/*
 * Validator for an entry's row span that compares it with the rows left between the entry's
 * starting row and the grid's row count, and returns an error status with a localized message when
 * the span is too large.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.layout.GridExtent;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

final class RowExtendValidator implements IValidator<Integer> {
    private ControlsGridEntryDetailsEditor editor;
    
    RowExtendValidator(ControlsGridEntryDetailsEditor editor) {
        this.editor = editor;
    }
    
    // The row span may not reach past the last row of the grid
    public IStatus validate(Integer value) {
        Integer rowSpan = value;
        // With 6 rows and the entry at row 4, 6 - 4 = 2, so span 2 passes and span 3 fails; the
        // value is unboxed here, so a null value throws instead of returning a status.
        if(rowSpan <= editor.layoutComponent.getNumberOfRows() - editor.layoutEntry.getConstraints().getRow()) {
            return ValidationStatus.ok();
        } else {
            return ValidationStatus.error(Messages.ControlsGridEntryDetailsEditor_ErrorExtendEntry);
        }
    }
}
