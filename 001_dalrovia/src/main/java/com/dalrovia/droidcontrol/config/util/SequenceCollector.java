/*
 * Forwards every event sequence held by a control to the SequenceVisitorBase that created it, with
 * one visitSequence call per sequence. Scene buttons, SIP calls, squeeze-box remotes, webcam
 * viewers, value displays and labels forward nothing; the other nine control types forward one to
 * four sequences each. Unlike ExpressionCollector, it reaches blinds, snappers and both button
 * kinds, and it skips value displays.
 */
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

final class SequenceCollector implements ControlVisitor<Void> {
    /**
     * Assigned in the constructor by the owner, which passes itself in.
     */
    private SequenceVisitorBase owner;

    SequenceCollector(SequenceVisitorBase owner) {
        this.owner = owner;
    }

    @Override
    public Void visit(SceneButtonConfig cfg) {
        // Scene buttons contribute no sequences, so nothing reaches the owner.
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
        // The RGB sequence goes before the switch sequence.
        this.owner.visitSequence(c.getRgbSequence());
        this.owner.visitSequence(c.getSwitchSequence());
        return null;
    }

    @Override
    public Void visit(WebcamViewerConfig cfg) {
        return null;
    }

    @Override
    public Void visit(BlindsConfig cfg) {
        BlindsConfig c = cfg;
        // Four calls in a fixed order: down click, down long press, up click, then up long press.
        this.owner.visitSequence(c.getDownClickSequence());
        this.owner.visitSequence(c.getDownLongPressSequence());
        this.owner.visitSequence(c.getUpClickSequence());
        this.owner.visitSequence(c.getUpLongPressSequence());
        return null;
    }

    @Override
    public Void visit(SnapperSwitchConfig cfg) {
        SnapperSwitchConfig c = cfg;
        // The positive snapper sequence comes first, then the negative one, then the switch
        // sequence; the plain snapper below forwards the same first two.
        this.owner.visitSequence(c.getSnapperPositiveSequence());
        this.owner.visitSequence(c.getSnapperNegativeSequence());
        this.owner.visitSequence(c.getSwitchSequence());
        return null;
    }

    @Override
    public Void visit(SnapperConfig cfg) {
        SnapperConfig c = cfg;
        this.owner.visitSequence(c.getSnapperPositiveSequence());
        this.owner.visitSequence(c.getSnapperNegativeSequence());
        return null;
    }

    @Override
    public Void visit(SliderSwitchConfig cfg) {
        SliderSwitchConfig c = cfg;
        // The slider sequence comes first, then the switch sequence.
        this.owner.visitSequence(c.getSliderSequence());
        this.owner.visitSequence(c.getSwitchSequence());
        return null;
    }

    @Override
    public Void visit(SliderConfig cfg) {
        // A plain slider forwards only its slider sequence.
        owner.visitSequence(cfg.getSliderSequence());
        return null;
    }

    @Override
    public Void visit(SwitchConfig cfg) {
        // A plain switch forwards only its switch sequence.
        owner.visitSequence(cfg.getSwitchSequence());
        return null;
    }

    @Override
    public Void visit(MediaButtonConfig cfg) {
        MediaButtonConfig c = cfg;
        // Media and plain buttons both forward the down sequence before the up sequence.
        this.owner.visitSequence(c.getButtonDownSequence());
        this.owner.visitSequence(c.getButtonUpSequence());
        return null;
    }

    @Override
    public Void visit(ButtonConfig cfg) {
        ButtonConfig c = cfg;
        // Same order as the media button above.
        this.owner.visitSequence(c.getButtonDownSequence());
        this.owner.visitSequence(c.getButtonUpSequence());
        return null;
    }

    @Override
    public Void visit(ValueDisplayConfig cfg) {
        // Value displays hold an expression but forward no sequence here.
        return null;
    }

    @Override
    public Void visit(LabelConfig cfg) {
        return null;
    }
}
