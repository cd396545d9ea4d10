/*
 * Edits one page of the profile structure: its name, the one layout component it holds, and its
 * background image. createControl builds the form and must run before setElement, which fills the
 * table viewer, combo value, name binding and crop preview that createControl created. Choosing a
 * component type in the combo calls changeComponentType, which builds a new page entry and adds or
 * replaces it through the shared history. Editing the name through the bound text field triggers a
 * reload of the structure editor.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.codec.ValueCodec;
import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.HistoryObservableValue;
import com.dalrovia.droidcontrol.config.editor.commands.ReplaceElementCommand;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.label.LayoutComponentLabelProvider;
import com.dalrovia.droidcontrol.config.editor.parts.ImageCropPart;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileStructureEditor;
import com.dalrovia.droidcontrol.config.editor.resources.CroppedImageResource;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;
import com.dalrovia.droidcontrol.config.editor.util.DeviceLayouts;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.editor.validation.NonEmptyValidator;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutComponentType;
import com.dalrovia.droidcontrol.config.layout.LayoutEntry;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.PageConstraints;
import com.dalrovia.droidcontrol.config.layout.PageLayoutEntry;
import com.dalrovia.droidcontrol.config.res.IdQualifier;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * Control grid layouts editor.
 */
public class ControlsPageLayoutDetailsEditor extends StructureDetailsEditor<LayoutEntry<PageConstraints>> {

	/** The help context of the editor. */
	private static HelpContext layoutKey = ProfileStructureEditor.structureKey.child("controlsPageLayout");

	/** The label provider shared by every instance. */
	private static final ILabelProvider labelProvider2 = new LayoutComponentLabelProvider();

	/** The page being edited. */
	private PageLayoutComponent page;

	/** The observable name of the page being edited. */
	private final WritableValue<IObservableValue<String>> pageName = new WritableValue();

	/** The type of the page's child component. */
	private final WritableValue<ChildComponentType> componentType = new WritableValue();

	/** The page background image. */
	private final WritableValue<CroppedImageResource> pageBackground = new WritableValue();

	/** The preview of the page background image. */
	private ImageCropPart backgroundPreview;

	/** The entry table. */
	private TableViewer tableViewer;

	/**
	 * Creates a new layout tree editor.
	 */
	public ControlsPageLayoutDetailsEditor() {
		// The static help key and label provider are shared by every instance of this editor.
		super(new HelpContextActivator(layoutKey), labelProvider2);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isDragEnabled() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object getDragData(Object selection) {
		// The selection must be a PageLayoutComponent, or the cast throws ClassCastException; what
		// is dragged is the page's room layout, not the page.
		PageLayoutComponent layout = (PageLayoutComponent) selection;
		return layout.getRoomLayout();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final IObservableList<LayoutEntry<PageConstraints>> getChildren(Object parent) {
		// The entries come from the shared observable cache, which also backs the entry table set
		// up in setElement.
		PageLayoutComponent page = (PageLayoutComponent) parent;
		return observableCache.observeEntries(page);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final Control createControl(Composite parent) {
		final Composite composite = factory.createFormContainer(parent);

		factory.createTitleLabel(composite, Messages.ControlsPageLayoutDetailsEditor_TitleEntry,
				Messages.ControlsPageLayoutDetailsEditor_ToolTipEntry);

		// Create table viewer for entries
		tableViewer = factory.createSingleColumnTable(composite, SWT.FULL_SELECTION | SWT.BORDER | SWT.NO_SCROLL);
		Table table = tableViewer.getTable();

		// The table's parent does not grab extra vertical space and spans both form columns.
		GridData gd = (GridData) tableViewer.getControl().getParent().getLayoutData();
		gd.grabExcessVerticalSpace = false;
		gd.horizontalSpan = 2;

		gd = (GridData) tableViewer.getControl().getLayoutData();
		// With the height hint set to one item height and SWT.NO_SCROLL, the table shows a single
		// row, matching executeCommand, which only ever touches index 0.
		gd.heightHint = table.getItemHeight();

		// Set content and label provider
		tableViewer.setContentProvider(new ObservableListContentProvider());
		tableViewer.setLabelProvider(new LayoutComponentLabelProvider());

		// Add double click listener
		tableViewer.addDoubleClickListener(new EntryDoubleClickListener(this));

		// Only the grid and squeeze layout types are offered, so the other component types never
		// reach changeComponentType from this combo.
		Composite buttonPanel = factory.createButtonPanel(composite, 2);
		List<ChildComponentType> allowed = Arrays.asList(new ChildComponentType[] {
			ChildComponentType.GRID_LAYOUT, ChildComponentType.SQUEEZE_LAYOUT
		});
		WritableList componentTypes = new WritableList(allowed, ChildComponentType.class);
		factory.createComboWithButton(buttonPanel, componentTypes, componentType,
				Messages.ControlsPageLayoutDetailsEditor_ButtonChange,
				Images.getImage("famfamfam/table_gear.png"), new ComponentTypeSelectionListener(this));

		// Before setElement runs there is no page, so the crop part starts at zero size and is
		// sized later in setElement.
		Point pageSize = page == null ? new Point(0, 0) : getPageSize(page.getRoomLayout().getKey());

		// Both values before pageSize.x are passed as 0, and the preview uses NODPI density;
		// setElement later resets its crop area.
		backgroundPreview = factory.createResourceField(composite,
				Messages.ControlsPageLayoutDetailsEditor_LabelPageBackground,
				Messages.ControlsPageLayoutDetailsEditor_ToolTipPageBackground, pageBackground, 0,
				0, pageSize.x, pageSize.y, DisplayDensity.NODPI);

		// Starts the table with nothing selected.
		tableViewer.setSelection(StructuredSelection.EMPTY);

		// Add name field and name change listener
		IObservableValue name = Properties.<String>observableValue(String.class).observeDetail(pageName);
		factory.createTextField(composite, Messages.ControlsPageLayoutDetailsEditor_LabelPageName,
				Messages.ControlsPageLayoutDetailsEditor_ToolTipPageName, name, new NonEmptyValidator(
						Messages.ControlsPageLayoutDetailsEditor_ErrorNoPageName));
		// Every name change reloads the profile structure editor, so the tree node label follows
		// the new name.
		name.addValueChangeListener(new PageNameChangeListener(this));

		// Returns the form container's parent rather than the container itself.
		return composite.getParent();
	}

	/**
	 * Attempts to determine the page size of a given layout.
	 *
	 * @param layout
	 *            The layout.
	 * @return The page size, or <code>(0, 0)</code> if the page size cannot be determined.
	 */
	private static Point getPageSize(DisplayLayout layout) {
		// Determine page size
		int width = 0, height = 0;
		// Maps the display size to a full page size in pixels; a size not listed leaves (0, 0).
		// For example, HANDSET_16_9 gives 960x540.
		switch (layout.getSize()) {
		case HANDSET_3_2:
			width = 480;
			height = 320;
			break;

		case HANDSET_16_9:
		case HANDSET_LARGE:
		case TABLET_7IN_16_9:
			width = 960;
			height = 540;
			break;

		case TABLET_10IN_16_9:
			width = 1280;
			height = 720;
			break;

		case TABLET_10IN_4_3:
			width = 1024;
			height = 768;
			break;

		default:
			break;
		}

		// Portrait swaps the axes, so HANDSET_16_9 in portrait gives 540x960.
		if (layout.getOrientation() == DisplayOrientation.PORTRAIT) {
			int tmp = width;
			width = height;
			height = tmp;
		}

		return new Point(width, height);
	}

	/**
	 * Called from ComponentTypeSelectionListener; a null choice is ignored, and selecting the type
	 * the page already has does nothing.
	 */
	final void changeComponentType(ChildComponentType type) {
		if (type == null) {
			return;
		}

		DeviceLayouts layouts;

		switch (type) {
		case CONTROL_ELEMENT:
		case MEDIA_FRAME:
			// Control elements and media frames are not allowed as a page's direct child, so these
			// types throw.
			throw new IllegalStateException();

		case GRID_LAYOUT:
			// The instanceof test is false for a null component, so a page with no component gets
			// a new grid layout.
			if (page.getComponent() instanceof GridLayoutComponent) {
				return;
			}
			layouts = new DeviceLayouts(idFactory);
			executeCommand(layouts.layoutFromComponent(page));
			break;

		case SQUEEZE_LAYOUT:
			// The null check comes first because getType would fail on a page with no component.
			if (page.getComponent() != null && page.getComponent().getType() == LayoutComponentType.SQUEEZE_LAYOUT) {
				return;
			}
			layouts = new DeviceLayouts(idFactory);
			executeCommand(layouts.buildComponentLayout(page));
			break;

		default:
			throw new IllegalStateException();
		}
	}

	private void executeCommand(PageLayoutEntry newEntry) {
		// The table input is the list set in setElement, so setElement must have run first.
		WritableList controlList = (WritableList) tableViewer.getInput();
		// An empty page gets the new entry added; otherwise the entry at index 0 is replaced,
		// keeping the page at a single child.
		if (controlList.isEmpty()) {
			history.execute(new AddElementCommand(tableViewer, controlList, newEntry));
		} else {
			ReplaceElementCommand replaceCommand = new ReplaceElementCommand(tableViewer, controlList, newEntry, 0);
			history.execute(replaceCommand);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void setElement(Object selection) {
		// The selection must be a PageLayoutComponent; every later step reads this page.
		page = (PageLayoutComponent) selection;

		// Initialize page name
		pageName.setValue(HistoryObservableValue.observe(pageName.getRealm(), history,
				"name", String.class, page));

		// Initialize control grid layout
		tableViewer.setInput(observableCache.observeEntries(page));

		LayoutComponent component = page.getComponent();
		// With no component, the combo value is cleared to null rather than left at the previous
		// page's type.
		componentType.setValue(component == null ? null : ChildComponentType.fromComponent(component));

		// Determine the recommended background size
		RoomLayout roomLayout = page.getRoomLayout();
		DisplaySize size = roomLayout.getSize();
		DisplayOrientation orientation = roomLayout.getOrientation();
		Point pageSize;
		// The recommended background size is smaller than the page size from getPageSize; for
		// example, HANDSET_16_9 is 320x180 here but 960x540 there. A size that is not listed
		// throws here, whereas getPageSize falls back to (0, 0).
		switch (size) {
		case HANDSET_3_2:
			pageSize = new Point(240, 160);
			break;

		case HANDSET_16_9:
			pageSize = new Point(320, 180);
			break;

		case HANDSET_LARGE:
			pageSize = new Point(480, 270);
			break;

		case TABLET_7IN_16_9:
			pageSize = new Point(480, 300);
			break;

		case TABLET_10IN_4_3:
			pageSize = new Point(512, 384);
			break;

		case TABLET_10IN_16_9:
			pageSize = new Point(640, 400);
			break;

		default:
			throw new IllegalStateException("Unhandled display size: " + size);
		}

		// Portrait swaps the axes in place, so HANDSET_16_9 becomes 180x320.
		if (orientation == DisplayOrientation.PORTRAIT) {
			int h = pageSize.x;
			pageSize.x = pageSize.y;
			pageSize.y = h;
		}

		// Load background image
		TempFileManager tempFiles = context.get(TempFileManager.class);

		// Collects the page's background image resources, keyed by the page id, under the names
		// "page" and "background", at the recommended size computed above.
		ImageResource bgImage = tempFiles.collectResources(IdQualifier.of(this.page.getId()), "page", "background",
				ImageResource.SUPPORTED_EXTENSIONS, pageSize.x, pageSize.y);
		
		File file;
		// With no NODPI image info there is no default file, so the cropped resource starts with a
		// null file.
		ValueCodec imageInfo = bgImage.getImageInfo(DisplayDensity.NODPI);
		if (imageInfo == null) {
			file = null;
		} else {
			file = imageInfo.getFile();
		}

		CroppedImageResource croppedImage = new CroppedImageResource(bgImage.getResourceIdQualifier(),
				bgImage.getResourceFolderName(), bgImage.getResourceFileName(), bgImage.getRecommendedMdpiWidth(),
				bgImage.getRecommendedMdpiHeight(), file, null);
		
		// Copies the file for each screen configuration into the cropped resource, so every
		// variant collected for the page is carried over.
		HashMap<ScreenConfigKey, ValueCodec> imageMap = bgImage.getImageMap();
		for (ScreenConfigKey key: imageMap.keySet()) {
			croppedImage.setImageFile(key, imageMap.get(key).getFile());
		}
		
		pageBackground.setValue(croppedImage);

		// The crop area pairs the recommended size with the full page size. For HANDSET_16_9
		// landscape that is 320x180 against 960x540; refresh then redraws the preview.
		Point actualPageSize = getPageSize(page.getRoomLayout().getKey());
		backgroundPreview.setCropArea(pageSize.x, pageSize.y, actualPageSize.x, actualPageSize.y);
		backgroundPreview.refresh();
	}
}
