package com.dalrovia.droidcontrol.config.editor.validation;

import com.dalrovia.droidcontrol.config.LocalizedString;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * The {@link org.eclipse.core.databinding.validation.IValidator} implementation
 * which checks if the {@link LocalizedString} is not null and is not an empty
 * string.
 */
public final class NamedValueValidator implements IValidator<LocalizedString> {
    /** The error message for empty value. */
    private final String errorMessage;

    /**
     * Instantiates a new named value validator.
     *
     * @param message the error message for empty value
     */
    public NamedValueValidator(final String message) {
        this.errorMessage = message;
    }

    /*
     * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(final LocalizedString value) {
        final LocalizedString namedValue = value;

        // The value is empty?
        if ((namedValue == null) ||
                 (namedValue.getDefaultText().length() <= 0)) {
            return ValidationStatus.error(this.errorMessage);
        }

        // The value is not empty
        return ValidationStatus.ok();
    }
}
