package com.dalrovia.droidcontrol.config.editor.validation;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * The {@link org.eclipse.core.databinding.validation.IValidator} implementation
 * which checks if the connection named is empty and whether the connection or
 * address with such name already exists in the current profile.
 */
public final class ConnectionNameValidator implements IValidator<String> {
    /** The set of connection names in this profile. */
    private final Set<String> connectionNames;

    /** The set of address names in this profile. */
    private final Set<String> addressNames;

    /**
     * Instantiates a new connection name validator.
     *
     * @param profile the profile to validate connection in
     * @param connectionConfig the existing connection config or null
     */
    public ConnectionNameValidator(final Profile profile, final ConnectionConfig connectionConfig, final boolean ignoreAddressNames) {
        // Names are snapshotted at construction; later profile changes are not seen by this
        // validator.
        super();
        // Excluding the edited connection's own name lets its unchanged name pass validation.
        this.connectionNames = collectConnectionNames(profile, connectionConfig);
        // When ignoreAddressNames is true, address names are not collected, so only connection name clashes are
        // reported.
        this.addressNames = ignoreAddressNames ? Collections.<String> emptySet() : collectAddressNames(profile, connectionConfig);
    }

    /**
     * Collect existing connection names.
     *
     * @param profile the profile
     * @param connectionConfig the existing connection config or null
     *
     * @return the set of connection names.
     */
    private static Set<String> collectConnectionNames(final Profile profile, final ConnectionConfig connectionConfig) {
        final Set<String> result = new HashSet<String>();

        // Duplicate names collapse in the set; a null name would be stored as a null element.
        for (final ConnectionConfig config : profile.getConnectionConfigs()) {
            result.add(config.getName());
        }

        // Exclude the name of the existing connection
        if (connectionConfig != null) {
            // Removes the name even if another connection shares it, so a duplicate of the edited
            // name is not reported.
            result.remove(connectionConfig.getName());
        }

        return result;
    }

    /**
     * Collect existing address names.
     *
     * @param profile the profile
     * @param connectionConfig the existing connection config or null
     *
     * @return the set of address names.
     */
    private static Set<String> collectAddressNames(final Profile profile, final ConnectionConfig connectionConfig) {
        final Set<String> result = new HashSet<String>();

        for (final Address address : profile.getAddresses()) {
            result.add(address.getName());
        }

        // Exclude the name of the existing connection
        if (connectionConfig != null) {
            // The edited connection's name is also removed from address names, so an address
            // sharing that name does not raise a clash.
            result.remove(connectionConfig.getName());
        }

        return result;
    }

    /*
     * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(final String value) {
        final String connectionName = value;

        // The connection name must not be empty
        if ((connectionName == null) || connectionName.isEmpty()) {
            // Checks run in order empty, connection clash, address clash; the first failure
            // decides the message.
            return ValidationStatus.error(Messages.EditConnectionConfigDialog_ErrorEnterConnectionName);
        }

        // Check that the same connection does not this name
        if (this.connectionNames.contains(connectionName)) {
            return ValidationStatus.error(Messages.EditConnectionConfigDialog_ErrorConnectionNameExists);
        }

        // Check that the same address does not this name
        if (this.addressNames.contains(connectionName)) {
            return ValidationStatus.error(Messages.EditConnectionConfigDialog_ErrorAddressNameExists);
        }

        // The name is good
        return ValidationStatus.ok();
    }
}
