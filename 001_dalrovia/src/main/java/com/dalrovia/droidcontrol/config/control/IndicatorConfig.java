/*
 * Extends the active and inactive highlight settings with a nullable indicator color, its use flag
 * and a flag to hide the indicator.
 */
package com.dalrovia.droidcontrol.config.control;

public interface IndicatorConfig extends ActiveInactiveHighlightConfig {

	Integer getIndicatorColor();

	void setIndicatorColor(Integer indicatorColor);

	boolean getUseIndicatorColor();

	void setUseIndicatorColor(boolean useIndicatorColor);

	boolean getHideIndicator();

	void setHideIndicator(boolean hideIndicator);

}
