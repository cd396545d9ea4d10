/*
 * Base for resource qualifiers, pairing a qualifier type with the text used in names and the typed
 * data it stands for; subclasses supply all three through the package-private constructor.
 */
package com.dalrovia.droidcontrol.config.res;

public abstract class Qualifier<T> {

	private final QualifierType type;
	private final String value;
	private final T data;

	// constructor visible to package only

	Qualifier(QualifierType type, String value, T data) {
		this.type = type;
		this.value = value;
		this.data = data;
	}

	// public methods

	public final QualifierType getType() {
		return type;
	}

	public final String getValue() {
		return value;
	}

	public final T getData() {
		return data;
	}

	@Override
	public int hashCode() {
		// The hash comes from the text value while equals compares type and data, so subclasses
		// must derive value from data consistently to keep hashing valid.
		return value.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Qualifier<?>)) {
            return false;
        }
		final Qualifier<?> other = (Qualifier<?>)o;
		// data must be non-null, or comparing this qualifier throws.
		return (type == other.type && data.equals(other.data));
	}

	@Override
	public String toString() {
		return data.toString();
	}

}
