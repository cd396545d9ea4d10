/*
 * Wraps any id string as an ID qualifier, creating a new uncached instance on each call, with the
 * id as both value and data.
 */
package com.dalrovia.droidcontrol.config.res;

public class IdQualifier extends Qualifier<String> {

	public static IdQualifier of(String id) {
		return new IdQualifier(id);
	}

	// private constructor, instances created individually

	private IdQualifier(String id) {
		super(QualifierType.ID, id, id);
	}

}
