/*
 * Builds a one-line label for a control by switching on its control type, casting to the matching
 * config class where the label needs type-specific fields. Media buttons are left to the subclass
 * through describeMediaButton.
 */
package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.control.BlindsConfig;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.MediaButtonConfig;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;
import com.dalrovia.droidcontrol.config.control.WebcamViewerConfig;

/**
 * Produces a display label for a control; media buttons are described by subclasses.
 */
public abstract class ControlLabelResolver {
    public final String describe(ControlConfig config) {
        switch (config.getControlType()) {
            case MEDIA_BUTTON:
                return describeMediaButton((MediaButtonConfig) config);
            case WEBCAM_VIEWER:
                // Webcam viewers are labelled by their URL rather than by a text label.
                return ((WebcamViewerConfig) config).getUrl();
            case BUTTON:
            case LABEL:
            case RGB:
            case SCENE_BUTTON:
            case SIP_CALL:
            case SLIDER:
            case SLIDER_SWITCH:
            case SNAPPER:
            case SNAPPER_SWITCH:
            case SQUEEZE_BOX_REMOTE:
            case SWITCH:
                return config.getLabel().getText();
            case VALUE_DISPLAY:
                ValueDisplayConfig vd = (ValueDisplayConfig) config;
                String s = vd.getLabel().getText();
                // A label of only whitespace counts as empty, so "  " falls back to the value
                // description text.
                if (s.trim().isEmpty()) {
                    return vd.getValueDescription().getText();
                } else {
                    return s;
                }
            case BLINDS:
                BlindsConfig b = (BlindsConfig) config;
                // With separate labels the result is "down | up", so "Close" and "Open" give
                // "Close | Open".
                if (b.isUseSingleLabel()) {
                    return b.getLabel().getText();
                } else {
                    return String.format("%s | %s", b.getDownLabel().getText(), b.getUpLabel().getText());
                }
        }
        // Reached only for a control type that none of the cases above handles.
        throw new IllegalStateException();
    }

    protected abstract String describeMediaButton(MediaButtonConfig config);
}
