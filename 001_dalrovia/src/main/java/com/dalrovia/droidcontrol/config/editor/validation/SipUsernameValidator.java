package com.dalrovia.droidcontrol.config.editor.validation;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * The validator for SIP username. Actually is checks that username
 * is not empty and does not contain '@' sign.
 */
public final class SipUsernameValidator implements IValidator<String> {
    /** The flag indicating whether SIP username may be empty. */
    private final boolean allowEmpty;

    /**
     * Instantiates a new SIP username validator.
     */
    public SipUsernameValidator() {
        this(false);
    }

    /**
     * Instantiates a new SIP username validator.
     *
     * @param allowEmpty the flag indicating whether SIP username may be empty.
     */
    public SipUsernameValidator(final boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    /*
     * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(final String value) {
        // The '@' check runs first, so an address-like name is rejected even when empty names are
        // allowed.
        final String username = value;

        // Validate username
        if ((username != null) && username.contains("@")) {  //$NON-NLS-1$
            return ValidationStatus.error(Messages.SipUsernameValidator_ErrorSipUsernameContainsAtSign);
        }

        // Empty SIP username is allowed?
        if (this.allowEmpty) {
            // When empty is allowed, null and empty strings are both ok.
            return ValidationStatus.ok();
        }

        // Empty SIP username is NOT allowed
        final NonEmptyValidator validator = new NonEmptyValidator(Messages.SipCallDetailsEditor_ErrorNoUsername);
        // A new NonEmptyValidator per call keeps the message tied to this validator only.
        return validator.validateNonEmpty(username);
    }
}
