/*
 * Selection handler that sets the owner dialog to connection type IRTRANS on port 21000 with
 * protocol version 2. It matches IrTransSelectionListener except for that version number.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class IrTransAltSelectionListener extends SelectionAdapter {

	private InfraredConnectionConfigDialog owner;

	IrTransAltSelectionListener(InfraredConnectionConfigDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
	    owner.protocolVersion = 2;
	    owner.connectionType = InfraredConnectionConfig.Type.IRTRANS;
	    owner.portValue.setValue(21000);
	}
}
