/*
 * Runnable that shows a medium-length hint notification about drag and drop with a localized title
 * and message, passing the editor's hint label to the dialog. The label is read from the editor
 * each time run is called, so it reflects the editor's field at that moment.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog.Length;

final class DragAndDropNotifier implements Runnable {
    private ControlsGridLayoutDetailsEditor editor;
    
    DragAndDropNotifier(ControlsGridLayoutDetailsEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        NotifierDialog.show(Messages.ControlsGridLayoutDetailsEditor_NotificationTitleDragAndDrop, Messages.ControlsGridLayoutDetailsEditor_NotificationMessageDragAndDrop, NotificationType.HINT, Length.MEDIUM, editor.dragAndDropHintLabel);
    }
}
