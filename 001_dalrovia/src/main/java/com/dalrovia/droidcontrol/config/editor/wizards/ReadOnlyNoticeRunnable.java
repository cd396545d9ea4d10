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
        // Runs on the page's scheduler thread, where only isDisposed may be asked of a widget: the
        // hint is skipped once the wizard has closed, and NotifierDialog.show checks on the UI
        // thread that its anchor is visible.
        if (!owner.removeButton.isDisposed()) {
            NotifierDialog.show(Messages.AddressGroupingPage_NotificationTitleReadOnly,
                Messages.AddressGroupingPage_NotificationMessageReadOnly,
                NotificationType.HINT, NotifierDialog.Length.LONG, owner.removeButton);
        }
    }
}
