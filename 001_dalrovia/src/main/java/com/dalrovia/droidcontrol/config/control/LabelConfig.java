/*
 * Holds a plain text label control: only the inherited id and label, plus an optional text colour.
 * The colour setting starts unused with no colour, and the copy constructor does not carry it
 * over. toString prefixes "Label " to the superclass text.
 */
package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.LocalizedString;

public class LabelConfig extends StatelessControlConfig implements TextColorConfig {
    public LabelConfig(String id, LocalizedString label) {
        super(id, label);
    }

    public LabelConfig(String id, LabelConfig copy) {
        super(id, copy);
    }

    @Override
    public ControlType getControlType() {
        return ControlType.LABEL;
    }

    @Override
    public final <V> V accept(ControlVisitor<V> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return "Label " + super.toString();
    }

    /**
     * Set only through the setters below; neither constructor assigns these.
     */
    private boolean useTextColor = false;
    private Integer textColor = null;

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
