/*
 * Forwards every expression held by a control to the ExpressionVisitorBase that created it, with
 * one visitExpression call per expression. Only the RGB, snapper-switch, slider-switch, slider,
 * switch and value-display visits forward anything; every other visit returns at once. Each visit
 * returns null, since the result type is Void.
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

final class ExpressionCollector implements ControlVisitor<Void> {
    /**
     * Set in the constructor by the owner, which passes itself in; every forwarded expression goes
     * to it.
     */
    private ExpressionVisitorBase owner;

    ExpressionCollector(ExpressionVisitorBase owner) {
        this.owner = owner;
    }

    @Override
    public Void visit(SceneButtonConfig cfg) {
        // Scene buttons contribute no expressions, so nothing reaches the owner.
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
        // Red, green and blue come before the switch expression, so the owner sees them in that
        // order.
        this.owner.visitExpression(c.getRedExpression());
        this.owner.visitExpression(c.getGreenExpression());
        this.owner.visitExpression(c.getBlueExpression());
        this.owner.visitExpression(c.getSwitchExpression());
        return null;
    }

    @Override
    public Void visit(WebcamViewerConfig cfg) {
        return null;
    }

    @Override
    public Void visit(BlindsConfig cfg) {
        // Blinds carry event sequences but no expression read here, so the owner gets no call.
        return null;
    }

    @Override
    public Void visit(SnapperSwitchConfig cfg) {
        SnapperSwitchConfig c = cfg;
        // Only the switch expression is forwarded; the snapper side adds none.
        this.owner.visitExpression(c.getSwitchExpression());
        return null;
    }

    @Override
    public Void visit(SnapperConfig cfg) {
        return null;
    }

    @Override
    public Void visit(SliderSwitchConfig cfg) {
        SliderSwitchConfig c = cfg;
        // The slider expression is passed before the switch expression.
        this.owner.visitExpression(c.getSliderExpression());
        this.owner.visitExpression(c.getSwitchExpression());
        return null;
    }

    @Override
    public Void visit(SliderConfig cfg) {
        owner.visitExpression(cfg.getSliderExpression());
        return null;
    }

    @Override
    public Void visit(SwitchConfig cfg) {
        owner.visitExpression(cfg.getSwitchExpression());
        return null;
    }

    @Override
    public Void visit(MediaButtonConfig cfg) {
        // Media buttons forward nothing here; their sequences are handled by SequenceCollector.
        return null;
    }

    @Override
    public Void visit(ButtonConfig cfg) {
        return null;
    }

    @Override
    public Void visit(ValueDisplayConfig cfg) {
        // The value expression is the only expression a value display forwards.
        owner.visitExpression(cfg.getValueExpression());
        return null;
    }

    @Override
    public Void visit(LabelConfig cfg) {
        return null;
    }
}
