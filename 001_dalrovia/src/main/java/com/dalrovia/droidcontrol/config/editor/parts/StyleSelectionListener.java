/*
 * Opens a label style dialog when its widget is selected, seeded with the style of the
 * LocalizedString held in the observable value and with the factory's context.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.LabelStyle;
import com.dalrovia.droidcontrol.config.editor.dialogs.LabelStyleDialog;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class StyleSelectionListener extends SelectionAdapter {

	private ControlFactory factory;
	
	private final IObservableValue value;

	StyleSelectionListener( ControlFactory factory, IObservableValue value ) {
		this.factory = factory;
		this.value = value;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void widgetSelected( final SelectionEvent e ) {
		final LocalizedString ss = (LocalizedString)value.getValue();
		final LabelStyle s = ss.getStyle();
		// A null result leaves the string untouched; otherwise the same LocalizedString is updated
		// in place and written back through setValue.
		final LabelStyle ns = new LabelStyleDialog(factory.context, s).openForResult();
		if ( ns != null ) {
			ss.setStyle( ns );
			value.setValue( ss );
		}
	}
}
