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
        // Runs on the page's scheduler thread, where only isDisposed may be asked of a widget: the
        // hint is skipped once the wizard has closed, and NotifierDialog.show checks on the UI
        // thread that its anchor is visible.
        if (!owner.firstLabel.isDisposed()) {
            NotifierDialog.show(Messages.AddressGroupingPage_NotificationTitleWriteOnly,
                Messages.AddressGroupingPage_NotificationMessageWriteOnly,
                NotificationType.HINT, NotifierDialog.Length.LONG, owner.firstLabel);
        }
    }
}
