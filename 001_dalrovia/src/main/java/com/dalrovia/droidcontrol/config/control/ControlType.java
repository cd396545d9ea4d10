/*
 * Names each kind of control; ALL is never returned by any shown config.
 */
package com.dalrovia.droidcontrol.config.control;

public enum ControlType {
    ALL,
    BLINDS,
    BUTTON,
    MEDIA_BUTTON,
    LABEL,
    RGB,
    SCENE_BUTTON,
    SIP_CALL,
    SLIDER,
    SLIDER_SWITCH,
    SNAPPER,
    SNAPPER_SWITCH,
    SQUEEZE_BOX_REMOTE,
    SWITCH,
    VALUE_DISPLAY,
    WEBCAM_VIEWER
}
