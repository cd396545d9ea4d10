package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.BaseBean;

/** <p>Handles one particular signature of a function. Functions can be overloaded on
 * the number of arguments. */
final class FunctionSignature extends BaseBean implements Comparable {
	/**
	 * Lazily built by getDisplayName; name and argCount are final, so the cached text never goes
	 * stale.
	 */
	private String displayNameCache;
	final String name;
	final int argCount;

	public FunctionSignature(final String name, final int argCount) {
		this.name = name;
		this.argCount = argCount;
	}

	/** <p>Returns the function name with a generic signature. This is used for nice
	 * display purposes.</p> */
	public final String getDisplayName() {
		if (this.displayNameCache == null) {
			String result;
			if (this.argCount == 0) {
				result = this.name + "()";
			} else if (this.argCount == 1) {
				result = this.name + "(#1)";
			} else {
				final StringBuilder sig = new StringBuilder();
				sig.append(this.name);
				sig.append('(');
				for (int i = 1; i <= this.argCount; i++) {
					if (i > 1) {
						sig.append(", ");
					}
					sig.append("#");
					sig.append(i);
				}
				sig.append(')');
				result = sig.toString();
			}

			this.displayNameCache = result;
		}

		return this.displayNameCache;
	}

	/**
	 * Orders by argument count first and then by name, so "b()" sorts before "a(#1)".
	 */
	public final int compareSignature(final FunctionSignature other) {
		// The subtraction cannot overflow as long as argument counts are non-negative and small.
		final int d = this.argCount - other.argCount;
		if (d != 0) {
			return d;
		}
		return this.name.compareTo(other.name);
	}

	@Override
    public final int compareTo(final Object o) {
		return compareSignature((FunctionSignature) o);
	}
}
