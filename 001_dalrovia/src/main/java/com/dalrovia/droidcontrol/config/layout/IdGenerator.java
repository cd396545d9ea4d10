/*
 * Produces a new random UUID string on each call.
 */
package com.dalrovia.droidcontrol.config.layout;

import java.util.UUID;

public class IdGenerator {

	public String generateId() {
		return UUID.randomUUID().toString();
	}
}
