package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.HistoryObservableValue;
import com.dalrovia.droidcontrol.config.editor.commands.MoveElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.ObservableValueCommand;
import com.dalrovia.droidcontrol.config.editor.commands.RemoveElementsCommand;
import com.dalrovia.droidcontrol.config.editor.dialogs.NewRoomDialog;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.label.SectionLabelProvider;
import com.dalrovia.droidcontrol.config.editor.label.TableLabelProvider;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileStructureEditor;
import com.dalrovia.droidcontrol.config.editor.util.DeviceLayouts;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Editor for section details. Lets the user manage the name and rooms of a section.
 */
public class SectionDetailsEditor extends StructureDetailsEditor<Room> {


    /** Help context for this editor. */
    private static HelpContext helpContext = ProfileStructureEditor.structureKey.child("section"); //$NON-NLS-1$

    /** The section to display and modify. */
    private Section section;

    /** The local value whose value is displayed in the text fields. */
    private final WritableValue<IObservableValue<LocalizedString>> sectionNameValue = new WritableValue<IObservableValue<LocalizedString>>();

    /** Table to display the rooms of the section. */
    TableViewer roomsViewer;

    /** UI-button. */
    Button upButton;

    /** UI-button. */
    Button downButton;

    /** UI-button. */
    private Button addButton;

    /** UI-button. */
    Button removeButton;

    /**
     * Wraps the injected id generator; built in init because the context is only available after
     * injection.
     */
    private DeviceLayouts idGenerator;

    /** Editor for profile structure. Used to reveal newly added rooms. */
    @Inject
    ProfileStructureEditor profileStructureEditor;

    /** The edited profile. */
    @Inject
    protected Profile profile;

    /**
     * Constructor.
     *
     */
    public SectionDetailsEditor() {
        // The help context and label provider are fixed per class and handed to the base editor
        // once.
        super(new HelpContextActivator(helpContext), new SectionLabelProvider());
    }

    /**
     * Called after constructor to initialize the object (such as injected fields).
     */
    @PostConstruct
    public void init() {
        // Runs after field injection, so context is set here but would still be null in the
        // constructor.
        idGenerator = new DeviceLayouts(context.get(IdGenerator.class));
    }

    @Override
    public final boolean isDragEnabled() {
        // Rooms of a section can be dragged, unlike the base default.
        return true;
    }

    @Override
    public final boolean canDrop(int operation, Object sourceParent, Object element, Object targetParent, Object targetElement) {
        // Only moves between sections of the same profile are accepted; a room must never leave
        // its profile by drag.
        boolean valid = sourceParent instanceof Section && targetParent instanceof Section && ((Section) sourceParent).getProfile() == ((Section) targetParent).getProfile();
        // A null target element means dropping on empty space, which appends the room.
        valid = valid && (targetElement == null || targetElement instanceof Room);
        valid = valid && element instanceof Room;
        // Copy drops are refused, so a room is never duplicated by drag.
        valid = valid && operation == DND.DROP_MOVE;
        return valid;
    }


    /**
     * {@inheritDoc}
     *
     * This implementation additionally hints to the user that they can use this editor
     * to add rooms.
     *
     * @see com.dalrovia.droidcontrol.config.editor.parts.profilestruct.StructureDetailsEditor#setActive(boolean)
     */
    @Override
    public final void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            // The viewer input is the room list set in setElement, so this relies on setElement
            // having run before activation.
            WritableList rooms = (WritableList) roomsViewer.getInput();
            boolean defaultRoom = false;
            // The hint appears only for the default section holding no rooms or just the default
            // room, so that the user starts adding rooms.
            if (section.getId().equals("sc_default")) { //$NON-NLS-1$
                if (rooms.isEmpty())
                    defaultRoom = true;
                else
                    defaultRoom = rooms.size() == 1 && ((Room) rooms.get(0)).getId().equals("rm_default"); //$NON-NLS-1$
            }
            if (defaultRoom)
                NotifierDialog.show(Messages.SectionDetailsEditor_NotificationTitleAddRooms, Messages.SectionDetailsEditor_NotificationMessageAddRooms, NotificationType.HINT, NotifierDialog.Length.MEDIUM, addButton);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.dalrovia.droidcontrol.config.editor.parts.profilestruct.StructureDetailsEditor#getChildren(java.lang.Object)
     */
    @Override
    public final IObservableList<Room> getChildren(Object element) {
        // Returns the cached list, so the viewer and drag handling edit the same observable list
        // for a section.
        return observableCache.roomList((Section) element);
    }

    /** {@inheritDoc} */
    @Override
    protected final Control createControl(Composite parent) {
        // create container with all details
        Composite detailsForm = factory.createFormContainer(parent);

        // create name of section
        factory.createTitleLabel(detailsForm, Messages.SectionDetailsEditor_TitleSectionInformation);
        // Binds to the detail of sectionNameValue, so the text field follows each new section
        // passed to setElement.
        factory.createTextWithEditButton(detailsForm, Messages.SectionDetailsEditor_LabelSectionName, Messages.SectionDetailsEditor_ToolTipSectionName, Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(sectionNameValue));

        // create labels and input components
        factory.createTitleLabel(detailsForm, Messages.SectionDetailsEditor_TitleRooms, Messages.SectionDetailsEditor_ToolTipRooms);
        roomsViewer = factory.createSingleColumnTable(detailsForm);
        // The table sits inside a wrapper composite, so the layout data of that parent is
        // adjusted, not that of the table.
        GridData data = (GridData) roomsViewer.getControl().getParent().getLayoutData();
        data.grabExcessVerticalSpace = false;
        // A fixed height of 150 keeps the table from taking all vertical space in the form.
        data.heightHint = 150;
        data.horizontalSpan = 2;
        roomsViewer.setContentProvider(new ObservableListContentProvider());
        roomsViewer.setLabelProvider(new TableLabelProvider());

        // add (un)selection listener that enables/disables the buttons
        roomsViewer.addSelectionChangedListener(new SectionSelectionListener(this));
        roomsViewer.addDoubleClickListener(new SectionDoubleClickListener(this));

        Composite buttonPanel = factory.createButtonPanel(detailsForm);
        addButton = factory.createPanelButton(buttonPanel, Messages.Common_TableNew, Images.getImage("famfamfam/table_add.png")); //$NON-NLS-1$
        addButton.addSelectionListener(new SectionAddListener(this));
        upButton = factory.createPanelButton(buttonPanel, Messages.Common_TableUp, Images.getImage("famfamfam/arrow_up.png")); //$NON-NLS-1$
        upButton.addSelectionListener(new SectionMoveUpListener(this));
        downButton = factory.createPanelButton(buttonPanel, Messages.Common_TableDown, Images.getImage("famfamfam/arrow_down.png")); //$NON-NLS-1$
        downButton.addSelectionListener(new SectionMoveDownListener(this));
        removeButton = factory.createPanelButton(buttonPanel, Messages.Common_TableRemove, Images.getImage("famfamfam/table_delete.png")); //$NON-NLS-1$
        removeButton.addSelectionListener(new SectionRemoveListener(this));

        // clear the selection to update the buttons
        roomsViewer.setSelection(StructuredSelection.EMPTY);

        // The parent of the form is returned as the part's control, not the form itself.
        return detailsForm.getParent();
    }

    /**
     * Moves the given room one position up in this section.
     * @param room the room to move up
     */
    protected final void moveRoomUp(Room room) {
        // retrieve room list
        WritableList roomList = (WritableList) roomsViewer.getInput();
        // indexOf gives -1 for a room not in the list, which index > 0 also rejects.
        final int index = roomList.indexOf(room);

        // execute move
        if (index > 0)
            history.execute(new MoveElementCommand(roomsViewer, roomList, room, index - 1));
    }

    /**
     * Moves the given room one position down in this section.
     * @param room the room to move down
     */
    protected final void moveRoomDown(Room room) {
        // retrieve room list
        WritableList roomList = (WritableList) roomsViewer.getInput();
        // The -1 check is needed here, since -1 is below size - 1 and would otherwise move a
        // missing room to index 0.
        final int index = roomList.indexOf(room);

        // execute move
        if (index != -1 && index < roomList.size() - 1)
            history.execute(new MoveElementCommand(roomsViewer, roomList, room, index + 1));
    }

    /**
     * Adds a new room to the current section.
     *
     * <p>The implementation uses a command to support undo/redo.</p>
     *
     */
    protected final void addRoom() {
        // get room list
        WritableList roomList = (WritableList) roomsViewer.getInput();

        // show room dialog
        Room room = new NewRoomDialog(context).openForResult();
        // A cancelled dialog returns null and leaves the section unchanged.
        if (room == null) //nothing entered
            return;

        // update layout configurations of room
        ArrayList<RoomLayout> roomConfigs = room.getRoomLayouts();
        // Each display layout of the profile gets a matching room layout with one page component,
        // so a new room can be shown on every layout.
        for (DisplayLayout layout : profile.getLayoutConfigurations()) {
            RoomLayout roomLayout = new RoomLayout(layout);
            roomLayout.getLayoutItems().add(DeviceLayouts.createPageComponent(layout.getSize(), layout.getOrientation(), profile.getNavigationMode()));
            roomConfigs.add(roomLayout);
        }

        // add room
        AddElementCommand command = new AddElementCommand(roomsViewer, roomList, room);
        // Run through the history so that undo removes the room again.
        history.execute(command);

        // reveal and expand the added room
        profileStructureEditor.revealAndExpand(room);
    }

    /**
     * Removes the given list of rooms after the user confirmed it.
     * @param rooms list of room to remove
     */
    protected final void removeRooms(List<Room> rooms) {
        // Nothing is removed unless the user confirms.
        boolean confirmed = MessageDialog.openConfirm((Shell) context.get("activeShell"), Messages.SectionDetailsEditor_TitleConfirmRoomDeletion, Messages.SectionDetailsEditor_MessageConfirmRoomDeletion); //$NON-NLS-1$
        if (!confirmed)
            return;

        WritableList roomList = (WritableList) roomsViewer.getInput();

        // All removals go into one composite item, so a single undo restores them together.
        CompositeHistoryItem command = new CompositeHistoryItem();

        // if about to delete the default room, reset the default room first
        if (rooms.contains(profile.getDefaultRoom())) {
            // The profile's default room is cleared before removal, so the profile never points to
            // a deleted room.
            IObservableValue observedProfile = BeanProperties.value("defaultRoom", Room.class).observe(profile); //$NON-NLS-1$
            command.add(new ObservableValueCommand(observedProfile, null));
        }

        // delete room from room list in section
        command.add(new RemoveElementsCommand(roomsViewer, roomList, rooms));

        // add an item for each removed room
        for (Room room : rooms)
            command.add(EditorUtils.toRoomItem(context, room));

        // execute composite command
        history.execute(command);
    }

    /** {@inheritDoc} */
    @Override
    protected final void setElement(Object element) {
        // The element must be a Section; any other type fails the cast.
        this.section = (Section) element;

        // update input observables to trigger update in viewers
        this.sectionNameValue.setValue(HistoryObservableValue.observe(sectionNameValue.getRealm(), history, "label", LocalizedString.class, this.section)); //$NON-NLS-1$
        // Setting the input also updates the table and the buttons through the selection listener.
        roomsViewer.setInput(observableCache.roomList(section));
    }

    @Override
    public final Object getDragData(Object element) {
        // Drag data is the owning profile, which canDrop compares on both sides.
        return ((Section) element).getProfile();
    }

}
