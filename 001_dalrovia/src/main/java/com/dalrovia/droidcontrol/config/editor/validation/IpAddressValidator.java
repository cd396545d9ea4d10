package com.dalrovia.droidcontrol.config.editor.validation;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IInputValidator;

/**
 * The IP address validator implements both JFace {@link IInputValidator} and
 * Databinding {@link IValidator} interfaces.
 */
public final class IpAddressValidator implements IValidator<String>, IInputValidator {
    /** The pattern. */
    private final String pattern;

    /** The message. */
    private final String message;

    /**
     * Instantiates a new IP address validator with null error message.
     */
    public IpAddressValidator() {
        this(null);
    }

    /**
     * Instantiates a new IP address validator.
     *
     * @param message the error message
     */
    public IpAddressValidator(final String message) {
        this.message = message;
        this.pattern = "(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])(:([0-9]){1,5})?"; //$NON-NLS-1$
    }

    /**
     * Validate.
     *
     * @param value the value
     * @return the error message or null
     */
    public String isValid(final String value) {
        // Returning null means valid, as IInputValidator requires; a null value throws.
        if (value.matches(pattern)) {
            return null;
        }

        // A null or empty custom message falls back to the default localized text.
        if (this.message == null || this.message.isEmpty()) {
            return Messages.IpAddressValidator_ErrorMessageInvalidIpAddress;
        }

        return this.message;
    }

    /*
     * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(final String value) {
        if (value.matches(pattern)) {
            return ValidationStatus.ok();
        }

        // Same fallback rule as isValid, so both interfaces report the same text.
        return ValidationStatus.error((this.message == null || this.message.isEmpty()) ?
                Messages.IpAddressValidator_ErrorMessageInvalidIpAddress : this.message);
    }
}
