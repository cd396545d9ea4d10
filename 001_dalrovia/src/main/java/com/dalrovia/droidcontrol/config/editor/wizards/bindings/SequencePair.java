/*
 * Reuses ExpressionSequence to hold two event sequences. The first goes into the inherited
 * sequence field with a null expression, so getExpression returns null for every pair.
 */
package com.dalrovia.droidcontrol.config.editor.wizards.bindings;

import com.dalrovia.droidcontrol.config.EventSequence;

public final class SequencePair extends ExpressionSequence {
    
    public SequencePair(EventSequence firstSequence, EventSequence secondSequence) {
        super(null, firstSequence);
        this.secondSequence = secondSequence;
    }
    
    public final EventSequence getFirstSequence() {
        // Reads the protected field that the superclass constructor filled.
        return sequence;
    }

    public final EventSequence getSecondSequence() {
        return secondSequence;
    }
    
    private final EventSequence secondSequence;

}
