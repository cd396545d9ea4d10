package com.dalrovia.droidcontrol.config.control;

/**
 * Horizontal placement of label text.
 */
public enum LabelStyle$HorizontalAlignment {
    LEFT,
    CENTER,
    RIGHT
}
