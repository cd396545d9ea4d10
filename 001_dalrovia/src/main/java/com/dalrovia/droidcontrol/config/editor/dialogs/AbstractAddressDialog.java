package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Base class for dialogs that edit a single address, keeping the names of the other addresses so
 * new names can be checked against them.
 */
public abstract class AbstractAddressDialog<A extends Address> extends ValidatedDialog<A> {

    protected ConnectionConfig connectionConfig;

    // Address
    final Set<String> names;
    protected final WritableValue<String> nameValue = new WritableValue<>();
    /**
     * Characters an address name may not contain.
     */
    public static final String[] INVALID_CHARS = { ":", "[", "]" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Create the dialog.
     */
    protected AbstractAddressDialog(IEclipseContext context, ConnectionConfig connectionConfig, A address,
            Collection<Address> existingAddresses) {
        super(context);
        this.connectionConfig = connectionConfig;

        // Current names
        this.names = getOtherNames(existingAddresses, address);

        // Default ID generator
        context.get(IdGenerator.class);

        // Track observable values
        observables.addObservable(nameValue);
    }

    /**
     * Collects the names of all existing group addresses, except the address
     * currently edited (it may have new values).
     *
     * @return The names of all existing addresses, except the address currently edited
     */
    private static Set<String> getOtherNames(Collection<Address> addresses, Address ignoredAddress) {
        // The edited address is skipped by identity, not by equals, so an equal but separate
        // instance still counts as another address. Duplicate names collapse into a single entry.
        Set<String> result = new HashSet<>();
        for (Address addr : addresses) {
            if (addr != ignoredAddress) {
                result.add(addr.getName());
            }
        }
        return result;
    }

}
