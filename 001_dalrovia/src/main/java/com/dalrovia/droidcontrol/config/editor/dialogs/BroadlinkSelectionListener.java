/*
 * Selection handler for the infrared dialog's Broadlink choice. It writes straight into the
 * owner's fields, setting protocol version 1, connection type BROADLINK and port value 80.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class BroadlinkSelectionListener extends SelectionAdapter {

	private InfraredConnectionConfigDialog owner;

	BroadlinkSelectionListener(InfraredConnectionConfigDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
	    owner.protocolVersion = 1;
	    owner.connectionType = InfraredConnectionConfig.Type.BROADLINK;
	    owner.portValue.setValue(80);
	}
}
