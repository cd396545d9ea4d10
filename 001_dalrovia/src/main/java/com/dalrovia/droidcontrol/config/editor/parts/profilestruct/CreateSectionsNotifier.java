package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;

/**
 * Shows a hint about creating sections at the sections table.
 */
final class CreateSectionsNotifier implements Runnable {

    /** The profile details editor. */
    private ProfileDetailsEditor editor;

    /**
     * Create notifier with reference to profile details editor.
     * @param editor editor to use for posting notifications
     */
    CreateSectionsNotifier(ProfileDetailsEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        // Only posts while the editor is active, so a hint is not shown for an editor that was
        // left before this ran.
        if (editor.isDirty()) {
            NotifierDialog.show(Messages.ProfileDetailsEditor_NotificationTitleCreateSections, Messages.ProfileDetailsEditor_NotificationMessageCreateSections, NotificationType.HINT, NotifierDialog.Length.MEDIUM, editor.sectionsViewer.getControl());
        }
    }
}
