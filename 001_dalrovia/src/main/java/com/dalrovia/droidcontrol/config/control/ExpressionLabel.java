/*
 * Pairs an expression with a localized label in a bean whose setters report each change through
 * firePropertyChange under the names expression and label, so bound editors see edits.
 */
package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.BaseBean;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.expr.Expression;

public final class ExpressionLabel extends BaseBean {

	private Expression expression;
	private LocalizedString label;

	public ExpressionLabel(Expression expression, LocalizedString label) {
		super();
		// Only the constructor routes the expression through ValueDisplayConfig.orNilExpression;
		// setExpression stores its argument unchanged.
		this.expression = ValueDisplayConfig.orNilExpression(expression);
		this.label = label;
	}

	public final Expression getExpression() {
		return expression;
	}

	public final void setExpression(Expression expression) {
		Expression prev = this.expression;
		this.expression = expression;
		firePropertyChange("expression", prev, expression);
	}

	public final LocalizedString getLabel() {
		return label;
	}

	public final void setLabel(LocalizedString label) {
		LocalizedString prev = this.label;
		this.label = label;
		firePropertyChange("label", prev, label);
	}

	public final String toString() {
		// Joins both parts with a colon; for example, an expression printing as x with label Foo
		// gives "x: Foo".
		return expression + ": " + label;
	}
}
