package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.RoomSymbol;
import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.IconCanvas;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.Images.ImageCategory;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog to display images in a scrolled grid with optional filter.
 * 
 * @param <T>
 *            Enum type
 */
public class ImageGalleryDialog<T extends Enum<T>> extends ValidatedDialog {
	static final Logger LOG = LoggerFactory.getLogger(ImageGalleryDialog.class);
	/**
	 * Holds the timestamp of the latest reload request; a running reload stops as soon as this no
	 * longer matches its own stamp.
	 */
	volatile long lastUpdate;
	/** list of values to display and select from. */
	private final EnumSet<T> values;
	/**
	 * enum selected by the user.
	 */
	protected T selected;
	/**
	 * Enum selected initially. This value will be restored on Dialog cancel.
	 */
	private final T initial;
	/**
	 * Currently selected enum.
	 */
	protected WritableValue<T> selection;
	/**
	 * Currently selected icon.
	 */
	WritableValue<IconCanvas> selectedItem;
	/**
	 * Available categories for grouping items.
	 */
	private WritableList<Enum<?>> categories;
	/**
	 * Filter text. filter list of images when to items which contain this String. Can be null.
	 */
	private final WritableValue<String> filterText = new WritableValue<String>();
	/**
	 * List of all items.
	 */
	protected final List<IconCanvas> items = new ArrayList<>();
	/**
	 * Current Grid positions index.
	 */
	final HashMap<Point, IconCanvas> itemsByPosition = new HashMap<>();
	/**
	 * Composite containing grid with ssymbols.
	 */
	protected Composite grid;
	/**
	 * Main container.
	 */
	Composite content;
	/**
	 * Cached bounds
	 */
	private Rectangle cachedBounds;
	/**
	 * Dialog height.
	 */
	private final int height;
	/**
	 * Dialog width.
	 */
	private final int width;
	/**
	 * Whether or not display Filter and Category selection.
	 */
	protected boolean filterEnabled;
	/**
	 * Handles key events of the items.
	 */
	private final KeyHandler keyHandler = new KeyHandler(this, (byte) 0);
	/**
	 * Background color of the items.
	 */
	private Color background;
	/**
	 * Category list.
	 */
	protected TableViewer categoryViewer;
	/**
	 * Optional filter string.
	 */
	protected String filter;
	/**
	 * Shell instance.
	 */
	Shell shell;
	/**
	 * Currently selected category.
	 */
	Enum<?> currentCategory;
	/**
	 * Whether filter changes are applied; the first change is skipped.
	 */
	boolean filterReady = false;

	public ImageGalleryDialog(final IEclipseContext context, final EnumSet<T> values, final T initial, final int width,
			final int height, final Color background) {
		super(context);
		this.values = values;
		this.initial = initial;
		selected = initial;
		this.width = width;
		this.height = height;
		this.background = background;
		// Filter text and categories are shown only when the first value is a RoomSymbol; empty or
		// null value sets always turn filtering off.
		filterEnabled = values != null && !values.isEmpty() && values.toArray()[0] instanceof RoomSymbol;
	}

	/**
	 * Clears a leftover filter before opening, so the dialog starts with the unfiltered grid.
	 */
	public final T openWithoutFilter() {
		final String filterText2 = filterText.getValue();
		if (filterText2 != null && !filterText2.isEmpty()) {
			filterText.setValue(null);
		}
		return (T) super.openForResult();
	}

	/**
	 * Returns the bounds of the first value with a live image, or null if none has one;
	 * cachedBounds is never set, so every call searches again.
	 */
	protected Rectangle getImageBounds() {
		if (cachedBounds == null) {
			for (final Enum<?> item : values) {
				final Image image = Images.getSymbolImage(item);
				if (image != null && !image.isDisposed()) {

					return image.getBounds();
				}
			}
			return null;
		}
		return null;
	}

	@Override
	protected void configureShell(final Shell shell) {
		this.shell = shell;
		super.configureShell(shell);
		// The minimum size is capped at 640x480 but may be smaller when the requested size is
		// smaller, e.g. width 500 gives a minimum width of 500.
		shell.setMinimumSize(Math.min(640, width), Math.min(480, height));
		shell.setSize(width, height);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		content = (Composite) super.createDialogArea(parent);
		// Create values and link with control values
		this.selection = new WritableValue<>();
		this.selectedItem = new WritableValue<>();
		this.categories = new WritableList<>();
		observables.addObservable(selection);
		observables.addObservable(selectedItem);
		observables.addObservable(categories);

		getShell().setText(Messages.ImageGalleryDialog_ShellText);
		setTitle(Messages.ImageGalleryDialog_Title);
		setMessage(filterEnabled ? Messages.ImageGalleryDialog_MessageConfirmFilter : Messages.ImageGalleryDialog_MessageConfirmNoFilter);
		// create left and right side (in case of resizing)
		final SashForm root = new SashForm(content, SWT.HORIZONTAL);
		root.setLayoutData(new GridData(GridData.FILL_BOTH));

		// ----------------------------------------------- Left - Image Selection ----------------------------------------
		// Grid to hold images
		final Composite imageGrid = controlFactory.createGridContainer2(root, 3);
		if (filterEnabled) {
			// Filter text
			controlFactory.createTextField(imageGrid, Messages.ImageGalleryDialog_LabelFilter, Messages.ImageGalleryDialog_ToolTipFilter,
					filterText);
			filterText.addValueChangeListener(new FilterChangeListener(this));
		}
		// Scrollable grid
		grid = controlFactory.createScrollableContainer(imageGrid, 1, true);
		((GridLayout) grid.getLayout()).horizontalSpacing = 3;
		((GridLayout) grid.getLayout()).verticalSpacing = 3;
		// The vertical scroll step is 10 pixels, and the focused icon is scrolled into view during
		// keyboard navigation.
		grid.setFocus();
		final ScrolledComposite sc2 = (ScrolledComposite) grid.getParent();
		sc2.getVerticalBar().setIncrement(10);
		sc2.setShowFocusedControl(true);
		((GridData) sc2.getLayoutData()).horizontalSpan = 3;

		// Relayout grid when image grid has been resized
		grid.addListener(SWT.Resize, new ResizeListener(this));
		if (filterEnabled) {

			// ---------------------------------------------- Right - Category Selection ------------------------------
			final Collection<? extends Enum<?>> categorySet = getCategories();
			// Create label
			final Composite right = controlFactory.createGridContainer2(root, 1);
			controlFactory.createTitleLabel(right, Messages.ImageGalleryDialog_LabelCategories);

			// create category list
			categoryViewer = controlFactory.createSingleColumnTable(right, SWT.BORDER | SWT.FULL_SELECTION);
			categoryViewer.setLabelProvider(new CategoryLabelProvider());
			categoryViewer.setContentProvider(new ArrayContentProvider());
			categories.addAll(categorySet);
			categoryViewer.setInput(categories);
			// select default category
			categoryViewer.addSelectionChangedListener(new CategorySelectionListener(this));
			categoryViewer.setSelection(new StructuredSelection(getDefaultCategory()));

			// Image grid and category list share the sash width in the ratio 100:27.
			root.setWeights(new int[] { 100, 27 });
		} else {
			// Populate with all items
			lastUpdate = System.currentTimeMillis();
			populateItems(null, lastUpdate);
		}

		// Focus goes to the selected icon if there is one, otherwise to the first icon, so
		// keyboard navigation has a starting point.
		final IconCanvas currentItem = selectedItem.getValue();
		if (currentItem != null) {
			currentItem.setFocus();
		} else if (items != null && !items.isEmpty()) {
			items.get(0).setFocus();
		}
		// On Mac OS, force a resize event after opening
		if (ProfileEditorPlugin.isMacOs()) {
			// Runs after opening to nudge the shell size, which forces SWT to lay the grid out
			// again.
			shell.getDisplay().asyncExec(new ResizeRunnable(this));
		}
		return content;
	}

	protected final void filterImages() {
		if (grid != null && !grid.isDisposed()) {
			final String filterT = filterText.getValue();
			// A new stamp cancels any population still running; the runnable later reads this
			// value from lastUpdate.
			lastUpdate = System.currentTimeMillis();
			// Find selected image filename
			String imageFilename = null;
			// Keeps the name of the selected image so it can be selected again after the grid is
			// rebuilt.
			for (final IconCanvas img : items) {
				if (img.isSelected()) {
					imageFilename = img.getKey();
					break;
				}
			}
			final ApplyFilterRunnable applyRun = new ApplyFilterRunnable(this, filterT, imageFilename);
			// Rebuilding is deferred to the UI thread queue, so it runs after the current value
			// change event has finished.
			getShell().getDisplay().asyncExec(applyRun);

		}
	}

	void selectImage(final String imageFilename, final boolean deselectOthers) {
		// Check if we can focus image
		if (items.isEmpty() || imageFilename == null) {
			return;
		}
		// Check if there is a selected image
		boolean found = false;
		if (imageFilename != null) {
			for (final IconCanvas item : items) {
				if (item.getKey().equals(imageFilename)) {
					item.setSelected(true);
					found = true;
					break;
				} else if (deselectOthers) {
					item.setSelected(false);
				}
			}
		}
		if (!found) {
			// When the name is not found, the first image is selected so some item always ends up
			// selected.
			LOG.warn("Selected image {} not found. Defaulting to first image", imageFilename);
			if (!items.isEmpty()) {
				items.get(0).setSelected(true);
			}
		}
		return;
	}

	/**
	 * Reload all icons.
	 */
	protected void populateItems(final Enum<?> selectedCategory, final long updateStamp) {
		populateItemsFiltered(selectedCategory, null, updateStamp);
	}

	/**
	 * Reload all selected icons (according to selected category and text search).
	 */
	protected void populateItemsFiltered(final Enum<?> selectedCategory, final String filterString, final long updateStamp) {
		// Old canvases are disposed and the selection cleared before rebuilding, so validation
		// reports an error until a new choice is made.
		resetItems();
		for (final Enum<?> tmp : values) {
			// A newer request has changed lastUpdate, so this loop stops and leaves a partial grid
			// for the newer run to replace.
			if (updateStamp != lastUpdate) {
				// cancel current update, a newer update will follow
				return;
			}
			// Without filtering every value is shown; with filtering a value is shown only if it
			// is in the selected category and its name contains the filter text, ignoring case.
			boolean selected = !filterEnabled;
			final String name = Enums.getName(tmp);
			// No filtering / filter category and optional filter text
			if (filterEnabled) {
				final List<? extends Enum<?>> categories = Images.getCategories((T) tmp);
				if (categories != null && categories.contains(selectedCategory)
						&& (filterString == null || name.toLowerCase().contains(filterString.toLowerCase()))) {
					selected = true;
				}
			}
			// Create item
			if (selected) {
				addImage((T) tmp, name);
			}
		}
		// Resize grid, as all items have been added
		layoutGrid();
	}

	protected Collection<? extends Enum<?>> getCategories() {
		return EnumSet.allOf(ImageCategory.class);
	}

	/**
	 * Select a category: only display symbols of that category.
	 * 
	 * @param selectedCategory
	 *            category to display
	 */
	protected void selectCategory(final Enum<?> selectedCategory) {
		// Find out selected enum
		currentCategory = selectedCategory;
		lastUpdate = System.currentTimeMillis();
		populateItemsFiltered(selectedCategory, filterText.getValue(), lastUpdate);
		updateStatus();
	}

	protected Enum<?> getDefaultCategory() {
		return ImageCategory.ALL;
	}

	/**
	 * Resize symbol grid.
	 */
	protected final void layoutGrid() {
		// Update scroll size
		ControlFactory.updateScrollSize(grid);
	}

	protected final void addImage(final T entry, final String name) {
		final Image image = Images.getSymbolImage(entry);
		createItem(image, 0, 0, entry, name);
	}

	protected final IconCanvas createItem(final Image image, final int index, final int group, final T entry, final String name) {
		// Asynchronous populations may run after the dialog has closed, and creating children on a
		// disposed grid would fail.
		if (grid.isDisposed()) {
			// Dialog has been closed before operation finishes. No need to continue.
			return null;
		}
		// Create image canvas and attach listener
		final IconCanvas canvas = new IconCanvas(grid, index, group, image, name, background);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
		final Rectangle imageBounds = getImageBounds();
		// All cells take the size of the first available image, so the grid stays uniform.
		if (imageBounds != null) {
			data.heightHint = imageBounds.height;
			data.widthHint = imageBounds.width;
		}
		canvas.setLayoutData(data);
		items.add(canvas);
		canvas.addSelectedListener(new ItemSelectCallback(this, canvas, entry));
		// Double click will close dialog when icon has been selected
		canvas.addMouseListener(new ImageDoubleClickListener(this, entry));
		// Handles key events
		canvas.addKeyListener(keyHandler);
		if (isSelectedItem(entry, name)) {
			canvas.setSelected(true);
		}
		return canvas;
	}

	/**
	 * Check if item is currently selected.
	 */
	protected boolean isSelectedItem(final T tmp, final String filename) {
		if (tmp == selected) {
			return true;
		}
		return false;
	}

	/**
	 * Reset images.
	 */
	protected void resetItems() {
		disposeItems();
		selection.setValue(null);
	}

	/**
	 * Delete all symbols.
	 */
	private void disposeItems() {
		for (final IconCanvas item : items) {
			item.dispose();
		}
		items.clear();
	}

	/**
	 * Iterate through all symbols and update group and index.
	 */
	protected final void updatePositions() {
		// Rebuilds the (column, row) index from screen positions: an icon whose x is not greater
		// than the previous one starts a new row with column 0.
		itemsByPosition.clear();
		int x = -1;
		int height = 0;
		int lastX = -1;
		for (final IconCanvas canvas : items) {
			// The first icon gives row 1 because lastX starts at -1, so rows are numbered from 1.
			int currentX = canvas.toDisplay(0, 0).x;
			// Check if new row
			if (currentX <= lastX) {
				x = 0;
				height++;
			} else {
				x++;
			}
			// update location
			canvas.setIndex(x);
			canvas.setGroup(height);
			itemsByPosition.put(new Point(x, height), canvas);
			lastX = currentX;
		}
	}

	@Override
	protected final IStatus validate() {

		final IStatus status;
		// OK stays blocked until an icon sets selection; a disposed observable counts as no
		// selection.
		if (selection.isDisposed() || selection.getValue() == null) {
			status = ValidationStatus.error(Messages.ImageGalleryDialog_ErrorSelectImage);
		} else {
			status = ValidationStatus.ok();
		}
		return status;
	}

	@Override
	protected final void dispose() {
		disposeItems();
		super.dispose();
	}

	public final void setFilter(final String filter) {
		this.filter = filter;
	}

	public final void setSelected(final T selected) {
		this.selected = selected;
	}

	@Override
	protected void cancelPressed() {
		// Restore original value
		if (initial != null) {
			// Reselects the initial image by name and clears the selection of the other icons.
			selectImage(Enums.getName(initial), true);
		}
		super.cancelPressed();
	}

	@Override
	protected void okPressed() {
		// makes okPressed() reachable from the double-click listener in this package
		super.okPressed();
	}

	@Override
	public final Object openForResult() {
		return openWithoutFilter();
	}

	@Override
	protected final Object getResult() {
		return selection.getValue();
	}

	/**
	 * Compute the number of grid columns from the available width and relayout the content.
	 */
	void updateColumns(final int availableWidth) {
		final Rectangle bounds = getImageBounds();
		if (bounds == null) {
			LOG.warn("Couldn't get image bounds");
		} else {
			// Each cell is image width plus 3 pixels of spacing, with 3 more for the margin: width
			// 400 with 48-pixel images gives (400-3)/51 = 7 columns.
			final int columns = (availableWidth - 3) / (bounds.width + 3);
			((GridLayout) grid.getLayout()).numColumns = columns;
		}
		// Relayout runs even when the bounds are unknown and the column count stays as it was.
		content.layout();
	}
}
