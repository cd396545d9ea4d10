/*
 * A TextButtonPair with an additional button that is enabled and disabled together with the text
 * field and the first button.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

public final class ExtendedTextButtonPair extends TextButtonPair {

	private final Button extraButton;

	public ExtendedTextButtonPair( final Text text, final Button button, final Button extraButton ) {
		super( text, button );
		this.extraButton = extraButton;
	}

	@Override
	public final void setControlsEnabled( final boolean enabled ) {
		super.setControlsEnabled( enabled );
		extraButton.setEnabled( enabled );
	}
}
