package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.Section;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener which is executed when a button for moving the selected section down is pressed.
 */
final class MoveSectionDownListener extends SelectionAdapter {

	/**
	 * Set once by the constructor and read on every button press.
	 */
	private ProfileDetailsEditor editor;

	MoveSectionDownListener(final ProfileDetailsEditor editor) {
		this.editor = editor;
	}

	/**
	 * The cast assumes the sections viewer holds only Section elements; any other first element
	 * raises ClassCastException.
	 */
	@Override
	public final void widgetSelected(final SelectionEvent e) {
		// Only the first selected section is moved
		final Section section = (Section) ((IStructuredSelection) editor.sectionsViewer
				.getSelection())
				.getFirstElement();
		// An empty selection gives no element, and then nothing is moved.
		if (section != null) {
			editor.moveSectionDown(section);
		}
	}
}
