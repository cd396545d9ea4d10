package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;

/**
 * Shows a hint to select devices when the profile has no layout configurations.
 */
final class SelectDevicesHintRunnable implements Runnable {
	private ProfileDetailsEditor editor;

	SelectDevicesHintRunnable(final ProfileDetailsEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void run() {
		// The hint appears only while the profile has no layout configurations and the editor is
		// still active, so running this again after devices are chosen shows nothing.
		if (editor.profile.getLayoutConfigurations().isEmpty() && editor.isDirty()) {
			// The notification is anchored to the editor's navigation label.
			NotifierDialog.show(
					Messages.ProfileDetailsEditor_NotificationTitleSelectDevices,
					Messages.ProfileDetailsEditor_NotificationMessageSelectDevices,
					NotificationType.HINT, NotifierDialog.Length.MEDIUM, editor.navigationLabel);
		}
	}
}
