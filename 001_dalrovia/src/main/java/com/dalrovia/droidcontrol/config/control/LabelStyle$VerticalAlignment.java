package com.dalrovia.droidcontrol.config.control;

/**
 * Vertical placement of label text.
 */
public enum LabelStyle$VerticalAlignment {
    TOP,
    CENTER,
    BOTTOM
}
