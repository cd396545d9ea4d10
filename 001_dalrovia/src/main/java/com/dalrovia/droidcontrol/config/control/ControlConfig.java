/*
 * Base class for every control configuration. It keeps the id (via IdentifiedConfig), a localized
 * label and a free-text note, and fires property changes when the label or note change. Subclasses
 * supply the control type, the visitor dispatch and two sets of variable identifiers. Whether a
 * control is stateful or can take part in scenes is derived from whether those sets are empty.
 * Helper methods give subclasses a common way to build control variables and to replace null
 * sequences and expressions with empty or NIL values.
 */
package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.IdentifiedConfig;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.parser.Constants;

import java.util.Set;

public abstract class ControlConfig extends IdentifiedConfig {
    private LocalizedString label;
    private String note = "";

    public ControlConfig(String id, LocalizedString label) {
        super(id);
        this.label = label;
    }

    /**
     * A null label stays null in the copy; otherwise a new LocalizedString is built from it. The
     * note string is shared, since strings cannot change.
     */
    public ControlConfig(String id, ControlConfig copy) {
        super(id);
        if (copy.label != null) {
            this.label = new LocalizedString(copy.label);
        }
        this.note = copy.note;
    }

    /**
     * Builds an Identifier whose first part is always "ctrl" and whose second part is the given
     * name; RgbConfig uses it to build its four variable identifiers.
     */
    static Identifier controlVariable(String variableName) {
        return new Identifier("ctrl", variableName);
    }

    static EventSequence orEmptySequence(EventSequence eventSequence) {
        if (eventSequence == null) {
            return EventSequence.create();
        } else {
            return eventSequence;
        }
    }

    static Expression orNilExpression(Expression e) {
        if (e == null) {
            return Constants.NIL;
        } else {
            return e;
        }
    }

    public abstract ControlType getControlType();

    public LocalizedString getLabel() {
        return label;
    }

    public void setLabel(LocalizedString label) {
        LocalizedString oldLabel = this.label;
        this.label = label;
        firePropertyChange("label", oldLabel, this.label);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        String oldNote = this.note;
        this.note = note;
        firePropertyChange("note", oldNote, this.note);
    }

    public abstract <V> V accept(ControlVisitor<V> visitor);

    protected abstract Set<Identifier> getVariables();

    protected abstract Set<Identifier> getModifiableVariables();

    /**
     * True when the subclass reports at least one modifiable variable; an empty set means false.
     */
    public final boolean isSceneCapable() {
        return !getModifiableVariables().isEmpty();
    }

    /**
     * True when the subclass reports at least one variable at all.
     */
    public final boolean isStateful() {
        return !getVariables().isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ControlConfig)) {
            return false;
        }

        ControlConfig other = (ControlConfig) obj;
        if (this.id == null) {
            return other.id == null;
        } else {
            return other.id != null && other.id.equals(this.id);
        }
    }

    @Override
    public String toString() {
        // Produces "(" plus the label's default text plus ")", or "()" when there is no label.
        return "(" + (label == null ? "" : label.getDefaultText()) + ")";
    }
}
