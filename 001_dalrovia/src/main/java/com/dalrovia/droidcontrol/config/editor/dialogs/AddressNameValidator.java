package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Validates the name of the address edited in an {@link AbstractAddressDialog}: it must not be empty,
 * contain none of {@link AbstractAddressDialog#INVALID_CHARS}, and no other address may have it.
 */
final class AddressNameValidator implements IValidator<String> {
    private final AbstractAddressDialog<?> dialog;

    AddressNameValidator(final AbstractAddressDialog<?> dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public IStatus validate(final String value) {
        // A name made only of whitespace counts as empty.
        if (value == null || value.trim().isEmpty()) {
            return ValidationStatus.error(Messages.EditKnxAddressDialog_ErrorNameEmpty);
        }
        // Only the first forbidden symbol found is reported.
        for (final String symbol : AbstractAddressDialog.INVALID_CHARS) {
            if (value.contains(symbol)) {
                return ValidationStatus.error(NLS.bind(Messages.EditAddressDialog_ErrorInvalidSymbol, symbol));
            }
        }
        // Checked last, so an empty or malformed name reports that error rather than a clash.
        if (dialog.names.contains(value)) {
            return ValidationStatus.error(Messages.EditKnxAddressDialog_ErrorAddressNameInUse);
        }
        return ValidationStatus.ok();
    }
}
