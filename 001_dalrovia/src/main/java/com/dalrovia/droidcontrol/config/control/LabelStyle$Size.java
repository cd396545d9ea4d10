package com.dalrovia.droidcontrol.config.control;

/**
 * Relative text size of a label.
 */
public enum LabelStyle$Size {
    SMALL,
    MEDIUM,
    LARGE
}
