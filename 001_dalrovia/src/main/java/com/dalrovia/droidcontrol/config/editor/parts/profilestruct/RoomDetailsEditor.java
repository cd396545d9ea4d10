/*
 * Shows and edits one room: its name, symbol, pin, fingerprint unlock and tile image, plus the
 * table of its room layouts. createControl binds widgets to WritableValue holders once, and
 * setElement swaps the inner observables for each room shown, so the same widgets follow whichever
 * room is selected. Property edits go through HistoryObservableValue, and adding or removing
 * layouts goes through commands run by history. setElement depends on the widgets that
 * createControl builds, so it must run afterwards. It also computes showLayoutsHint, which
 * setActive and showEditLayoutsHint read to decide whether to show hint notifications.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.codec.ValueCodec;
import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.NavigationMode;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.RoomSymbol;
import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.HistoryObservableValue;
import com.dalrovia.droidcontrol.config.editor.commands.RemoveElementsCommand;
import com.dalrovia.droidcontrol.config.editor.dialogs.NewRoomLayoutDialog;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.label.DefaultLabelProvider;
import com.dalrovia.droidcontrol.config.editor.label.RoomLabelProvider;
import com.dalrovia.droidcontrol.config.editor.label.RoomLayoutLabelProvider;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.IconChooser;
import com.dalrovia.droidcontrol.config.editor.parts.ImageChooserForm;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileStructureEditor;
import com.dalrovia.droidcontrol.config.editor.resources.CroppedImageResource;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.res.IdQualifier;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A details editor for rooms.
 */
public class RoomDetailsEditor extends StructureDetailsEditor<RoomLayout> {

	/**
	 * Help key for this editor, a child named "room" under the structure key; the constructor
	 * passes it to the HelpContextActivator.
	 */
	private static HelpContext roomKey = ProfileStructureEditor.structureKey.child("room");

	/** The room currently shown */
	private Room room;

	/** The room name observed value */
	private final WritableValue<IObservableValue<LocalizedString>> roomName = new WritableValue<IObservableValue<LocalizedString>>();

	/** The room symbol observed value */
	private final WritableValue<IObservableValue<RoomSymbol>> roomSymbol = new WritableValue<IObservableValue<RoomSymbol>>();

	/**
	 * Holds the history-backed observable for the room's "pin" property; setElement replaces it
	 * for each room.
	 */
	private final WritableValue<IObservableValue<String>> pinCode = new WritableValue<IObservableValue<String>>();

	/**
	 * Holds the observable for the room's "fingerprintUnlock" property; updateFingerprintState
	 * reads it and writes it through this holder.
	 */
	private final WritableValue<IObservableValue<Boolean>> fingerprintUnlock = new WritableValue<IObservableValue<Boolean>>();

	/** The observed image for tiles if the navigation mode is {@link NavigationMode#TILES} */
	private final WritableValue<CroppedImageResource> tileImage = new WritableValue<CroppedImageResource>();

	/** The table which lists all room layouts */
	TableViewer layoutTable;

	/** Adds a new room layout */
	private Button addLayoutButton;

	/** Removes the selected room layouts */
	Button removeLayoutButton;

	/** Chooser for the tile image */
	private ImageChooserForm tileImageWidget;

	/** A flag whether a notification for icons or images should be displayed */
	boolean showLayoutsHint = true;

	/** Injected by DI framework */
	@Inject
	ProfileStructureEditor profileStructureEditor;

	/** The room symbol chooser */
	private IconChooser<RoomSymbol> symbolSelector;

	/** Text field for pin entry */
	Text pinCodeText;

	/** Checkbox for fingerprint unlock */
	private Button fingerprintButton;

	/**
	 * Creates a new details editor for rooms.
	 */
	public RoomDetailsEditor() {
		// The label provider is created by a static helper because it must exist before super is
		// called.
		super(new HelpContextActivator(roomKey), createLabelProvider());
	}

	/**
	 * Creates the label provider for the base editor.
	 */
	private static ILabelProvider createLabelProvider() {
		new DefaultLabelProvider();
		return new RoomLabelProvider();
	}

	@Override
	public final boolean isDragEnabled() {
		// Rooms can always be dragged; getDragData supplies the room's section as the payload.
		return true;
	}

	@Override
	public final IObservableList<RoomLayout> getChildren(final Object room) {
		// This observable list from observableCache is the same list that setElement sets as the
		// layout table's input.
		return observableCache.observeChildren((Room) room);
	}

	@Override
	protected final Control createControl(final Composite parent) {
		final Composite container = factory.createFormContainer(parent);

		// Room Information header
		factory.createTitleLabel(container,
				Messages.RoomDetailsEditor_TitleRoomInformation,
				Messages.RoomDetailsEditor_ToolTipRoomInformation);

		// Name information
		factory.createTextWithEditButton(container,
				Messages.RoomDetailsEditor_LabelRoomName,
				Messages.RoomDetailsEditor_ToolTipRoomName,
				Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(roomName));

		// A detail observable that follows whichever observable setElement places in roomSymbol,
		// so the listener added below stays valid across room changes.
		final IObservableValue roomSymbolValue =
				Properties.<RoomSymbol>observableValue(RoomSymbol.class).observeDetail(roomSymbol);
		symbolSelector = factory
				.createEnumList(container, Messages.RoomDetailsEditor_LabelSymbol,
						Messages.RoomDetailsEditor_ToolTipSymbol, RoomSymbol.class,
						roomSymbolValue, 970, container.getDisplay().getSystemColor(SWT.COLOR_WHITE),
						room == null ? null : room.getId());
		roomSymbolValue.addValueChangeListener(new RoomSymbolChangeListener(this));

		// The pin field is bound through the pinCode holder and also gets a modify listener that
		// receives this editor.
		pinCodeText = factory.createCheckedTextField(container,
				Messages.RoomDetailsEditor_LabelPinCode,
				Messages.RoomDetailsEditor_ToolTipPinCode,
				Messages.RoomDetailsEditor_LabelShowPinCode,
				Messages.RoomDetailsEditor_ToolTipShowPinCode,
				Properties.<String>observableValue(String.class).observeDetail(pinCode));
		pinCodeText.addModifyListener(new TextModifyListener(this));

		fingerprintButton = factory.createCheckbox(container,
				Messages.RoomDetailsEditor_LabelFingerprintUnlock,
				Messages.RoomDetailsEditor_ToolTipFingerprintUnlock,
				Properties.<Boolean>observableValue(Boolean.class).observeDetail(fingerprintUnlock));

		// The 240 by 240 passed here matches the size that setElement gives to collectResources
		// and updateRatio.
		tileImageWidget = factory.createResourceField(container,
				Messages.RoomDetailsEditor_LabelTilesImage,
				Messages.RoomDetailsEditor_ToolTipTilesImage,
				tileImage, 240, 240, 640, 640, DisplayDensity.NODPI);
		// This listener is on the holder itself, so it fires whenever the holder gets a new value,
		// including every time setElement installs a new CroppedImageResource.
		tileImage.addValueChangeListener(new ResourceChangeListener(this));

		// Room layouts header
		factory.createTitleLabel(container,
				Messages.RoomDetailsEditor_TitleRoomLayouts,
				Messages.RoomDetailsEditor_ToolTipRoomLayouts);

		layoutTable = factory.createSingleColumnTable(container);
		// The table sits inside a wrapping composite, so the GridData that sizes it belongs to the
		// parent control.
		final GridData data = (GridData) layoutTable.getControl().getParent().getLayoutData();
		data.grabExcessVerticalSpace = false;
		// Without vertical grab, the 150 height hint fixes the table's height, and it spans two
		// grid columns.
		data.heightHint = 150;
		data.horizontalSpan = 2;
		// ObservableListContentProvider needs an IObservableList as input, which setElement
		// supplies.
		layoutTable.setContentProvider(new ObservableListContentProvider());
		layoutTable.setLabelProvider(new RoomLayoutLabelProvider());

		layoutTable.addSelectionChangedListener(new SelectionEnablerListener(this));

		layoutTable.addDoubleClickListener(new DoubleClickNavigationListener(this));

		// A key action on the table runs the same delete path as the remove button.
		ControlFactory.addKeyAction(layoutTable, () -> deleteSelectedLayouts());

		final Composite buttonPanel = factory.createButtonPanel(container);

		addLayoutButton = factory
				.createButton(buttonPanel, Messages.Common_TableNew,
						Images.getImage("famfamfam/table_add.png"));
		addLayoutButton.addSelectionListener(new CreateSelectionListener(this));

		removeLayoutButton = factory.createButton(buttonPanel, Messages.Common_TableRemove,
				Images.getImage("famfamfam/table_delete.png"));
		removeLayoutButton.addSelectionListener(new DeleteSelectionListener2(this));

		// The table starts with nothing selected.
		layoutTable.setSelection(StructuredSelection.EMPTY);

		return container.getParent();
	}

	@Override
	public final void setActive(final boolean active) {
		super.setActive(active);
		// setElement computes showLayoutsHint, so the hint appears only for a room that has no
		// pin, the default symbol and no tile image.
		if (active && showLayoutsHint) {
			// The hint points at the control that matters in the current mode: the tile image edit
			// button in TILES mode, otherwise the symbol button.
			if (room.getSection().getProfile().getNavigationMode() == NavigationMode.TILES) {
				NotifierDialog.show(
						Messages.RoomDetailsEditor_NotificationTitleRoomImage,
						Messages.RoomDetailsEditor_NotificationMessageRoomImage,
						NotificationType.HINT, NotifierDialog.Length.MEDIUM,
						tileImageWidget.getEditButton());
			} else {
				NotifierDialog.show(
						Messages.RoomDetailsEditor_NotificationTitleRoomIcon,
						Messages.RoomDetailsEditor_NotificationMessageRoomIcon,
						NotificationType.HINT, NotifierDialog.Length.MEDIUM,
						symbolSelector.getButton());
			}
		}
	}

	/**
	 * If fingerprint unlock is on and may no longer be enabled, it is unchecked and FALSE is
	 * written to the room through the history observable before the button is disabled. For
	 * example, with canBeEnabled false and the stored value true, the box is cleared, the room
	 * gets FALSE and the button is disabled. An empty holder counts as off.
	 */
	protected final void updateFingerprintState(final boolean canBeEnabled) {
		final boolean wasEnabled = fingerprintUnlock.getValue() != null && fingerprintUnlock.getValue().getValue().booleanValue();
		if (!canBeEnabled && wasEnabled) {
			fingerprintButton.setSelection(false);
			fingerprintUnlock.getValue().setValue(Boolean.FALSE);
		}
		fingerprintButton.setEnabled(canBeEnabled);
	}

	/**
	 * Deletes the selected room layouts.
	 */
	final void deleteSelectedLayouts() {
		// The table allows multiple selection, so every selected layout is collected here.
		final List<RoomLayout> selectedLayouts = ((IStructuredSelection) layoutTable.getSelection())
				.toList();

		if (!selectedLayouts.isEmpty()) {
			// The input is the list that observeChildren returned in setElement, cast to
			// WritableList so the remove command can change it.
			final WritableList targetLayouts = (WritableList) layoutTable.getInput();

			// A history item for each layout comes first, followed by the removal command, and the
			// whole composite runs through history in one execute call.
			final CompositeHistoryItem historyItem = new CompositeHistoryItem();
			for (final RoomLayout layout : selectedLayouts) {
				historyItem.add(EditorUtils.toRoomLayoutItem(context, layout));
			}

			historyItem.add(new RemoveElementsCommand(layoutTable, targetLayouts, selectedLayouts));
			history.execute(historyItem);
			// After the removal, the table is refreshed, and the structure editor reloads only if
			// it was injected.
			layoutTable.refresh();

			if (profileStructureEditor != null) {
				profileStructureEditor.reload();
			}
		}
	}

	/**
	 * Opens a dialog to create a new room layout and inserts it at its sorted position.
	 */
	protected final void addLayout() {
		final WritableList targetLayouts = (WritableList) layoutTable.getInput();

		final NavigationMode navigationMode = room.getSection().getProfile().getNavigationMode();
		// The dialog gets the current layouts and the profile's navigation mode, and it returns
		// null when nothing is created.
		final RoomLayout newLayout = new NewRoomLayoutDialog(context, targetLayouts,
				navigationMode).openForResult();
		if (newLayout == null) {
			return;
		}

		// Find the sorted insert position
		int insertIndex = 0;
		// Counts the leading layouts that the new one compares greater than and stops at the first
		// one that is not. For example, with existing [A, C, E] and new D, D is greater than A and
		// C but not E, so the index is 2. An equal layout makes the new one go in before it. The
		// result is only sorted if the list already was.
		for (final Object o : targetLayouts) {
			if (newLayout.compareTo((RoomLayout) o) > 0) {
				insertIndex++;
			} else {
				break;
			}
		}

		// The insertion runs as an AddElementCommand through history, so it can be undone like the
		// other edits.
		history.execute(new AddElementCommand(layoutTable, targetLayouts, newLayout, insertIndex));

		// The new layout is revealed and expanded in the profile structure tree.
		profileStructureEditor.revealAndExpand(newLayout);
	}

	@Override
	protected final void setElement(final Object room) {
		// While the holders below are swapped, the flag stays false, so any call to
		// showEditLayoutsHint during this update shows nothing. The flag is computed again at the
		// end.
		showLayoutsHint = false;
		this.room = (Room) room;

		// Each holder gets a new history-backed observable for the named property of this room,
		// and the bound widgets switch to it.
		roomName.setValue(HistoryObservableValue.observe(roomName.getRealm(), history,
				"label", LocalizedString.class, this.room));
		roomSymbol.setValue(HistoryObservableValue.observe(roomSymbol.getRealm(), history,
				"roomSymbol", RoomSymbol.class, this.room));
		final IObservableValue symbolObservable = roomSymbol.getValue();
		// The symbol chooser is set directly from the new observable's current value.
		symbolSelector.setSelected(symbolObservable == null ? null : (RoomSymbol) symbolObservable.getValue());
		fingerprintUnlock.setValue(HistoryObservableValue.observe(fingerprintUnlock.getRealm(), history,
				"fingerprintUnlock", Boolean.class, this.room));
		pinCode.setValue(HistoryObservableValue.observe(pinCode.getRealm(), history,
				"pin", String.class, this.room));
		// Collects the room's tile image resources, qualified by the room id, and the result
		// becomes the widget's editable CroppedImageResource.
		final TempFileManager tempFileManager = context.get(TempFileManager.class);
		final ImageResource tempTileResource = tempFileManager.collectResources(
				IdQualifier.of(this.room.getId()),
				"room", "tile", ImageResource.SUPPORTED_EXTENSIONS, 240, 240);
		final ValueCodec valueCodec = tempTileResource.getImageInfo(DisplayDensity.NODPI);
		// If there is no NODPI image, the cropped file stays null.
		final File croppedImage = valueCodec == null ? null : valueCodec.getFile();
		final CroppedImageResource croppedImageResource = new CroppedImageResource(
				tempTileResource.getResourceIdQualifier(), tempTileResource
				.getResourceFolderName(),
				tempTileResource.getResourceFileName(), tempTileResource.getRecommendedMdpiWidth(),
				tempTileResource.getRecommendedMdpiHeight(), croppedImage, null);
		final HashMap<ScreenConfigKey, ValueCodec> imageMap = tempTileResource.getImageMap();
		// Copies the file for every screen configuration into the cropped resource, so images for
		// all configurations are kept and not only the NODPI one.
		for (final ScreenConfigKey key : imageMap.keySet()) {
			Object codec = imageMap.get(key);
			croppedImageResource.setImageFile(key, ((ValueCodec) codec).getFile());
		}
		tileImage.setValue(croppedImageResource);
		tileImageWidget.updateRatio(240, 240);
		// The tile image can only be edited when the profile uses TILES navigation.
		tileImageWidget.setEnabled(this.room.getSection().getProfile()
				.getNavigationMode() == NavigationMode.TILES);
		tileImageWidget.refresh();

		// Gives the table the same observable list that getChildren returns for this room.
		layoutTable.setInput(observableCache.observeChildren(this.room));

		final RoomSymbol symbol = this.room.getRoomSymbol();
		final String currentPin = this.room.getPin();
		final ImageResource imageResource = tileImage.getValue();
		// For example, a room with an empty pin, the DEFAULT symbol and no tile images gets true,
		// while any non-empty pin such as "1234" gives false. imageResource is the value set just
		// above, so it is not null here.
		showLayoutsHint = (currentPin == null || currentPin.isEmpty())
				&& symbol == RoomSymbol.DEFAULT && (imageResource.getImageMap() == null || imageResource
				.getImageMap().isEmpty());

		final boolean usingTiles = this.room.getSection().getProfile()
				.getNavigationMode() == NavigationMode.TILES;
		// In TILES mode the symbol row is hidden and the tile image rows are shown; in any other
		// mode it is the other way round.
		symbolSelector.getLabel().setVisible(!usingTiles);
		symbolSelector.getButton().setVisible(!usingTiles);
		symbolSelector.getContainer().setVisible(!usingTiles);
		tileImageWidget.setRowsVisible(usingTiles);
	}

	@Override
	public final Object getDragData(final Object room) {
		// A dragged room's payload is its section, not the room.
		return ((Room) room).getSection();
	}

	/**
	 * Shows the hint for editing room layouts once.
	 */
	static void showEditLayoutsHint(final RoomDetailsEditor editor) {
		// The hint is anchored to the layout table's control and only appears while the flag is
		// set.
		if (editor.showLayoutsHint) {
			NotifierDialog.show(
					Messages.RoomDetailsEditor_NotificationTitleEditLayouts,
					Messages.RoomDetailsEditor_NotificationMessageEditLayouts,
					NotificationType.HINT, NotifierDialog.Length.MEDIUM,
					editor.layoutTable.getControl());
			// Clearing the flag limits the hint to once until setElement computes it again.
			editor.showLayoutsHint = false;
		}
	}
}
