package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.control.ControlConfig;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

	/**
	 * Internal utility class.
	 * 
	 */
	final class EditControlListener extends SelectionAdapter {
		private ProfileControlsEditor editor;

		EditControlListener(ProfileControlsEditor editor) {
			this.editor = editor;
		}
		
		@Override
		public void widgetSelected(SelectionEvent event) {
			// Only the first selected element is duplicated. With an empty selection this is null and
			// null goes on to duplicateControl, which ignores it.
			final ControlConfig configuration = (ControlConfig) ((IStructuredSelection) editor.table.getSelection()).getFirstElement();
			editor.duplicateControl(configuration);
		}
	}
