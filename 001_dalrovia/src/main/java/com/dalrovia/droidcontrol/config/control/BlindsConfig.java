/*
 * Holds the settings of a blinds control. These are a single-label flag, a slider-symbols object,
 * and for each of the down and up directions a label plus one event sequence for a click and one
 * for a long press. The main constructor turns every null sequence into an empty one, so a freshly
 * built config never holds a null sequence. The copy constructor gives the new object its own
 * labels and sequence lists but shares the symbols object. Changes to the single-label flag and to
 * the two direction labels are announced through firePropertyChange. The sequence, symbol and
 * colour setters only store the value.
 */
package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;

public class BlindsConfig extends StatelessControlConfig implements HighlightConfig, TextColorConfig {
    private boolean useSingleLabel;
    private SliderSymbols symbols;
    private LocalizedString downLabel;
    private EventSequence downClickSequence;
    private EventSequence downLongPressSequence;
    private LocalizedString upLabel;
    private EventSequence upClickSequence;
    private EventSequence upLongPressSequence;

    /**
     * Labels and the symbols object are stored as passed, so they may be null; only the four
     * sequences go through orEmptySequence.
     */
    public BlindsConfig(String id, LocalizedString label, boolean useSingleLabel, SliderSymbols symbols, LocalizedString downLabel,
                        EventSequence downClickSequence, EventSequence downLongPressSequence, LocalizedString upLabel,
                        EventSequence upClickSequence, EventSequence upLongPressSequence) {
        super(id, label);
        this.useSingleLabel = useSingleLabel;
        this.symbols = symbols;
        this.downLabel = downLabel;
        this.downClickSequence = orEmptySequence(downClickSequence);
        this.downLongPressSequence = orEmptySequence(downLongPressSequence);
        this.upLabel = upLabel;
        this.upClickSequence = orEmptySequence(upClickSequence);
        this.upLongPressSequence = orEmptySequence(upLongPressSequence);
    }

    /**
     * Builds a config under a new id from an existing one. Each sequence is a new EventSequence
     * filled with addAll from the source, so adding or removing events in one config's list leaves
     * the other's unchanged. The colour fields are not copied and start at their defaults.
     */
    public BlindsConfig(String id, BlindsConfig copy) {
        super(id, copy);
        this.useSingleLabel = copy.useSingleLabel;
        this.symbols = copy.symbols;
        this.downLabel = new LocalizedString(copy.downLabel);
        this.downClickSequence = new EventSequence();
        this.downClickSequence.addAll(copy.downClickSequence);
        this.downLongPressSequence = new EventSequence();
        this.downLongPressSequence.addAll(copy.downLongPressSequence);
        this.upLabel = new LocalizedString(copy.upLabel);
        this.upClickSequence = new EventSequence();
        this.upClickSequence.addAll(copy.upClickSequence);
        this.upLongPressSequence = new EventSequence();
        this.upLongPressSequence.addAll(copy.upLongPressSequence);
    }

    @Override
    public ControlType getControlType() {
        return ControlType.BLINDS;
    }

    @Override
    public final <V> V accept(ControlVisitor<V> visitor) {
        return visitor.visit(this);
    }

    public boolean isUseSingleLabel() {
        return useSingleLabel;
    }

    public void setUseSingleLabel(boolean useSingleLabel) {
        // The old value is boxed to a Boolean and passed to firePropertyChange with the property
        // name and the new value.
        Boolean oldUseSingleLabel = this.useSingleLabel;
        this.useSingleLabel = useSingleLabel;
        firePropertyChange("useSingleLabel", oldUseSingleLabel, this.useSingleLabel);
    }

    public SliderSymbols getSymbols() {
        return symbols;
    }

    public void setSymbols(SliderSymbols symbols) {
        // No property change is fired here, so listeners of this config are not told about new
        // symbols.
        this.symbols = symbols;
    }

    public LocalizedString getDownLabel() {
        return downLabel;
    }

    public void setDownLabel(LocalizedString downLabel) {
        LocalizedString oldDownLabel = this.downLabel;
        this.downLabel = downLabel;
        firePropertyChange("downLabel", oldDownLabel, this.downLabel);
    }

    public EventSequence getDownClickSequence() {
        return downClickSequence;
    }

    public void setDownClickSequence(EventSequence downClickSequence) {
        // Stores the argument as given, null included; the replacement of null by an empty
        // sequence happens only in the constructor.
        this.downClickSequence = downClickSequence;
    }

    public EventSequence getDownLongPressSequence() {
        return downLongPressSequence;
    }

    public void setDownLongPressSequence(EventSequence downLongPressSequence) {
        this.downLongPressSequence = downLongPressSequence;
    }

    public LocalizedString getUpLabel() {
        return upLabel;
    }

    public void setUpLabel(LocalizedString upLabel) {
        LocalizedString oldUpLabel = this.upLabel;
        this.upLabel = upLabel;
        firePropertyChange("upLabel", oldUpLabel, this.upLabel);
    }

    public EventSequence getUpClickSequence() {
        return upClickSequence;
    }

    public void setUpClickSequence(EventSequence upClickSequence) {
        this.upClickSequence = upClickSequence;
    }

    public EventSequence getUpLongPressSequence() {
        return upLongPressSequence;
    }

    public void setUpLongPressSequence(EventSequence upLongPressSequence) {
        this.upLongPressSequence = upLongPressSequence;
    }

    @Override
    public String toString() {
        // Prefixes "Blinds " to the superclass text, so the type shows ahead of the label part.
        return "Blinds " + super.toString();
    }

    /**
     * The colour settings default to unused with no colour. They are set only through these
     * setters, since neither constructor touches them.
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
