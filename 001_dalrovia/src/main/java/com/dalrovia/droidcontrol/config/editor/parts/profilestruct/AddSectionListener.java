package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.editor.dialogs.RoomSelectionDialog;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Lets the user select a room and passes it with the given value to the profile details editor.
 */
final class AddSectionListener extends SelectionAdapter {

    /** The profile details editor. */
    private ProfileDetailsEditor editor;

    /** The value receiving the selected room. */
    private final IObservableValue selectedValue;

    /**
     * Create listener with reference to profile details editor.
     * @param editor the profile details editor
     * @param selectedValue the value receiving the selected room
     */
    AddSectionListener(ProfileDetailsEditor editor, IObservableValue selectedValue) {
        this.editor = editor;
        this.selectedValue = selectedValue;
    }

    /** {@inheritDoc} */
    @Override
    public final void widgetSelected(SelectionEvent e) {
        // The dialog offers rooms of the edited profile.
        RoomSelectionDialog roomSelectionPage = new RoomSelectionDialog(editor.context, editor.profile);
        // Null means the dialog was cancelled and nothing is changed.
        final Room selectedRoom = (Room) roomSelectionPage.openForResult();
        if (selectedRoom != null)
            ProfileDetailsEditor.selectDefaultRoom(selectedRoom, selectedValue);
    }

}
