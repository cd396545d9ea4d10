package com.dalrovia.droidcontrol.config.editor.validation;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * The {@link org.eclipse.core.databinding.validation.IValidator} implementation
 * which checks whether the string is not empty.
 */
public final class NonEmptyValidator implements IValidator<String> {
    /** The message. */
    private final String errorMessage;

    /**
     * Instantiates a new non empty validator.
     *
     * @param message
     *            the error message for empty address
     */
    public NonEmptyValidator(final String message) {
        this.errorMessage = message;
    }

    /**
     * Validate non-empty.
     *
     * @param value
     *            the value
     *
     * @return the status - <em>OK</em> if this is a valid non-empty string or
     *         <em>ERROR</em> if empty.
     */
    public IStatus validateNonEmpty(final String value) {

        // The value is empty?
        if ((value == null) || (value.length() <= 0)) {
            // Only length zero counts as empty; whitespace-only strings pass.
            return ValidationStatus.error(this.errorMessage);
        }

        // The value is not empty
        return ValidationStatus.ok();
    }

    /*
     * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(final String value) {
        return validateNonEmpty(value);
    }
}
