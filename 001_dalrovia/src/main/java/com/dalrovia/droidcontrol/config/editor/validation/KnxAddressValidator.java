package com.dalrovia.droidcontrol.config.editor.validation;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxException;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * The {@link org.eclipse.core.databinding.validation.IValidator}
 * implementation which checks if the string is a valid KNX
 * address.
 */
public final class KnxAddressValidator implements IValidator<String> {
    /**
     * Validates the specified KNX address; an empty address is valid.
     *
     * @param address the KNX address
     *
     * @return the ok or error validation status.
     */
    private static IStatus validateAddress(final String address) {
        // Address value may be empty
        if(address == null || address.isEmpty()) {
            // Null and empty are both accepted, so this validator never requires a value.
            return ValidationStatus.ok();
        }

        try {
            // The parsed address is discarded; only whether parsing throws KnxException matters.
            GroupAddress.parse(address);
        } catch(final KnxException e) {
                return ValidationStatus.error(Messages.KnxAddressValidator_Error);
        }
        return ValidationStatus.ok();
    }

    /*
     * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(final String value) {
        return validateAddress(value);
    }
}
