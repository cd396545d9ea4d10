package com.dalrovia.droidcontrol.config.editor.validation;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * The {@link org.eclipse.core.databinding.validation.IValidator}
 * implementation which checks if the string is a valid DTMF tone
 * sequence.
 */
public final class DtmfValidator implements IValidator<String> {
    /*
     * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(String value) {
        // Accepts only digits, A to D, '*' and '#', in any count; the empty string matches, so an
        // empty sequence is valid. A null value throws.
        return value.matches("[0-9A-D\\*#]*") ?
                ValidationStatus.ok() : ValidationStatus.error(Messages.DtmfTonesValidator_ErrorInvalidDtmfSequence);
    }
}
