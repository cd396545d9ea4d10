/*
 * Resolves a numeric event ID inside a control expression into an "addr" identifier naming the
 * address some loaded connection built for that event, or null if none did.
 */
package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.parser.ExpressionResolver;

final class AddressResolver implements ExpressionResolver {
    private IseoConnections connections;

    AddressResolver(IseoConnections connections) {
        this.connections = connections;
    }

    @Override
    public final Identifier resolve(String eventId) {
        // The text must parse as a decimal int; the first connection with a config for it wins.
        int id = Integer.parseInt(eventId);
        Address config = null;
        for (ConnectionBase connection : connections.connections.values()) {
            Address s = connection.getConfig(id);
            if (s != null) {
                config = s;
                break;
            }
        }
        if (config == null) {
            return null;
        }

        return new Identifier("addr", config.getId());
    }
}
