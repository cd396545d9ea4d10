/*
 * Holds the settings of a push button: one event sequence for the button going up and one for it
 * going down, plus highlight and text colour settings. Both sequences are never null after the
 * main constructor, because null arguments become empty sequences. The copy constructor gives the
 * new config its own sequence lists, leaving the colour fields at their defaults.
 * MediaButtonConfig builds on this class and passes only an up sequence.
 */
package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;

public class ButtonConfig extends StatelessControlConfig implements HighlightConfig, TextColorConfig {
    private EventSequence buttonUpSequence;
    private EventSequence buttonDownSequence;

    public ButtonConfig(String id, LocalizedString label, EventSequence buttonUpSequence, EventSequence buttonDownSequence) {
        super(id, label);
        this.buttonUpSequence = orEmptySequence(buttonUpSequence);
        this.buttonDownSequence = orEmptySequence(buttonDownSequence);
    }

    /**
     * Each sequence is rebuilt with addAll into a fresh EventSequence, so the two configs can edit
     * their lists independently; colour settings are not carried over.
     */
    public ButtonConfig(String id, ButtonConfig copy) {
        super(id, copy);
        this.buttonDownSequence = new EventSequence();
        this.buttonDownSequence.addAll(copy.buttonDownSequence);
        this.buttonUpSequence = new EventSequence();
        this.buttonUpSequence.addAll(copy.buttonUpSequence);
    }

    @Override
    public ControlType getControlType() {
        return ControlType.BUTTON;
    }

    @Override
    public <V> V accept(ControlVisitor<V> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return "Button " + super.toString();
    }

    public EventSequence getButtonUpSequence() {
        return buttonUpSequence;
    }

    public void setButtonUpSequence(EventSequence buttonUpSequence) {
        // Stores the argument directly, so a null passed here is kept, and no property change is
        // fired.
        this.buttonUpSequence = buttonUpSequence;
    }

    public EventSequence getButtonDownSequence() {
        return buttonDownSequence;
    }

    public void setButtonDownSequence(EventSequence buttonDownSequence) {
        this.buttonDownSequence = buttonDownSequence;
    }

    /**
     * Colour settings start unused with no colour and are changed only by the setters below.
     */
    private boolean useHighlightColor = false;
    private Integer highlightColor = null;
    private boolean useTextColor = false;
    private Integer textColor = null;

    @Override
    public boolean getUseHighlightColor() {
        return useHighlightColor;
    }

    @Override
    public void setUseHighlightColor(boolean useHighlightColor) {
        this.useHighlightColor = useHighlightColor;
    }

    @Override
    public Integer getHighlightColor() {
        return highlightColor;
    }

    @Override
    public void setHighlightColor(Integer highlightColor) {
        this.highlightColor = highlightColor;
    }

    @Override
    public boolean getUseTextColor() {
        return useTextColor;
    }

    @Override
    public void setUseTextColor(boolean useTextColor) {
        this.useTextColor = useTextColor;
    }

    @Override
    public Integer getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }
}
