/*
 * Selection handler that sets the owner infrared dialog to connection type IRTRANS, protocol
 * version 1 and port 21000. It writes these directly into the owner's package-visible fields.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class IrTransSelectionListener extends SelectionAdapter {

	private InfraredConnectionConfigDialog owner;

	IrTransSelectionListener(InfraredConnectionConfigDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
	    owner.protocolVersion = 1;
	    owner.connectionType = InfraredConnectionConfig.Type.IRTRANS;
	    owner.portValue.setValue(21000);
	}
}
