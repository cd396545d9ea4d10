package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;

/**
 * Shows the write-only hint next to firstLabel for a long time.
 */
final class WriteOnlyNoticeRunnable implements Runnable {
    private AddressGroupingPage owner;

    WriteOnlyNoticeRunnable(AddressGroupingPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The hint is skipped when the shell is not visible, for example once the wizard has
        // closed.
        if (owner.getShell().isVisible()) {
            NotifierDialog.show(Messages.AddressGroupingPage_NotificationTitleWriteOnly,
                Messages.AddressGroupingPage_NotificationMessageWriteOnly,
                NotificationType.HINT, NotifierDialog.Length.LONG, owner.firstLabel);
        }
    }
}
