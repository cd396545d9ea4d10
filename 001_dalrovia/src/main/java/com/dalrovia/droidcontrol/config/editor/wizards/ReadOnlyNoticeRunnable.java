package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;

/**
 * Shows the read-only hint next to the remove button for a long time.
 */
final class ReadOnlyNoticeRunnable implements Runnable {
    private AddressGroupingPage owner;

    ReadOnlyNoticeRunnable(AddressGroupingPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The hint is skipped when the shell is not visible, for example once the wizard has
        // closed.
        if (owner.getShell().isVisible()) {
            NotifierDialog.show(Messages.AddressGroupingPage_NotificationTitleReadOnly,
                Messages.AddressGroupingPage_NotificationMessageReadOnly,
                NotificationType.HINT, NotifierDialog.Length.LONG, owner.removeButton);
        }
    }
}
