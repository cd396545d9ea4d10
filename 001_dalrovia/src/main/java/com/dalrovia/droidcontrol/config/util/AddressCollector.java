/*
 * Gathers the addresses an expression refers to. Identifiers in the "addr" namespace are looked up
 * by name in the profile, and each match is added to the caller's set. That set is stored, not
 * copied, so results accumulate across visits. Unknown names and other namespaces are skipped.
 */
package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.expr.DefaultExprVisitor;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.Set;

/**
 * Collects addresses referenced from an expression.
 */
public final class AddressCollector extends DefaultExprVisitor {
    private final Profile config;
    private final Set<Address> addresses;

    public AddressCollector(Profile config, Set<Address> addresses) {
        this.config = config;
        this.addresses = addresses;
    }

    public void addAddress(Address address) {
        addresses.add(address);
    }

    @Override
    public Object visitIdentifier(Identifier id) {
        Identifier id2 = id;
        if (id2.namespace.equals("addr")) {
            Address addr = this.config.getAddress(id2.name);
            if (addr != null) {
                this.addAddress(addr);
            }
        }
        return null;
    }
}
