/*
 * Assembles a ResourceConfig from a base name plus qualifiers added one at a time; a later
 * qualifier of the same type replaces an earlier one.
 */
package com.dalrovia.droidcontrol.config.res;

import java.util.HashMap;
import java.util.Map;

public final class ResourceConfigBuilder {

    private final String name;
    private Map<QualifierType, Qualifier<?>> qualifiers;

    // constructor

    public ResourceConfigBuilder(String name) {
        this.name = name;
    }

    // public methods

    public final ResourceConfigBuilder addQualifier(Qualifier<?> qualifier) {
        // The map is created lazily, so building with no qualifiers passes null and the config
        // gets an empty map.
        if (qualifiers == null) {
            qualifiers = new HashMap<QualifierType, Qualifier<?>>();
        }
        qualifiers.put(qualifier.getType(), qualifier);
        return this;
    }

    public final ResourceConfig build() {
        final ResourceConfig resourceConfig = new ResourceConfig(name, qualifiers);
        // The built config keeps this very map, so the reference is dropped here; later additions
        // start a new map and leave the built config unchanged.
        qualifiers = null;
        return resourceConfig;
    }

}
