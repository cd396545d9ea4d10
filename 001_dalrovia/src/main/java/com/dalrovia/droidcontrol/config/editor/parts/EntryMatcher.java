/*
 * Declares a single-method predicate that decides whether one entry of type T matches.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

interface EntryMatcher<T> {
	boolean matches(T entry);
}
