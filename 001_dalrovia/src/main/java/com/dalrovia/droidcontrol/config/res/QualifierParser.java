package com.dalrovia.droidcontrol.config.res;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class QualifierParser {

	// qualifier types in reverse declaration order, as qualifiers are parsed from the end of a name
	static final List<QualifierType> ALL_TYPES;

	static {
		// The reversed order lets parse consume suffixes from the end of a name while keeping
		// declaration order at the front.
		ALL_TYPES = new ArrayList<QualifierType>(Arrays.asList(QualifierType.values()));
		Collections.reverse(ALL_TYPES);
	}

}
