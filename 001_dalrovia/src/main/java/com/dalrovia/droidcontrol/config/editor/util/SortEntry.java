/*
 * Pairs a sort column index with its direction. toString gives, for example, "2:false".
 */
package com.dalrovia.droidcontrol.config.editor.util;

/**
 * Column index and sort direction
 * 
 */
public final class SortEntry {

	public final int column;
	public boolean ascending;

	public SortEntry(int column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}

	public final String toString() {
		return String.valueOf(column) + ':' + ascending;
	}
}
