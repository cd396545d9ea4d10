/*
 * Delayed hint about the resulting name. AddressNamePairPatternDialog schedules it 20 seconds
 * after building its dialog area, and it is shown at that dialog's hint anchor.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog.Length;

final class ResultingNameHintRunnable implements Runnable {
    private AddressNamePairPatternDialog dialog;

    /* package */ResultingNameHintRunnable(AddressNamePairPatternDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // The dialog may have been closed while the task waited, so the popup is shown only if the
        // shell is not yet disposed.
        if (!dialog.getShell().isDisposed()) {
            NotifierDialog.show(Messages.EditAddressNamePairPatternDialog_NotificationTitleResultingName,
                    Messages.EditAddressNamePairPatternDialog_NotificationMessageResultingName, NotificationType.HINT,
                    Length.LONG, dialog.hintAnchor);
        }
    }
}
