/*
 * Builds a form for picking a target room and, for each of that room's layouts, a page number,
 * recording both in its own NavigateToPageEntry. The room combo lists the labels of all rooms,
 * section by section. Selecting one triggers RoomSelectionListener, which stores selectedRoom and
 * calls showRoomLayouts to rebuild the spinners. Each spinner writes its value into pageMapState
 * through a PageMapValueListener. buildPageMapState then returns the chosen room id with those
 * positions, or null while no room has been selected.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.NavigateToPageEntry;
import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class PageMapEditor {

	/**
	 * Holds the combo's selected label. Setting it at the end of the constructor selects the
	 * initial room.
	 */
	private final WritableValue<String> roomLabelValue = new WritableValue<String>();
	
	private final ControlFactory controlFactory;
	private final ObservablesManager observablesManager;
	private final RefreshListener refreshListener;
	private final Profile profileConfig;
	private Composite pageMapComposite;
	/**
	 * Package-private because RoomSelectionListener writes it; it stays null until a combo
	 * selection happens.
	 */
	Room selectedRoom;
	/**
	 * Built from the argument or from defaults rather than being the argument itself. The spinner
	 * listeners write positions into it.
	 */
	final NavigateToPageEntry pageMapState;
	
	public PageMapEditor(final ControlFactory controlFactory,
			final ObservablesManager observablesManager,
			final RefreshListener refreshListener, final Profile profileConfig,
			final Composite parent, final NavigateToPageEntry pageMapState) {
		
		this.controlFactory = controlFactory;
		this.observablesManager = observablesManager;
		this.refreshListener = refreshListener;
		this.profileConfig = profileConfig;
		// With no state given, starts at the first room of the first section with no positions.
		// The id is null when the profile has no rooms.
		if (pageMapState == null) {
			this.pageMapState = new NavigateToPageEntry(findFirstRoomId(), new HashMap<>());
		} else {
			this.pageMapState = new NavigateToPageEntry(pageMapState);
		}
		
		Composite pageInfoComposite = controlFactory.createFormContainer(parent);

		ArrayList<Room> roomList = listAllRooms();
		// Labels follow roomList's order, which RoomSelectionListener relies on to map a combo
		// index back to a room.
		WritableList<String> roomLabels = toLabelList(roomList);
		final ComboViewer roomCombo = controlFactory.createCollectionCombo(pageInfoComposite,
                Messages.EditNavigateToPageEntryDialog_LabelRoom,
                Messages.EditNavigateToPageEntryDialog_ToolTipRoom,
                roomLabels, roomLabelValue, false);
		
        roomCombo.addPostSelectionChangedListener(new RoomSelectionListener(this, roomCombo, roomList));
        
        // Optional callback, invoked once after the combo is created.
        if (refreshListener != null) {
        	refreshListener.refresh();
        }
		
		ControlFactory.createSeparator(pageInfoComposite);
		// Three-column panel that showRoomLayouts empties and refills whenever the room changes.
		pageMapComposite = controlFactory.createPanel(pageInfoComposite, 3);
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.horizontalSpan = 3;
		pageMapComposite.setLayoutData(gridData);
		
		// Set initial value after initializing the layout container
		Room initialRoom = findRoomById(this.pageMapState.getPageId());
		// Runs after pageMapComposite exists, because a resulting selection would draw the
		// spinners into it. A page id that matches no room leaves the combo unselected.
		if (initialRoom != null) {
			roomLabelValue.setValue(initialRoom.getLabel().getText());
		}
	}
	
	private String findFirstRoomId() {
		for (Section section : profileConfig.getSections()) {
			for (Room room : section.getRooms()) {
        		// Returns the first room it meets, or null if the profile has no rooms.
        		return room.getId();
			}
		}
		return null;
	}
	
	private Room findRoomById(final String roomId) {
		for (Section section : profileConfig.getSections()) {
			for (Room room : section.getRooms()) {
				// A null roomId matches nothing, so null is returned.
				if (room.getId().equals(roomId)) {
	        		return room;
				}
			}
		}
		return null;
	}
	
	private ArrayList<Room> listAllRooms() {
		ArrayList<Room> roomList = new ArrayList<Room>();
		for (Section section : profileConfig.getSections()) {
			roomList.addAll(section.getRooms());
		}
		return roomList;
	}
	
	private static WritableList<String> toLabelList(final ArrayList<Room> roomList) {
		WritableList<String> roomLabels = new WritableList<String>();
		for (Room room : roomList) {
			roomLabels.add(room.getLabel().getText());
		}
		return roomLabels;
	}
	
	/**
	 * Shows the page map accordingly to the layouts of the given room.
	 * 
	 * @param room The room for which the page map is generated.
	 */
	protected final void showRoomLayouts(final Room room) {
		// Disposes the previous room's widgets before new ones are added.
		for (Control child : pageMapComposite.getChildren()) {
			child.dispose();
		}
		
		// Delete pages from old state that are no longer present
		for (Iterator<DisplayLayout> iterator = pageMapState.getPositions().keySet().iterator();
			 iterator.hasNext(); ) {
			
			// Drops the positions whose layout key is not among this room's layouts;
			// iterator.remove avoids a concurrent modification. For example, positions {A:2, B:3}
			// for a room with only layout A keep just A:2.
			DisplayLayout key = iterator.next();
			boolean found = false;
			for (RoomLayout layout : room.getRoomLayouts()) {
				if (layout.getKey().equals(key)) {
					found = true;
					break;
				}
			}
			if (!found) {
				iterator.remove();
			}
		}
		
		ControlFactory.createLabel(pageMapComposite, SWT.NONE, Messages.EditNavigateToPageEntryDialog_LabelPageMapInfo, null);
		
		for (RoomLayout roomLayout : room.getRoomLayouts()) {
			WritableValue<Integer> pageValue = new WritableValue<Integer>();
			observablesManager.addObservable(pageValue);
			final DisplayLayout layoutKey = roomLayout.getKey();
			// Registered before setValue, so the initial value is also written into the positions
			// and every layout of the room gets an entry.
			pageValue.addValueChangeListener(new PageMapValueListener(this, pageValue, layoutKey));
			Map<DisplayLayout, Integer> pageMap = pageMapState.getPositions();
			int spinnerValue = 1;
			// Restores a stored page only when the state refers to this same room; otherwise it
			// starts at 1. For example, moving from room X to room Y overwrites a shared key's
			// entry with 1.
			if (roomLayout.getRoom().getId().equals(pageMapState.getPageId())
					&& pageMap != null && pageMap.get(layoutKey) != null) {
				
				spinnerValue = pageMap.get(layoutKey);
			}
			pageValue.setValue(spinnerValue);
			int pageCount = roomLayout.getLayoutItemCount();
			DisplayLayout key = roomLayout.getKey();
			String size = Enums.getName(key.getSize(), "brief"); //$NON-NLS-1$
			String orientation = Enums.getName(key.getOrientation());
			String layoutLen = size + " " + orientation; //$NON-NLS-1$
			// The spinner ranges from 1 to the layout's item count.
			controlFactory.createSpinner(pageMapComposite, layoutLen, Messages.EditNavigateToPageEntryDialog_ToolTipPage,
					pageValue, 1, pageCount);
		}

		// Re-lays out all descendants, because the children were replaced.
		pageMapComposite.layout(true, true);
	}
	
	public final NavigateToPageEntry buildPageMapState() {
		if (selectedRoom == null) {
			return null;
		}
		// Returns null until a room is picked in the combo, even if an initial room was preset.
		return new NavigateToPageEntry(selectedRoom.getId(), pageMapState.getPositions());
	}
}
