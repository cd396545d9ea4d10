package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;

import java.util.Comparator;

/**
 * Comparator that places the denoted language at the beginning.
 * 
 */
final class LanguageFirstComparator implements Comparator {

	private final Language language;

	// construction
	
	LanguageFirstComparator(Language language) {
		this.language = language;
	}

	// Comparator interface methods
	
	@Override
	public final int compare(Object o1, Object o2) {
		
		Language l1 = (Language) o1;
		Language l2 = (Language) o2;
		
		// The chosen language sorts before all others; two equal non-chosen languages give 0 here
		// and are ordered by name.
		int result = (l1 == this.language ? 0 : 1) - (l2 == this.language ? 0 : 1);
		
		if (result != 0)
			return result;

		// sort others by their names
		String s1 = Enums.getName(l1);
		String s2 = Enums.getName(l2);
		
		// Names are compared case-sensitively, unlike the other comparators.
		return s1.compareTo(s2);
	}
}
