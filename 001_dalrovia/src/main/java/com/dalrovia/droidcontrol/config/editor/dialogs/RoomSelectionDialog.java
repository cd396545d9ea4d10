/*
 * Lets the user pick one room from all sections of a profile. The constructor copies every
 * section's rooms into one list sorted by RoomComparator, and the dialog area shows them in a
 * filterable, sortable two-column table. Listeners write to and act on the package-private
 * selectedRoom field; validate() blocks OK while it is null, and getResult returns it.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.util.CellEditorSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to select a room in the profile
 */
public final class RoomSelectionDialog extends ValidatedDialog {
	/** Selected room in the dialog. */
	Room selectedRoom;
	/** Table of rooms. */
	private TableViewer roomViewer;
	/** List of rooms. */
	private final IObservableList<Room> rooms;

	/**
	 * Constructs a new selection dialog.
	 * @param parentContext The Eclipse context
	 * @param profile The configuration profile
	 */
	public RoomSelectionDialog(IEclipseContext parentContext, Profile profile) {
		// The room list is built once here, so rooms added to the profile after construction do
		// not appear.
		super(parentContext);

		// Owned observables
		List<Room> localRooms = new ArrayList<Room>();
		for (Section section : profile.getSections()) {
			localRooms.addAll(section.getRooms());
		}
		// Sorting by name and then by section sets the table order before the user sorts by a
		// column.
		Collections.sort(localRooms, new RoomComparator());
		rooms = new WritableList<Room>(localRooms, Room.class);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite dialogArea = (Composite) super.createDialogArea(parent);

		Shell shell = getShell();
		shell.setText(Messages.RoomSelectionDialog_ShellTitle);

		setTitle(Messages.RoomSelectionDialog_Title);
		setMessage(Messages.RoomSelectionDialog_Message);
		setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$

		// Content container (a form)
		final Composite formContainer = controlFactory.createFormContainer(dialogArea);

		// Room filter
		Text filterText = controlFactory.createTextField(formContainer,
				Messages.RoomSelectionDialog_LabelRoomFilter,
				Messages.RoomSelectionDialog_ToolTipRoomFilter,
				new WritableValue<String>("", String.class)); //$NON-NLS-1$
		// The filter keeps a reference to the text widget and reads its current text each time the
		// viewer filters.
		RoomFilter roomFilter = new RoomFilter(filterText);

		final Composite nestedFormContainer = formContainer;

		// Space for form layout when there is no label (empty)
		ControlFactory.addEmptyLabel(nestedFormContainer);
		// Create table and bind content
		roomViewer = controlFactory.createMultiColumnTable(nestedFormContainer, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		// The columns run room then section, in the same order as the two converters passed to
		// bindViewerProperties below.
		ControlFactory.addColumn(roomViewer, 70, Messages.RoomSelectionDialog_LabelRoomColumn);
		ControlFactory.addColumn(roomViewer, 30, Messages.RoomSelectionDialog_LabelSectionColumn);
		// The layout data is taken from the table control's parent and cast to GridData. The
		// overrides give the table a fixed 200 pixel height hint instead of spare vertical space,
		// and make it span two form columns.
		GridData roomViewerLayoutData = (GridData) roomViewer.getControl().getParent().getLayoutData();
		roomViewerLayoutData.grabExcessVerticalSpace = false;
		roomViewerLayoutData.heightHint = 200;
		roomViewerLayoutData.horizontalSpan = 2;
		EditorUtils.bindViewerProperties(roomViewer, rooms,
				new CellEditorSupport(new RoomNameConverter()),
				new CellEditorSupport(new SectionNameConverter()));
		ControlFactory.enableColumnSorting(roomViewer, new RoomColumnComparator());
		// Filter the table by the text field
		controlFactory.bindTableFilter(filterText, roomViewer, roomFilter);

		// A double-click confirms at once, while a selection change only updates selectedRoom and
		// the dialog status.
		roomViewer.addDoubleClickListener(new RoomDoubleClickListener(this));
		roomViewer.addSelectionChangedListener(new RoomSelectionListener(this));

		return dialogArea;
	}

	@Override
	protected IStatus validate() {
		// selectedRoom becomes null again when the table selection is cleared, because
		// RoomSelectionListener stores getFirstElement, which is null for an empty selection.
		if (selectedRoom == null) {
			return ValidationStatus.error(Messages.RoomSelectionDialog_ErrorNoRoomSelected);
		} else {
			return ValidationStatus.ok();
		}
	}

	@Override
	protected void okPressed() {
		// makes okPressed() reachable from the double-click listener in this package
		super.okPressed();
	}

	@Override
	protected Object getResult() {
		// Returns the room last stored by RoomSelectionListener, which is null if nothing is
		// selected.
		return selectedRoom;
	}
}
