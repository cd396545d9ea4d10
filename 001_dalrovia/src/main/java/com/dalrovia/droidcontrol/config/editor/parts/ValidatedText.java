/*
 * Combines a text field, a button and an ExpressionValidator; the two controls are always enabled
 * or disabled together.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.validation.ExpressionValidator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

public final class ValidatedText {

	private final Text text;

	private final Button button;

	private final ExpressionValidator validator;

	public ValidatedText(
		final Text text, 
		final Button button, 
		final ExpressionValidator validator
	) {
		this.text = text;
		this.button = button;
		this.validator = validator;
	}

	public final Text getText() {
		return text;
	}

	public final void setControlsEnabled( final boolean enabled ) {
		text.setEnabled( enabled );
		button.setEnabled( enabled );
	}

	/**
	 * Checks the text field's current content on each call, so the status reflects what is typed
	 * now; nothing is cached.
	 */
	public final IStatus validate() {
		return validator.validateExpression( text.getText() );
	}
}
