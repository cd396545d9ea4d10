/*
 * Holds the settings of a colour (RGB) control with an on/off switch. One event sequence sends
 * colour changes and another sends switch changes. There are four expressions, one each for red,
 * green, blue and the switch. It also keeps a slider send interval, display flags for a colour
 * indicator and presets, and highlight and indicator colour settings. The four control variables
 * form one fixed set, returned as both the variables and the modifiable variables. So
 * ControlConfig.isStateful and isSceneCapable are both true for every RgbConfig. Null sequences
 * become empty and null expressions become Constants.NIL in the main constructor, so a freshly
 * built config has no null sequence or expression.
 */
package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RgbConfig extends ControlConfig implements IndicatorConfig {
    /**
     * Each identifier is built with controlVariable, so all four share the "ctrl" first part and
     * differ only in name.
     */
    public static final Identifier RED = controlVariable("red");
    public static final Identifier GREEN = controlVariable("green");
    public static final Identifier BLUE = controlVariable("blue");
    public static final Identifier SWITCH = controlVariable("switch");

    /**
     * Wrapped with unmodifiableSet so callers of getVariables cannot add or remove identifiers in
     * the shared static set; the same instance is returned for every RgbConfig.
     */
    public static final Set<Identifier> VARIABLES = Collections.unmodifiableSet(
            new HashSet<Identifier>(Arrays.asList(RED, GREEN, BLUE, SWITCH)));

    private EventSequence rgbSequence;
    private Expression redExpression;
    private Expression greenExpression;
    private Expression blueExpression;
    /**
     * Kept as an int; zero has the special meaning checked by isSliderSendOnReleaseOnly.
     */
    private int sliderSendInterval;
    private EventSequence switchSequence;
    private Expression switchExpression;
    private boolean showColorIndicator;
    private boolean showColorPresets;

    public RgbConfig(String id, LocalizedString label, EventSequence rgbSequence,
                     Expression redExpression, Expression greenExpression, Expression blueExpression,
                     int sliderSendInterval, EventSequence switchSequence, Expression switchExpression,
                     boolean showColorIndicator, boolean showColorPresets) {
        super(id, label);
        this.rgbSequence = orEmptySequence(rgbSequence);
        this.redExpression = orNilExpression(redExpression);
        this.greenExpression = orNilExpression(greenExpression);
        this.blueExpression = orNilExpression(blueExpression);
        this.sliderSendInterval = sliderSendInterval;
        this.switchSequence = orEmptySequence(switchSequence);
        this.switchExpression = orNilExpression(switchExpression);
        this.showColorIndicator = showColorIndicator;
        this.showColorPresets = showColorPresets;
    }

    /**
     * The expressions are duplicated with copy() and the sequences are refilled with addAll.
     * Copying therefore needs each expression to be non-null, which the main constructor ensures
     * by substituting NIL. The colour and indicator settings are not copied and keep their
     * defaults.
     */
    public RgbConfig(String id, RgbConfig copy) {
        super(id, copy);
        this.rgbSequence = new EventSequence();
        this.rgbSequence.addAll(copy.rgbSequence);
        this.redExpression = copy.redExpression.copy();
        this.greenExpression = copy.greenExpression.copy();
        this.blueExpression = copy.blueExpression.copy();
        this.sliderSendInterval = copy.sliderSendInterval;
        this.switchSequence = new EventSequence();
        this.switchSequence.addAll(copy.switchSequence);
        this.switchExpression = copy.switchExpression.copy();
        this.showColorIndicator = copy.showColorIndicator;
        this.showColorPresets = copy.showColorPresets;
    }

    @Override
    public ControlType getControlType() {
        return ControlType.RGB;
    }

    @Override
    public final <V> V accept(ControlVisitor<V> visitor) {
        return visitor.visit(this);
    }

    @Override
    public Set<Identifier> getVariables() {
        return VARIABLES;
    }

    @Override
    public Set<Identifier> getModifiableVariables() {
        return VARIABLES;
    }

    public EventSequence getRgbSequence() {
        return rgbSequence;
    }

    public void setRgbSequence(EventSequence rgbSequence) {
        // Stores the argument directly, without the empty-sequence substitution of the constructor
        // and without a property change.
        this.rgbSequence = rgbSequence;
    }

    public Expression getRedExpression() {
        return redExpression;
    }

    public void setRedExpression(Expression redExpression) {
        // Keeps the previous expression so firePropertyChange can report both old and new values;
        // the green, blue and switch setters follow the same pattern.
        Expression oldExpression = this.redExpression;
        this.redExpression = redExpression;
        firePropertyChange("redExpression", oldExpression, this.redExpression);
    }

    public Expression getGreenExpression() {
        return greenExpression;
    }

    public void setGreenExpression(Expression greenExpression) {
        Expression oldExpression = this.greenExpression;
        this.greenExpression = greenExpression;
        firePropertyChange("greenExpression", oldExpression, this.greenExpression);
    }

    public Expression getBlueExpression() {
        return blueExpression;
    }

    public void setBlueExpression(Expression blueExpression) {
        Expression oldExpression = this.blueExpression;
        this.blueExpression = blueExpression;
        firePropertyChange("blueExpression", oldExpression, this.blueExpression);
    }

    public int getSliderSendInterval() {
        return sliderSendInterval;
    }

    /**
     * No range check is made, so any int is accepted, including zero and negatives.
     */
    public void setSliderSendInterval(int sliderSendInterval) {
        this.sliderSendInterval = sliderSendInterval;
    }

    public boolean isSliderSendOnReleaseOnly() {
        // Only an exact zero counts: an interval of 0 gives true, while 1 or any other value,
        // negative ones included, gives false.
        return sliderSendInterval == 0;
    }

    public EventSequence getSwitchSequence() {
        return switchSequence;
    }

    public void setSwitchSequence(EventSequence switchSequence) {
        this.switchSequence = switchSequence;
    }

    public Expression getSwitchExpression() {
        return switchExpression;
    }

    public void setSwitchExpression(Expression switchExpression) {
        Expression oldExpression = this.switchExpression;
        this.switchExpression = switchExpression;
        firePropertyChange("switchExpression", oldExpression, this.switchExpression);
    }

    public boolean isShowColorIndicator() {
        return showColorIndicator;
    }

    public void setShowColorIndicator(boolean showColorIndicator) {
        this.showColorIndicator = showColorIndicator;
    }

    public boolean isShowColorPresets() {
        return showColorPresets;
    }

    public void setShowColorPresets(boolean showColorPresets) {
        this.showColorPresets = showColorPresets;
    }

    @Override
    public String toString() {
        return "RGB " + super.toString();
    }

    /**
     * Indicator and highlight settings all start unused or hidden-off with no colour, and only the
     * setters below change them.
     */
    private boolean useActiveHighlightColor = false;
    private Integer activeHighlightColor = null;
    private boolean useInactiveHighlightColor = false;
    private Integer inactiveHighlightColor = null;
    private boolean useIndicatorColor = false;
    private boolean hideIndicator = false;
    private Integer indicatorColor = null;

    @Override
    public boolean getUseActiveHighlightColor() {
        return useActiveHighlightColor;
    }

    @Override
    public void setUseActiveHighlightColor(boolean useActiveHighlightColor) {
        this.useActiveHighlightColor = useActiveHighlightColor;
    }

    @Override
    public Integer getActiveHighlightColor() {
        return activeHighlightColor;
    }

    @Override
    public void setActiveHighlightColor(Integer activeHighlightColor) {
        this.activeHighlightColor = activeHighlightColor;
    }

    @Override
    public boolean getUseInactiveHighlightColor() {
        return useInactiveHighlightColor;
    }

    @Override
    public void setUseInactiveHighlightColor(boolean useInactiveHighlightColor) {
        this.useInactiveHighlightColor = useInactiveHighlightColor;
    }

    @Override
    public Integer getInactiveHighlightColor() {
        return inactiveHighlightColor;
    }

    @Override
    public void setInactiveHighlightColor(Integer inactiveHighlightColor) {
        this.inactiveHighlightColor = inactiveHighlightColor;
    }

    @Override
    public Integer getIndicatorColor() {
        return indicatorColor;
    }

    @Override
    public void setIndicatorColor(Integer indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    @Override
    public boolean getUseIndicatorColor() {
        return useIndicatorColor;
    }

    @Override
    public void setUseIndicatorColor(boolean useIndicatorColor) {
        this.useIndicatorColor = useIndicatorColor;
    }

    @Override
    public boolean getHideIndicator() {
        return hideIndicator;
    }

    @Override
    public void setHideIndicator(boolean hideIndicator) {
        this.hideIndicator = hideIndicator;
    }
}
