package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Thrown when an unknown column was found
 *
 */
public final class UnknownColumnException extends IllegalStateException {

	/**
	 * Raised by compareColumn for a column index it has no rule for.
	 */
	public UnknownColumnException(int column) {
		super("TableViewerComparator.compare not defined for column " + column);
	}
}
