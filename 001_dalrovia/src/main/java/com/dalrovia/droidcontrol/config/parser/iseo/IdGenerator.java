/*
 * Hands out IDs numbered separately per prefix, counting from 1: the first two connection IDs are
 * "cx_001" and "cx_002", while "a_001" counts on its own. reset clears every counter, so numbering
 * restarts.
 */
package com.dalrovia.droidcontrol.config.parser.iseo;

import java.util.HashMap;
import java.util.Locale;

public final class IdGenerator {
    private final HashMap<String, Integer> counters;

    public IdGenerator() {
        counters = new HashMap<>();
    }

    final void reset() {
        counters.clear();
    }

    final String nextConnectionId() {
        return nextId("cx");
    }

    final String nextGenericId() {
        return nextId("a");
    }

    final String nextControlId() {
        return nextId("ctl");
    }

    final String nextSecurityId() {
        return nextId("sec");
    }

    final String nextRoomId() {
        return nextId("room");
    }

    final String nextPageId() {
        return nextId("pg");
    }

    private String nextId(String prefix) {
        int counter = 1;
        if (counters.containsKey(prefix)) {
            counter = counters.get(prefix);
        }
        counters.put(prefix, counter + 1);

        // Locale.US keeps the digits ASCII; after 999 the number simply gets wider, e.g.
        // "pg_1000".
        return String.format(Locale.US, "%s_%03d", prefix, counter);
    }
}
