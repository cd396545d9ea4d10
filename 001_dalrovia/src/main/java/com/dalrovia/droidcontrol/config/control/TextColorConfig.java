/*
 * Declares a nullable text color and a flag for using it.
 */
package com.dalrovia.droidcontrol.config.control;

public interface TextColorConfig {

    boolean getUseTextColor();

    void setUseTextColor(boolean value);

    Integer getTextColor();

    void setTextColor(Integer value);

}
