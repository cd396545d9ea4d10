/*
 * Pairs an expression with an event sequence, both set at construction. The sequence field is
 * protected so subclasses can read it directly. SequencePair passes a null expression, so the
 * expression can be null.
 */
package com.dalrovia.droidcontrol.config.editor.wizards.bindings;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.expr.Expression;

/*
* Pairs an expression with an event sequence.
*/
public class ExpressionSequence {
    
    public ExpressionSequence(Expression expression, EventSequence sequence) {
        this.expression = expression;
        this.sequence = sequence;
    }
    
    public final Expression getExpression() {
        return expression;
    }
    
    public final EventSequence getSequence() {
        return sequence;
    }
    
    protected final EventSequence sequence;
    private Expression expression;
    
}
