package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.NavigateToPageEntry;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.PageMapEditor;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The dialog to edit a navigation entry of an event sequence: the room to go to and the page of
 * each of its layouts.
 */
public final class EditNavigateToPageEntryDialog extends EventSequenceEntryDialog {

	/**
	 * The original entry, may be {@code null}.
	 */
	private final NavigateToPageEntry entry;

	/**
	 * The profile whose rooms the page map editor offers.
	 */
	private final Profile profile;

	/**
	 * Set in createDialogArea; validate() allows for it still being null.
	 */
	private PageMapEditor pageMapEditor;

	/**
	 * The constructor.
	 * 
	 * @param context
	 *            Eclipse context containing all services.
	 * @param entry
	 *            the original navigation entry, may be {@code null}.
	 * @param profile
	 *            the profile whose rooms are offered.
	 */
	public EditNavigateToPageEntryDialog(final IEclipseContext context, final NavigateToPageEntry entry,
			final Profile profile) {
		super(context);
		this.entry = entry;
		this.profile = profile;
	}

	@Override
	protected final Control createDialogArea(final Composite parent) {
		final Composite top = (Composite) super.createDialogArea(parent);
		setTitle(Messages.EditNavigateToPageEntryDialog_Title);
		setMessage(Messages.EditNavigateToPageEntryDialog_Message);

		// The editor works on a copy of the entry.
		pageMapEditor = controlFactory.createActionEditor(observables, null, profile, top, entry);

		return top;
	}

	@Override
	protected IStatus validate() {
		// A profile without rooms leaves nothing to navigate to.
		if (pageMapEditor != null && pageMapEditor.buildPageMapState() == null) {
			// Fails while the editor yields no page map state; a missing room selection cannot be
			// confirmed.
			return ValidationStatus.error(Messages.EditNavigateToPageEntryDialog_ErrorNoRoomSelected);
		}
		// Reached before the editor exists, or once a page map state could be built.
		return super.validate();
	}

	@Override
	final String getShellTitle() {
		return Messages.EditNavigateToPageEntryDialog_ShellTitle;
	}

	@Override
	protected final SequenceEntry getResult() {
		// Asks the editor again rather than reusing the state checked in validate(); only valid
		// after createDialogArea has created the editor.
		return pageMapEditor.buildPageMapState();
	}

}
