/*
 * Subclasses supply visitSequence. The final accept passes a control to one SequenceCollector
 * built in the constructor, which calls visitSequence for each sequence that control type holds.
 */
package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlVisitor;

abstract class SequenceVisitorBase {
    private final ControlVisitor<Void> visitor;

    SequenceVisitorBase() {
        visitor = new SequenceCollector(this);
    }

    public final void accept(ControlConfig config) {
        config.accept(visitor);
    }

    protected abstract void visitSequence(EventSequence es);
}
