package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.control.BlindsConfig;
import com.dalrovia.droidcontrol.config.control.ButtonConfig;
import com.dalrovia.droidcontrol.config.control.ControlVisitor;
import com.dalrovia.droidcontrol.config.control.LabelConfig;
import com.dalrovia.droidcontrol.config.control.MediaButtonConfig;
import com.dalrovia.droidcontrol.config.control.RgbConfig;
import com.dalrovia.droidcontrol.config.control.SceneButtonConfig;
import com.dalrovia.droidcontrol.config.control.SipCallConfig;
import com.dalrovia.droidcontrol.config.control.SliderConfig;
import com.dalrovia.droidcontrol.config.control.SliderSwitchConfig;
import com.dalrovia.droidcontrol.config.control.SnapperConfig;
import com.dalrovia.droidcontrol.config.control.SnapperSwitchConfig;
import com.dalrovia.droidcontrol.config.control.SqueezeBoxRemoteConfig;
import com.dalrovia.droidcontrol.config.control.SwitchConfig;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;
import com.dalrovia.droidcontrol.config.control.WebcamViewerConfig;

/**
 * Control types with no event sequences are ignored, and a sequence is passed on even if null.
 */
final class SequenceCollector implements ControlVisitor<Void> {
    private SequenceVisitorBase owner;

    SequenceCollector(SequenceVisitorBase owner) {
        this.owner = owner;
    }

    @Override
    public Void visit(SceneButtonConfig cfg) {
        return null;
    }

    @Override
    public Void visit(SipCallConfig cfg) {
        return null;
    }

    @Override
    public Void visit(SqueezeBoxRemoteConfig cfg) {
        return null;
    }

    @Override
    public Void visit(RgbConfig cfg) {
        RgbConfig c = cfg;
        SequenceCollector w = this;
        // The RGB sequence is reported before the switch sequence.
        w.owner.visitSequence(c.getRgbSequence());
        w.owner.visitSequence(c.getSwitchSequence());
        return null;
    }

    @Override
    public Void visit(WebcamViewerConfig cfg) {
        return null;
    }

    @Override
    public Void visit(BlindsConfig cfg) {
        BlindsConfig c = cfg;
        SequenceCollector w = this;
        // Down sequences come before up sequences, and within each a click comes before a long
        // press.
        w.owner.visitSequence(c.getDownClickSequence());
        w.owner.visitSequence(c.getDownLongPressSequence());
        w.owner.visitSequence(c.getUpClickSequence());
        w.owner.visitSequence(c.getUpLongPressSequence());
        return null;
    }

    @Override
    public Void visit(SnapperSwitchConfig cfg) {
        SnapperSwitchConfig c = cfg;
        SequenceCollector w = this;
        // Positive, then negative, then the switch sequence.
        w.owner.visitSequence(c.getSnapperPositiveSequence());
        w.owner.visitSequence(c.getSnapperNegativeSequence());
        w.owner.visitSequence(c.getSwitchSequence());
        return null;
    }

    @Override
    public Void visit(SnapperConfig cfg) {
        SnapperConfig c = cfg;
        SequenceCollector w = this;
        w.owner.visitSequence(c.getSnapperPositiveSequence());
        w.owner.visitSequence(c.getSnapperNegativeSequence());
        return null;
    }

    @Override
    public Void visit(SliderSwitchConfig cfg) {
        SliderSwitchConfig c = cfg;
        SequenceCollector w = this;
        w.owner.visitSequence(c.getSliderSequence());
        w.owner.visitSequence(c.getSwitchSequence());
        return null;
    }

    @Override
    public Void visit(SliderConfig cfg) {
        owner.visitSequence(cfg.getSliderSequence());
        return null;
    }

    @Override
    public Void visit(SwitchConfig cfg) {
        owner.visitSequence(cfg.getSwitchSequence());
        return null;
    }

    @Override
    public Void visit(MediaButtonConfig cfg) {
        MediaButtonConfig c = cfg;
        SequenceCollector w = this;
        // Button down is reported before button up, as for a plain button.
        w.owner.visitSequence(c.getButtonDownSequence());
        w.owner.visitSequence(c.getButtonUpSequence());
        return null;
    }

    @Override
    public Void visit(ButtonConfig cfg) {
        ButtonConfig c = cfg;
        SequenceCollector w = this;
        w.owner.visitSequence(c.getButtonDownSequence());
        w.owner.visitSequence(c.getButtonUpSequence());
        return null;
    }

    @Override
    public Void visit(ValueDisplayConfig cfg) {
        return null;
    }

    @Override
    public Void visit(LabelConfig cfg) {
        return null;
    }
}
