/*
 * Data-binding validator that accepts an integer only when it leaves room for the edited grid
 * entry's column span within the layout component's column count.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.layout.GridExtent;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

final class GridEntryMoveValidator
  implements IValidator<Integer> {

  private ControlsGridEntryDetailsEditor editor;

  GridEntryMoveValidator(final ControlsGridEntryDetailsEditor editor) {
    this.editor = editor;
  }

  @Override
  public final IStatus validate( final Integer value ) {
    final IStatus status;
    // The largest accepted value is 1 + columns − colSpan, so with 4 columns and a span of 2, 3
    // passes and 4 fails; both are read from the editor on each call.
    if (value <= 1 + editor.layoutComponent.getNumberOfColumns() - editor.layoutEntry.getConstraints().getColSpan()) {
      status = ValidationStatus.ok();
    } else {
      status = ValidationStatus.error(Messages.ControlsGridEntryDetailsEditor_ErrorMoveEntry);
    }
    return status;
  }
}
