/*
 * Orders ControlConfig objects by their localized labels and places configs without a label first.
 * Two missing labels compare equal; otherwise LocalizedString.compareText decides.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.ControlConfig;

import java.util.Comparator;

final class LabelComparator implements Comparator {
    public final int compare(Object obj1, Object obj2) {
	ControlConfig config = (ControlConfig) obj1, config2 = (ControlConfig) obj2;
	ControlConfig control1 = config;
	LocalizedString string1 = config.getLabel();
	LocalizedString string2 = config2.getLabel();
	return string1 == null ? string2 == null ? 0 : -1 : (string2 == null ? 1 : control1.getLabel().compareText(config2.getLabel()));
    }
}
