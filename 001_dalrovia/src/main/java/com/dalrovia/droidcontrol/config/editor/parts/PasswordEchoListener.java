package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.swt.widgets.Text;

final class PasswordEchoListener
		implements IChangeListener {

	private final Text text;

	public PasswordEchoListener( final Text text ) {
		this.text = text;
	}

	@Override
	public final void handleChange( final ChangeEvent event ) {
		final boolean echo = (Boolean)((WritableValue)event.getSource()).getValue();
		ControlFactory.logger.debug( String.format( "%s password", echo ? "Showing" : "Hiding" ));
		if ( echo ) text.setEchoChar( '\u0000' );
		else text.setEchoChar( '\u25cf' );
		text.redraw();
	}
}
