/*
 * Holds two KnxDataPoint values, first and second, which the package-private constructor sets
 * once; both fields are final, so a pair never changes after it is built.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.KnxDataPoint;

/**
 * Immutable pair of data points.
 */
final class ConfigPair {

    private final KnxDataPoint first;
    private final KnxDataPoint second;

    ConfigPair(KnxDataPoint first, KnxDataPoint second) {
        this.first = first;
        this.second = second;
    }

    public final KnxDataPoint getFirst() {
        return first;
    }

    public final KnxDataPoint getSecond() {
        return second;
    }
}
