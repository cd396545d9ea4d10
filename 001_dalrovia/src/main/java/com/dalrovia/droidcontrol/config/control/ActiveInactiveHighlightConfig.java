/*
 * Declares paired flag-and-color settings: one highlight for the active state and one for the
 * inactive state, each color held as a nullable Integer.
 */
package com.dalrovia.droidcontrol.config.control;

public interface ActiveInactiveHighlightConfig
{

    boolean getUseActiveHighlightColor();

    void setUseActiveHighlightColor(boolean useActiveHighlightColor);

    Integer getActiveHighlightColor();

    void setActiveHighlightColor(Integer color);

    boolean getUseInactiveHighlightColor();

    void setUseInactiveHighlightColor(boolean useInactiveHighlightColor);

    Integer getInactiveHighlightColor();

    void setInactiveHighlightColor(Integer color);

}
