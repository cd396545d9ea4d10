/*
 * Represents a resource directory name split into a base name and typed qualifiers. parse peels
 * dash-separated segments off the end of the name and matches each against qualifier types from
 * QualifierParser.ALL_TYPES; instances come from parse or from the builder. Equality and hashing
 * combine the base name with the qualifier map, so configs work as set members and map keys.
 */
package com.dalrovia.droidcontrol.config.res;

import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ResourceConfig {

    /**
     * Base name without any qualifier suffix; ResourceIndex groups configs by it.
     */
    private final String name;
    private final Map<QualifierType, Qualifier<?>> qualifiers;

    // convenience cache fields
    private transient int cachedHash = 0;
    /**
     * Built lazily by getFullName and reused afterwards.
     */
    private transient String cachedString;

    // static methods

    public static ResourceConfig parse(String fileName) throws ParseException {
        // One iterator serves the whole parse and is never reset. Once a segment matches a type,
        // segments further left are tried only against types after it in ALL_TYPES. Qualifiers
        // must therefore appear in declaration order, each type at most once.
        final Iterator<QualifierType> qualifierTypePrioIterator = QualifierParser.ALL_TYPES.iterator();
        final HashMap<QualifierType, Qualifier<?>> resourceQualifiers;
        int length;
        int qualifierStart;
        String name;

        resourceQualifiers = new HashMap<QualifierType, Qualifier<?>>();
        length = fileName.length();
        // qualifiers are parsed from the end of the name towards its start
        while ((qualifierStart = fileName.lastIndexOf('-', length - 1)) != -1) {
            // A leading dash would leave an empty base name, so for example "-land" is rejected
            // with offset 0.
            if (qualifierStart == 0) {
                throw new ParseException(fileName, 0);
            }
            // The segment runs from just after the dash to the end of the still unparsed part.
            // length then moves back to the dash so the next search starts before it.
            final String qualifierString = fileName.substring(qualifierStart + 1, length);
            length = qualifierStart;
            Qualifier<?> qualifier;
            QualifierType qualifierType;
            do {
                // No remaining type accepts the segment, so the error is reported at the segment's
                // start. In name-A-B, if B matched type T, A is tried only against types after T.
                if (!qualifierTypePrioIterator.hasNext()) {
                    throw new ParseException(fileName, qualifierStart + 1);
                }
                qualifierType = qualifierTypePrioIterator.next();
            } while ((qualifier = qualifierType.parseQualifier(qualifierString)) == null);
            resourceQualifiers.put(qualifierType, qualifier);
        }
        // Everything before the leftmost accepted dash is the base name; a name with no dash is
        // kept whole.
        name = fileName.substring(0, length);
        return new ResourceConfig(name, resourceQualifiers);
    }

    // constructor visible to package; instantiated via builder or parse() static method

    ResourceConfig(String name, Map<QualifierType, Qualifier<?>> qualifiers) {
        this.name = name;
        // A null map becomes an empty map. A given map is stored without copying, which is why the
        // builder drops its reference after build.
        this.qualifiers = (qualifiers == null)
                ? Collections.<QualifierType, Qualifier<?>>emptyMap()
                : qualifiers;
    }

    // public methods

    public final String getName() {
        return name;
    }

    public final String getFullName() {
		// Qualifier values are appended in declaration order. For example, base values with the
		// landscape orientation qualifier gives values-land.
		if (cachedString == null) {
			final StringBuilder stringBuilder = new StringBuilder(name);
			for (QualifierType qualifierType : QualifierType.values()) {
				Qualifier<?> qualifier;
				if ((qualifier = qualifiers.get(qualifierType)) != null) {
					stringBuilder.append('-').append(qualifier.getValue());
				}
			}
			cachedString = stringBuilder.toString();
		}
		return cachedString;
	}

    public final Qualifier<?> getQualifier(QualifierType qualifierType) {
        return qualifiers.get(qualifierType);
    }

    @Override
    public final int hashCode() {
        // Zero marks "not yet computed", so a config whose real hash is zero recomputes it on
        // every call.
        if (cachedHash == 0) {
            cachedHash = 9901 * name.hashCode() + qualifiers.hashCode();
        }
        return cachedHash;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof ResourceConfig)) {
            return false;
        }
        final ResourceConfig other = (ResourceConfig)o;
        // Map equality relies on Qualifier.equals, matching qualifiers by type and data.
        return (name.equals(other.name) && qualifiers.equals(other.qualifiers));
    }

    @Override
	public final String toString() {
        // Lists type and data pairs in declaration order, giving a form such as {name=values,
        // TYPE=data}.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{name=");
        stringBuilder.append(name);
		for (QualifierType qualifierType : QualifierType.values()) {
			Qualifier<?> qualifier;
			if ((qualifier = qualifiers.get(qualifierType)) != null) {
				stringBuilder.append(", ");
				stringBuilder.append(qualifier.getType());
				stringBuilder.append('=');
				stringBuilder.append(qualifier.getData());
			}
		}
		stringBuilder.append('}');
		return stringBuilder.toString();
	}

}
