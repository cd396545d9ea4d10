/*
 * Pairs a text field with a button. setControlsEnabled switches both together and can be
 * overridden, as ExtendedTextButtonPair does to include a further button.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

public class TextButtonPair {

	private final Text text;
	
	private final Button button;
	
	public TextButtonPair( final Text text, final Button button ) {
		this.text = text;
		this.button = button;
	}

	public final Text getText() {
		return text;
	}

	public final Button getButton() {
		return button;
	}
	
	public void setControlsEnabled( final boolean enabled ) {
		text.setEnabled( enabled );
		button.setEnabled( enabled );
	}
}
