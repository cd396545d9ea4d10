package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.layout.GridExtent;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validates the target row of a grid entry: the entry together with its row span
 * must not start later than one row after the last row.
 */
final class MoveEntryValidator implements IValidator<Integer> {

    /** The editor whose entry is validated. */
    private ControlsGridEntryDetailsEditor editor;

    /**
     * Constructor.
     * @param editor
     *            the editor for grid entry details
     */
    MoveEntryValidator(ControlsGridEntryDetailsEditor editor) {
        this.editor = editor;
    }

    /** {@inheritDoc} */
    @Override
    public final IStatus validate(Integer index) {
        // The first row plus the row span may exceed the row count by one. Example: 5 rows and a
        // span of 2 allow start values up to 4.
        if (index.intValue() <= editor.layoutComponent.getNumberOfRows() - editor.layoutEntry.getConstraints().getRowSpan() + 1)
            return ValidationStatus.ok();
        else
            return ValidationStatus.error(Messages.ControlsGridEntryDetailsEditor_ErrorMoveEntry);
    }

}
