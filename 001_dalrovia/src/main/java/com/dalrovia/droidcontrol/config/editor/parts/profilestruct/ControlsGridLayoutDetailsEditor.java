/*
 * Edits one grid layout component of a profile structure: a form binds its name, row count, column
 * count and background style, a viewer lists its entries, and toolbar buttons add children or
 * remove the selected entries. setElement must run before the add, remove and placement paths,
 * because it sets currentGrid, gridEntries and selectedEntry and rebinds the four WritableValue
 * holders to history-backed observables of that grid. Model changes go through history.execute
 * with AddElementCommand, RemoveElementsCommand or a CompositeHistoryItem of them, so they can be
 * undone. For drag and drop, canDrop vets a target, then performDrop or canReorder copy the
 * dragged entries, fit the copies into the destination grid and record the additions, plus the
 * removals in the performDrop case, as one history item. The two static helpers at the end take
 * the editor as an argument and read its rowsSpinner and gridEntries.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;
import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.HistoryObservableValue;
import com.dalrovia.droidcontrol.config.editor.commands.RemoveElementsCommand;
import com.dalrovia.droidcontrol.config.editor.dialogs.ControlSelectionDialog;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditMediaFrameSizeDialog;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.label.LayoutComponentLabelProvider;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileStructureEditor;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;
import com.dalrovia.droidcontrol.config.editor.validation.NonEmptyValidator;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.layout.ControlsGridBackgroundStyle;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.SqueezeConstraints;
import com.dalrovia.droidcontrol.config.layout.SqueezeLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;
import com.dalrovia.droidcontrol.config.layout.LayoutEntry;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.license.ConfigUsage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControlsGridLayoutDetailsEditor extends StructureDetailsEditor<GridLayoutEntry>
{
	private static final Logger logger = LoggerFactory.getLogger(ControlsGridLayoutDetailsEditor.class);
	/**
	 * Help root for this editor, handed to the HelpContextActivator in the constructor; its
	 * drag-and-drop child is attached to both hint labels through setData so they open the
	 * drag-and-drop help.
	 */
	private static HelpContext gridHelpRoot = ProfileStructureEditor.structureKey.child("controlsGridLayout");
	private static final HelpContext dragAndDropHelpContext = gridHelpRoot.child("dragAndDrop");
	/**
	 * Each of these four holders carries the current observable of one grid attribute. The form
	 * widgets observe the detail of the holder, so setElement can switch to another grid by
	 * replacing the inner observable without recreating or rebinding any widget.
	 */
	@SuppressWarnings("unchecked")
	private final WritableValue<IObservableValue<String>> gridNameValue = new WritableValue();
	@SuppressWarnings("unchecked")
	private final WritableValue<IObservableValue<Integer>> numberOfRowsValue = new WritableValue();
	@SuppressWarnings("unchecked")
	private final WritableValue<IObservableValue<Integer>> numberOfColumnsValue = new WritableValue();
	@SuppressWarnings("unchecked")
	private final WritableValue<IObservableValue<ControlsGridBackgroundStyle>> backgroundStyleValue = new WritableValue();
	private Composite gridInfoComposite;
	ProfileStructureViewer entriesViewer;
	Button removeButton;
	private Button addControlButton;
	ControlsGridEntryDetailsEditor entryDetailsEditor;

	/**
	 * Both are set by setElement. gridEntries is the cached observable list of currentGrid's
	 * entries; placeInGrid scans it for free cells, and the add and remove commands are given it
	 * as their target list.
	 */
	GridLayoutComponent currentGrid;
	IObservableList<GridLayoutEntry> gridEntries;

	protected @Inject Profile profile;
	@Inject ObservablesManager observablesManager;
	Label dragAndDropHintLabel;
	private LayoutEntry<?> selectedEntry;

	/**
	 * Has a single worker thread and is used only to delay the drag-and-drop hint in setActive.
	 */
	private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);

	Spinner rowsSpinner;


	/**
	 * One shared instance, attached in setElement to the rows and columns observables of each grid
	 * that is shown.
	 */
	@SuppressWarnings("unchecked")
	private final IValueChangeListener<Integer> sizeChangeListener = new GridLayoutChangeListener(this);

	/**
	 * Static, so every editor instance shares one label provider; init calls setContext on it with
	 * each new editor's context.
	 */
	private static final LayoutComponentLabelProvider gridEditorHelper = new LayoutComponentLabelProvider();

	public ControlsGridLayoutDetailsEditor ()
	{
		super(new HelpContextActivator(gridHelpRoot), gridEditorHelper);
	}

	@PostConstruct
	public void init(IEclipseContext context)
	{
		// The entry details editor is built through the injection context so its injected fields
		// are filled; createControl relies on it being present when it calls createControls.
		entryDetailsEditor = ContextInjectionFactory.make(ControlsGridEntryDetailsEditor.class, context);
		gridEditorHelper.setContext(context);
	}

	@Override
	public final boolean canDrop(int operation, Object source, Object data, Object target, Object index)
	{
		if (data instanceof SourcedEntries && target instanceof LayoutEntry)
		{
			LayoutEntry<?> dstEntry = (LayoutEntry<?>) target;
			if (dstEntry.getComponent() instanceof GridLayoutComponent)
			{
				SourcedEntries sourcedEntries = (SourcedEntries) data;
				GridLayoutComponent dstGrid = (GridLayoutComponent) dstEntry.getComponent();
				boolean result = true;
				if (sourcedEntries.entries.isEmpty())
					result = false;
				else if (sourcedEntries.entries.iterator().next().getParentComponent() == dstGrid)
					// moving within the same grid
					result = false;
				else
				{
					for (GridLayoutEntry srcElement: sourcedEntries.entries)
					{
						// can't move a component into one of its own child grids
						if (operation == DND.DROP_MOVE)
						{
							boolean forbidden = false;
							final LayoutComponent srcComponent = srcElement.getComponent();
							if (srcComponent != null && !(srcComponent instanceof ControlElementComponent))
							{
								// Walks up from the destination grid through each parent entry to
								// that entry's parent component; meeting the source component
								// means the destination lies inside it. Example: moving grid A
								// onto grid B nested in A, the first check compares A with B, then
								// one step up reaches A and the drop is forbidden. The walk ends
								// when an entry or a parent component is null.
								LayoutComponent dstParent = dstGrid;
								LayoutEntry<?> dstEntryParent;
								while (true)
								{
									if (srcComponent == dstParent)
									{
										forbidden = true;
										break;
									}
									dstEntryParent = dstParent.getParentLayoutEntry();
									if (dstEntryParent == null || (dstParent = dstEntryParent.getParentComponent()) == null)
										break;
								}
							}
							if (forbidden)
							{
								result = false;
								break;
							}
						}

						if (srcElement.getComponent() instanceof GridLayoutComponent)
						{
							// can't drop grids into a grid which is already the child of another grid
							if (dstGrid.getParentLayoutEntry() != null
									&& dstGrid.getParentLayoutEntry().getConstraints() instanceof GridExtent)
							{
								result = false;
								break;
							}
						}
					}
				}
				// result stays true only when no dragged entry tripped one of the rules above.
				if (result)
					return true;
			}
		}
		return false;
	}

	@Override
	public final void setActive(boolean active)
	{
		super.setActive(active);
		// The hints appear only while the profile places no control. The drag-and-drop hint
		// follows five seconds later, from the single-thread scheduler.
		if (active && getLicenseLimit() == 0)
		{
			NotifierDialog.show(Messages.ControlsGridLayoutDetailsEditor_NotificationTitleAddControls,
					Messages.ControlsGridLayoutDetailsEditor_NotificationMessageAddControls, NotificationType.HINT,
					NotifierDialog.Length.MEDIUM, addControlButton);
			scheduler.schedule(new DragAndDropNotifier(this), 5000, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Counts the controls the profile uses via ConfigUsage; the callers only compare it with zero,
	 * to tell whether any control has been placed yet.
	 */
	private int getLicenseLimit()
	{
		return ConfigUsage.create(profile).getNumberOfControls();
	}

	@Override
	protected final boolean canReorder(Object data, Object target)
	{
		// Performs the same transfer as performDrop but keeps the source entries, so copies are
		// added to the target grid and true is returned for any non-empty selection.
		return transferEntries(data, target, false);
	}

	@Override
	protected final boolean performDrop(Viewer viewer, Object source, Object data, Object target, Object index)
	{
		return transferEntries(data, target, true);
	}

	private boolean transferEntries(Object data, Object target, boolean deleteOriginals)
	{
		SourcedEntries srcSelection = (SourcedEntries) data;
		Set<GridLayoutEntry> srcEntries = srcSelection.entries;
		if (srcEntries.isEmpty())
			return false;

		// The source grid is taken from the first entry only, so all dragged entries are treated
		// as coming from that one grid.
		GridLayoutComponent srcGrid = (GridLayoutComponent) srcEntries.iterator().next().getParentComponent();
		GridLayoutComponent dstGrid = (GridLayoutComponent) ((LayoutEntry<?>) target).getComponent();
		UnsupportedLayoutElement unsupported = new UnsupportedLayoutElement();

		IObservableList srcList = observableCache.observeEntries(srcGrid);
		IObservableList dstList = observableCache.observeEntries(dstGrid);
		CompositeHistoryItem compositeHistoryItem = new CompositeHistoryItem();
		if (deleteOriginals)
			compositeHistoryItem.add(new RemoveElementsCommand(entriesViewer, srcList, srcSelection.entries));

		Set<GridLayoutEntry> clonedSet = new HashSet<GridLayoutEntry>();
		for (GridLayoutEntry srcElement: srcEntries)
			clonedSet.add(srcElement.copyEntry(unsupported));

		// Changes the constraints of the copies in place, before any AddElementCommand is built
		// from them, so the commands carry the adjusted positions.
		fitGroupIntoGrid(dstGrid, clonedSet);

		for (GridLayoutEntry clonedEntry: clonedSet)
		{
			compositeHistoryItem.add(new AddElementCommand(entriesViewer, dstList, clonedEntry));
		}

		history.execute(compositeHistoryItem);

		return true;
	}

	private static void fitGroupIntoGrid (GridLayoutComponent dstGrid, Set<GridLayoutEntry> newElements)
	{
		int rows = dstGrid.getNumberOfRows();
		int columns = dstGrid.getNumberOfColumns();

		// first, compute the area occupied by the elements of the group
		int left = Integer.MAX_VALUE;
		int top = Integer.MAX_VALUE;
		int right = 0;
		int bottom = 0;
		for (GridLayoutEntry elem: newElements)
		{
			GridExtent pos = elem.getConstraints();
			left = Math.min(left, pos.getRow());
			top = Math.min(top, pos.getCol());
			right = Math.max(right, pos.getRow() + pos.getRowSpan());
			bottom = Math.max(bottom, pos.getCol() + pos.getColSpan());
		}
		logger.trace("Group position: {}x{}, size: {}x{}", left, top, right - left, bottom - top);

		// if the group of entries fits inside the grid, we're done
		if (right <= rows && bottom <= columns)
		{
			logger.trace("All is well");
			return;
		}

		// try to shift the entire group
		int rowShift = Math.max(0, Math.min(left, right - rows));
		int columnShift = Math.max(0, Math.min(top, bottom - columns));
		logger.trace("Shifting entire group {} rows up, {} columns left", rowShift, columnShift);
		for (GridLayoutEntry elem: newElements)
		{
			final GridExtent pos = elem.getConstraints();
			pos.setRow(pos.getRow() - rowShift);
			pos.setCol(pos.getCol() - columnShift);
		}
		left -= rowShift;
		top -= columnShift;
		right -= rowShift;
		bottom -= columnShift;
		logger.trace("New group position: {}x{}, size: {}x{}", left, top, right - left, bottom - top);

		// if the shift was enough, we're done
		if (right <= rows && bottom <= columns)
		{
			logger.trace("All is well after shifting group");
			return;
		}
		logger.trace("Have to move/resize individual entries");

		// finally if the shift alone doesn't help, we try to limit the individual entries to the grid size
		for (GridLayoutEntry elem: newElements)
		{
			final GridExtent pos = elem.getConstraints();
			pos.setRow(Math.max(0, Math.min(pos.getRow(), rows - pos.getRowSpan())));
			pos.setCol(Math.max(0, Math.min(pos.getCol(), columns - pos.getColSpan())));
			pos.setRowSpan(Math.min(rows - pos.getRow(), pos.getRowSpan()));
			pos.setColSpan(Math.min(columns - pos.getCol(), pos.getColSpan()));
		}
	}

	@Override
	public final Object getDragData(Object selection)
	{
		// Drags are reported in terms of the grid's own entry in its parent, or the root itself
		// when the grid sits directly under a PageLayoutComponent.
		LayoutComponent component = ((LayoutEntry<?>) selection).getParentComponent();
		// A selection with no parent component gives null, so there is nothing to drag.
		if (component instanceof PageLayoutComponent)
			return component;
		else if (component == null)
			return null;
		else
			return component.getParentLayoutEntry();
	}

	@Override
	public final IObservableList<GridLayoutEntry> getChildren(Object selection)
	{
		// The selection must be an entry whose component is a grid, or the cast throws.
		GridLayoutComponent grid = (GridLayoutComponent) ((LayoutEntry<?>) selection).getComponent();
		return observableCache.observeChildren(grid);
	}

	@Override
	protected final Control createControl (Composite parent)
	{

		// Builds the form from top to bottom: a six-column information panel bound through the
		// detail observables, the entries viewer, a toolbar with add buttons, the remove button
		// and a hint label, the entry details editor's controls, and a second drag-and-drop label.
		// It returns the parent of the form container rather than the container itself.
		Composite mainComposite = this.factory.createFormContainer(parent);

		this.gridInfoComposite = this.factory.createPanel(mainComposite, 6);
		((GridData) this.gridInfoComposite.getLayoutData()).horizontalSpan = 3;
		this.factory.createTitleLabel(this.gridInfoComposite,
				Messages.ControlsGridLayoutDetailsEditor_TitleGridInformation,
				Messages.ControlsGridLayoutDetailsEditor_ToolTipGridInformation);

		// The rows spinner allows 1 to 15 and the columns spinner below it 1 to 9; both validators
		// are built with this editor.
		MinimumRowsValidator rowValidator = new MinimumRowsValidator(this);

		this.rowsSpinner = this.factory.createSpinner(this.gridInfoComposite,
				Messages.ControlsGridLayoutDetailsEditor_LabelRows, null, null,
				Properties.<Integer>observableValue(Integer.class).observeDetail(this.numberOfRowsValue), 1, 15,
				rowValidator);
		((GridData) this.rowsSpinner.getLayoutData()).widthHint = 30;

		IObservableValue<String> nameValue = Properties.<String>observableValue(String.class).observeDetail(this.gridNameValue);
		Text nameText = this.factory.createTextField(this.gridInfoComposite,
				Messages.ControlsGridLayoutDetailsEditor_LabelGridName,
				Messages.ControlsGridLayoutDetailsEditor_ToolTipGridName, nameValue,
				new NonEmptyValidator(Messages.ControlsGridLayoutDetailsEditor_ErrorNoGridName));
		// nameValue is a detail observable that follows whichever grid setElement binds, so this
		// one listener keeps working across grid switches.
		nameValue.addValueChangeListener(new StructureRefreshListener(this));
		GridData nameGridData = (GridData) nameText.getLayoutData();
		nameGridData.horizontalSpan = 2;
		nameGridData.grabExcessHorizontalSpace = false;
		nameGridData.widthHint = 200;

		MinimumColumnsValidator columnsValidator = new MinimumColumnsValidator(this);
		((GridData) this.factory.createSpinner(this.gridInfoComposite,
				Messages.ControlsGridLayoutDetailsEditor_LabelColumns, null, null,
				Properties.<Integer>observableValue(Integer.class).observeDetail(this.numberOfColumnsValue), 1, 9,
				columnsValidator).getLayoutData()).widthHint = 30;

		((GridData) this.factory.createEnumCombo(this.gridInfoComposite,
				Messages.ControlsGridLayoutDetailsEditor_LabelBackgroundStyle,
				Messages.ControlsGridLayoutDetailsEditor_ToolTipBackgroundStyle,
				ControlsGridBackgroundStyle.class,
				Properties.<ControlsGridBackgroundStyle>observableValue(ControlsGridBackgroundStyle.class).observeDetail(
				this.backgroundStyleValue)).getCombo().getLayoutData()).widthHint = 200;

		this.factory.createTitleLabel(mainComposite, Messages.ControlsGridLayoutDetailsEditor_TitleEntries);

		// viewer showing the entries of the grid
		this.entriesViewer = new ProfileStructureViewer(this.context, this.profile, mainComposite);
		GridData gdEntriesTable = (GridData) this.entriesViewer.getControl().getLayoutData();
		gdEntriesTable.grabExcessHorizontalSpace = true;
		gdEntriesTable.grabExcessVerticalSpace = false;
		gdEntriesTable.heightHint = 350;
		gdEntriesTable.horizontalSpan = 2;
		this.entriesViewer.addSelectionChangedListener(new SelectionSyncListener(this));
		this.entriesViewer.setHandler(new GridEditCallbacks(this));

		Composite toolbarComposite = this.factory.createButtonPanel(mainComposite, 2);
		toolbarComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		this.dragAndDropHintLabel = ControlFactory.createLabel(toolbarComposite, SWT.WRAP,
				Messages.ControlsGridLayoutDetailsEditor_LabelDragAndDropHint, null);
		GridData labelGridData = new GridData(SWT.FILL, SWT.TOP, false, true, 2, 1);
		labelGridData.widthHint = 160;
		this.dragAndDropHintLabel.setLayoutData(labelGridData);
		this.dragAndDropHintLabel.setData("com.dalrovia.HelpContext", dragAndDropHelpContext);

		// Control elements and grids are always offered; squeeze layouts and media frames only in
		// dev mode, so buttons for those two types exist only then. Every button gets its own
		// ChildComponentAddListener for its type.
		ArrayList<ChildComponentType> controlTypes = new ArrayList<ChildComponentType>();
		controlTypes.add(ChildComponentType.CONTROL_ELEMENT);
		controlTypes.add(ChildComponentType.GRID_LAYOUT);
		if (ProfileEditorPlugin.isDevMode())
		{
			controlTypes.add(ChildComponentType.SQUEEZE_LAYOUT);
			controlTypes.add(ChildComponentType.MEDIA_FRAME);
		}
		for (ChildComponentType type: controlTypes)
		{
			Button addButton = this.factory.createPanelButton(toolbarComposite, Enums.getName(type),
					Images.getImage("famfamfam/table_add.png"), 2);
			// The add-control button is kept as the anchor of the add-controls hint shown in
			// setActive.
			if (type == ChildComponentType.CONTROL_ELEMENT)
				this.addControlButton = addButton;
			addButton.addSelectionListener(new ChildComponentAddListener(this, type));
		}

		this.removeButton = this.factory.createPanelButton(toolbarComposite, Messages.Common_TableRemove,
				Images.getImage("famfamfam/table_delete.png"), 2);
		this.removeButton.addSelectionListener(new GridSelectionAdapter(this));

		this.entryDetailsEditor.createControls(mainComposite);

		Label dragAndDropHelpLabel = ControlFactory.createLabel(mainComposite, SWT.WRAP,
				Messages.ControlsGridLayoutDetailsEditor_LabelDragAndDropHint, null);
		dragAndDropHelpLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
		dragAndDropHelpLabel.setData("com.dalrovia.HelpContext", dragAndDropHelpContext);

		this.entriesViewer.setSelection(StructuredSelection.EMPTY);

		// The caller receives the parent of the form container, not mainComposite.
		return mainComposite.getParent();
	}

	protected final void createChild(ChildComponentType factory, int rowRef, int colRef)
	{
		switch (factory)
		{
			case CONTROL_ELEMENT:
			{
				// Read before anything is added, so the transfer hint below appears when controls
				// go into a profile that had none.
				int licenseLimit = this.getLicenseLimit();
				ControlSelectionDialog dialog = new ControlSelectionDialog(this.context,
						this.observableCache.observeControls(this.profile), this.findRoomLayout());
				List<ControlConfig> selectedControls = (List<ControlConfig>) dialog.openForResult();
				if (selectedControls != null && !selectedControls.isEmpty())
				{
					int row = rowRef;
					int col = colRef;

					List<ControlConfig> controlsToAdd = selectedControls;

					for (ControlConfig control: controlsToAdd)
					{
						ControlElementComponent layoutControl = new ControlElementComponent(control, new LocalizedString(this.profile
								.getDefaultLanguage(), ""));
						// RGB and squeeze-box-remote controls span six rows, webcam viewers three,
						// both capped by the grid's row count; the listed simple controls span one
						// row, and any other control type throws. Every control spans one column.
						// Example: in a 4-row grid an RGB control spans min(6, 4) = 4 rows.
						int controlRowSpan;
						ControlType type = control.getControlType();
						int numberOfRows = this.currentGrid.getNumberOfRows();
						switch (type)
						{
							case RGB:
							case SQUEEZE_BOX_REMOTE:
								controlRowSpan = 6;
								controlRowSpan = Math.min(controlRowSpan, numberOfRows);
								break;
							case WEBCAM_VIEWER:
								controlRowSpan = 3;
								controlRowSpan = Math.min(controlRowSpan, numberOfRows);
								break;
							case BUTTON:
							case MEDIA_BUTTON:
							case SWITCH:
							case SLIDER:
							case SLIDER_SWITCH:
							case SNAPPER:
							case SNAPPER_SWITCH:
							case LABEL:
							case BLINDS:
							case SCENE_BUTTON:
							case SIP_CALL:
							case VALUE_DISPLAY:
								controlRowSpan = 1;
								break;
							default:
								throw new IllegalStateException();
						}
						GridExtent position = new GridExtent(0, 0, controlRowSpan, 1);
						// row and col stay the same for every selected control; each command is
						// executed before the next control is placed, so entries it adds to
						// gridEntries count as occupied on the next placeInGrid search.
						this.placeInGrid(position, row, col);

						GridLayoutEntry layoutElement = new GridLayoutEntry(layoutControl, position);
						this.history.execute(new AddElementCommand(this.entriesViewer, this.gridEntries,
								layoutElement));
					}
					if (licenseLimit == 0)
						NotifierDialog.show(Messages.ControlsGridLayoutDetailsEditor_NotificationTitleTransferProfile,
								Messages.ControlsGridLayoutDetailsEditor_NotificationMessageTransferProfile,
								NotificationType.HINT, NotifierDialog.Length.MEDIUM, this.gridInfoComposite);
				}
			}
			break;
			case GRID_LAYOUT:
			{
				// A grid whose own entry sits in a grid cell may not receive another grid, the
				// same rule canDrop applies to dragged grids.
				if (this.selectedEntry.getConstraints() instanceof GridExtent) {
					MessageDialog.openError(this.entriesViewer.getControl().getShell(),
							Messages.ControlsGridLayoutDetailsEditor_TitleErrorNestedGrid,
							Messages.ControlsGridLayoutDetailsEditor_MessageErrorNestedGrid);
				} else {
					// The new grid copies the row and column counts shown in the form, which are
					// those of the current grid, and the current grid's spacing; it takes one
					// cell.
					int rows = this.numberOfRowsValue.getValue().getValue();
					int columns = this.numberOfColumnsValue.getValue().getValue();
					GridLayoutComponent dashboard = new GridLayoutComponent(
							Messages.ControlsGridLayoutDetailsEditor_DefaultGridName, rows, columns);
					dashboard.setSpacing(this.currentGrid.getRowSpacing(), this.currentGrid.getColSpacing());
					GridExtent position = new GridExtent(0, 0, 1, 1);
					this.placeInGrid(position, rowRef, colRef);
					GridLayoutEntry layoutElement = new GridLayoutEntry(dashboard, position);
					this.history.execute(new AddElementCommand(this.entriesViewer, this.gridEntries,
							layoutElement));
				}
			}
			break;
			case SQUEEZE_LAYOUT:
			{
				// A 4 by 3 grid wrapped in a SqueezeLayoutComponent with both scaling factors
				// 0.75, occupying one cell of the current grid.
				final GridLayoutComponent dashboard = new GridLayoutComponent(
						Messages.ControlsGridLayoutDetailsEditor_DefaultGridName, 4, 3);
				dashboard.setSpacing(this.currentGrid.getRowSpacing(), this.currentGrid.getColSpacing());
				final SqueezeConstraints layoutControl = new SqueezeConstraints();
				final SqueezeLayoutComponent controlsC = new SqueezeLayoutComponent(dashboard, layoutControl);
				float sizeFactor = 0.75f;
				controlsC.setScalingFactors(sizeFactor, sizeFactor);
				final GridExtent position = new GridExtent(0, 0, 1, 1);
				this.placeInGrid(position, rowRef, colRef);
				GridLayoutEntry layoutElement = new GridLayoutEntry(controlsC, position);
				this.history.execute(new AddElementCommand(this.entriesViewer, this.gridEntries, layoutElement));
			}
			break;
			case MEDIA_FRAME: {
				final EditMediaFrameSizeDialog sizeDialog = new EditMediaFrameSizeDialog(this.context);
				final int[] size = sizeDialog.openForResult();
				if (size != null)
				{
					final GridLayoutComponent dashboard = new GridLayoutComponent(
							Messages.ControlsGridLayoutDetailsEditor_DefaultGridName, size[0], size[1]);
					dashboard.setSpacing(this.currentGrid.getRowSpacing(), this.currentGrid.getColSpacing());
					dashboard.setBackgroundStyle(ControlsGridBackgroundStyle.MEDIA_CONTROL_FRAME);
					final SqueezeConstraints layoutControl = new SqueezeConstraints();
					final SqueezeLayoutComponent controlsC = new SqueezeLayoutComponent(dashboard, layoutControl);
					// The dialog result gives the rows first and the columns second, as passed to
					// the grid constructor; the factor is columns divided by rows in float, since
					// int division would give 0 for a 4 by 3 size instead of 0.75.
					float sizeFactor = (float) size[1] / size[0];
					controlsC.setScalingFactors(sizeFactor, sizeFactor);
					final GridExtent position = new GridExtent(0, 0, 1, 1);
					this.placeInGrid(position, rowRef, colRef);
					GridLayoutEntry layoutElement = new GridLayoutEntry(controlsC, position);
					this.history.execute(new AddElementCommand(this.entriesViewer, this.gridEntries,
							layoutElement));
				}
			}
			break;
			default:
				// Any type without a case here throws rather than being ignored.
				throw new IllegalStateException();
		}
	}

	private RoomLayout findRoomLayout()
	{
		LayoutComponent rootEntry;
		LayoutEntry<?> parentEntry = this.currentGrid.getParentLayoutEntry();
		// Climbs parent entries until a PageLayoutComponent is reached. The current grid must therefore
		// be attached below such a root; a missing parent entry stops the loop with a
		// NullPointerException.
		while (!((rootEntry = parentEntry.getParentComponent()) instanceof PageLayoutComponent))
			parentEntry = rootEntry.getParentLayoutEntry();
		return ((PageLayoutComponent) rootEntry).getRoomLayout();
	}

	/**
	 * Searches for the first start cell where a block of the position's spans overlaps no entry of
	 * gridEntries, going down one column and then on to the next, and writes it into position.
	 * When the spans are larger than the grid, or no free block exists, position keeps the start
	 * it came with. The scan starts at rowRef and colRef, or, where these are negative, just below
	 * the last entry in the list and in that entry's column, or at 0 for an empty list.
	 */
	private void placeInGrid(GridExtent position, int rowRef, int colRef) {
		int numberOfRows = this.currentGrid.getNumberOfRows();
		int numberOfColumns = this.currentGrid.getNumberOfColumns();
		int numberOfStartRows = numberOfRows - position.getRowSpan();
		int numberOfStartColumns = numberOfColumns - position.getColSpan();
		if (numberOfStartRows >= 0 && numberOfStartColumns >= 0)
		{
			int numberRowsCount = rowRef >= 0 ? rowRef
					: this.gridEntries.isEmpty() ? 0
							: this.gridEntries.get(this.gridEntries.size() - 1).getConstraints().getRow()
									+ this.gridEntries.get(this.gridEntries.size() - 1).getConstraints().getRowSpan();
			int numberColumsCount = colRef >= 0 ? colRef
					: this.gridEntries.isEmpty() ? 0
							: this.gridEntries.get(this.gridEntries.size() - 1).getConstraints().getCol();
			while (numberOfStartColumns >= numberColumsCount)
			{
				// Passing the last valid start row wraps to row 0 of the next column. Example: 3
				// rows and span 1 give a last start row of 2, so row 3 moves the scan to the next
				// column.
				if (numberRowsCount > numberOfStartRows) {
					numberColumsCount++;
					numberRowsCount = 0;
				}
				if (numberColumsCount > numberOfStartColumns)
				{
					break;
				}
				int rowSpan = position.getRowSpan();
				int colSpan = position.getColSpan();
				boolean found = false;
				// Rectangles use x for the column and y for the row. SWT's intersects needs a
				// shared area, so blocks that only touch edges, such as rows 0 and 1 with span 1,
				// do not conflict.
				Rectangle area = new Rectangle(numberColumsCount, numberRowsCount, colSpan, rowSpan);
				for (GridLayoutEntry ge: this.gridEntries)
				{
					 GridExtent geEntry = ge.getConstraints();
					 Rectangle intersection = new Rectangle(geEntry.getCol(), geEntry.getRow(), geEntry.getColSpan(), geEntry.getRowSpan());
					 if (intersection.intersects(area))
					 {
						 found = true;
						 break;
					 }
				}
				if (found)
				{
					// The candidate is occupied, so the scan tries the next row in the same
					// column.
					numberRowsCount++;
					continue;
				}
				position.setRow(numberRowsCount);
				position.setCol(numberColumsCount);
				break;
			}
		}
	}

	protected final List<GridLayoutEntry> getSelectedEntries()
	{
		// The viewer's selection is taken to contain only GridLayoutEntry objects; the list is
		// returned without element checks.
		return this.entriesViewer.getStructuredSelection().toList();
	}

	protected final void removeEntries(Collection<GridLayoutEntry> entries)
	{
		// An empty collection executes no command, so no empty step is added to the history.
		if (!entries.isEmpty())
			history.execute(new RemoveElementsCommand(entriesViewer, gridEntries, entries));
	}

	protected final void navigateToSelection(Collection<GridLayoutEntry> selection)
	{
		// navigation only works for a single entry
		if (selection.size() != 1)
			return;

		GridLayoutEntry layoutEntry = selection.iterator().next();
		// Control entries navigate to their ControlConfig, any other component to the entry
		// itself.
		if (layoutEntry.getComponent() instanceof ControlElementComponent)
		{
			ControlConfig control = ((ControlElementComponent) layoutEntry.getComponent()).getControlConfig();
			// nothing to navigate to without a control config
			if (control != null)
				mainEditorNavigation.accept(control);
		} else
			mainEditorNavigation.accept(layoutEntry);
	}

	@Override
	protected final void setElement(Object part)
	{
		// The cast assumes the part is the LayoutEntry of a GridLayoutComponent.
		selectedEntry = ((LayoutEntry<?>) part);
		currentGrid = (GridLayoutComponent) selectedEntry.getComponent();
		gridEntries = observableCache.observeEntries(currentGrid);

		// Assign observable values to model attributes
		gridNameValue.setValue(HistoryObservableValue.observe(gridNameValue.getRealm(), history, "name",
				String.class, currentGrid));
		numberOfRowsValue.setValue(null);
		numberOfRowsValue.setValue(HistoryObservableValue.observe(numberOfRowsValue.getRealm(), history, "numberOfRows",
				Integer.class, currentGrid));
		numberOfColumnsValue.setValue(null);
		numberOfColumnsValue.setValue(HistoryObservableValue.observe(numberOfColumnsValue.getRealm(), history,
				"numberOfColumns", Integer.class, currentGrid));
		backgroundStyleValue.setValue(null);
		backgroundStyleValue.setValue(HistoryObservableValue.observe(backgroundStyleValue.getRealm(), history,
				"backgroundStyle", ControlsGridBackgroundStyle.class, currentGrid));

		entriesViewer.setInput(new LayoutEntries(currentGrid, gridEntries));

		// enable the grid information form again
		((GridData) gridInfoComposite.getLayoutData()).heightHint = -1;
		gridInfoComposite.setEnabled(true);
		// force layout recalculation
		gridInfoComposite.getParent().layout();

		// react to changes of the grid size
		numberOfRowsValue.getValue().addValueChangeListener(sizeChangeListener);
		numberOfColumnsValue.getValue().addValueChangeListener(sizeChangeListener);
	}

	@Override
	public final void reset()
	{
		// Does nothing before createControl has built the viewer.
		if (entriesViewer != null)
			entriesViewer.dispose();
	}

	/**
	 * Shown at most once, as recorded in DebugFlags. Notifications are turned on just for this
	 * call so the warning appears even when the user has turned them off. The earlier setting is
	 * then restored.
	 */
	static void showCustomLayoutWarning(ControlsGridLayoutDetailsEditor editor)
	{
		if (!DebugFlags.isCustomLayoutWarningShown())
		{
			// notifications are enabled for this warning, the previous setting is restored afterwards
			boolean notificationsEnabled = DebugFlags.isDisplayTutorialNotifications();
			DebugFlags.setDisplayTutorialNotifications(true);
			NotifierDialog.show(Messages.ControlsGridLayoutDetailsEditor_NotificationTitleCustomLayout,
					Messages.ControlsGridLayoutDetailsEditor_NotificationMessageCustomLayout, NotificationType.WARN,
					NotifierDialog.Length.LONG, editor.rowsSpinner);
			// Marked as shown before the previous setting is restored, so any later call returns
			// at once.
			DebugFlags.setCustomLayoutWarningShown(true);
			DebugFlags.setDisplayTutorialNotifications(notificationsEnabled);
		}
	}

	/**
	 * Returns the number of columns (x) and rows (y) occupied by the entries of the current grid.
	 */
	static Point getUsedGridSize(ControlsGridLayoutDetailsEditor editor)
	{
		// Example: entries at column 0 with span 2 and at column 3 with span 1, one of them at row
		// 1 with span 2, give x = 4 and y = 3. Before setElement sets gridEntries the result is 0
		// by 0.
		Point size = new Point(0, 0);
		if (editor.gridEntries == null)
			return size;
		for (GridLayoutEntry element: editor.gridEntries)
		{
			GridExtent pos = element.getConstraints();
			size.x = Math.max(size.x, pos.getCol() + pos.getColSpan());
			size.y = Math.max(size.y, pos.getRow() + pos.getRowSpan());
		}
		return size;
	}
}
