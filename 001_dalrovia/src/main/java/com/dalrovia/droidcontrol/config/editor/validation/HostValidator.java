package com.dalrovia.droidcontrol.config.editor.validation;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * The {@link org.eclipse.core.databinding.validation.IValidator} implementation
 * which checks if the string is an IP address or a host name.
 */
public final class HostValidator implements IValidator<String> {
    /** The IPv4 address pattern. */
    private static final String IP_ADDRESS_PATTERN = "(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])"; //$NON-NLS-1$

    /** The host name pattern: dot separated labels of letters, digits and inner hyphens. */
    private static final String HOST_NAME_PATTERN = "([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?)(\\.[a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?)*"; //$NON-NLS-1$

    /** The longest host name allowed. */
    private static final int MAX_HOST_NAME_LENGTH = 253;

    /** The error message. */
    private final String errorMessage;

    /** The flag indicating whether the host may be empty. */
    private final boolean allowEmpty;

    /**
     * Instantiates a new host validator with the default error message; an empty host is invalid.
     */
    public HostValidator() {
        this(null, false);
    }

    /**
     * Instantiates a new host validator; an empty host is invalid.
     *
     * @param errorMessage the error message
     */
    public HostValidator(final String errorMessage) {
        this(errorMessage, false);
    }

    /**
     * Instantiates a new host validator with the default error message.
     *
     * @param allowEmpty the flag indicating whether the host may be empty.
     */
    public HostValidator(final boolean allowEmpty) {
        this(null, allowEmpty);
    }

    /**
     * All public constructors end here, so the fallback message and the empty flag are set in one
     * place.
     */
    private HostValidator(final String errorMessage, final boolean allowEmpty) {
        // A null or empty message falls back to the default localized text.
        this.errorMessage = (errorMessage == null || errorMessage.isEmpty()) ? Messages.HostNameValidator_Error : errorMessage;
        this.allowEmpty = allowEmpty;
    }

    /**
     * Validates the host.
     *
     * @param host the IP address or host name
     *
     * @return the ok or error validation status.
     */
    public IStatus validateHost(final String host) {
        // Empty host is allowed?
        if ((host == null) || host.isEmpty()) {
            return this.allowEmpty ? ValidationStatus.ok() : ValidationStatus.error(this.errorMessage);
        }

        // An IP address
        if (host.matches(IP_ADDRESS_PATTERN)) {
            return ValidationStatus.ok();
        }

        // A host name; all-numeric dotted names that are no IP address are rejected.
        if ((host.length() <= MAX_HOST_NAME_LENGTH) && host.matches(HOST_NAME_PATTERN)
                && !host.matches("[0-9.]*")) { //$NON-NLS-1$
            // Examples: "my-host.local" passes; "-host", "host-" and "1.2.3" fail. The 253 limit
            // counts the whole name, dots included.
            return ValidationStatus.ok();
        }

        // Also reached for labels longer than 63 characters, which the {0,61} bound between the
        // first and last character excludes.
        return ValidationStatus.error(this.errorMessage);
    }

    /*
     * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(final String value) {
        // Databinding calls this; null counts as empty, so allowEmpty decides the result.
        return validateHost(value);
    }
}
