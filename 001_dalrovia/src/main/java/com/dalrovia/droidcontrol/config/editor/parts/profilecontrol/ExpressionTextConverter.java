/*
 * Converts an ExpressionLabel to display text by taking its Expression and formatting it with the
 * owner's displayMap; the label must not be null, since getExpression is called on it directly.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.control.ExpressionLabel;
import com.dalrovia.droidcontrol.config.expr.Expression;

import org.eclipse.core.databinding.conversion.Converter;

final class ExpressionTextConverter extends Converter<ExpressionLabel, String> {
	
	private ValueDisplayEditor owner;
	
	ExpressionTextConverter(ValueDisplayEditor owner, Object fromType,
			Object toType) {
		super(fromType, toType);
		this.owner = owner;
	}
	
	@Override
	public final String convert(ExpressionLabel value) {
		final Expression expression;
		
		expression = value.getExpression();
		
		return owner.displayMap.format(expression);
	}
	
}
