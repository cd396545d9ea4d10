/*
 * Declares a nullable highlight color plus a flag for whether to use it.
 */
package com.dalrovia.droidcontrol.config.control;

public interface HighlightConfig {

	boolean getUseHighlightColor();

	void setUseHighlightColor(boolean value);

	Integer getHighlightColor();

	void setHighlightColor(Integer value);

}
