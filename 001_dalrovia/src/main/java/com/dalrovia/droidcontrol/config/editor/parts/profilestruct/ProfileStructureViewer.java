package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.binding.ControlNoteProperty;
import com.dalrovia.droidcontrol.config.editor.dnd.ObjectTransfer;
import com.dalrovia.droidcontrol.config.editor.label.LayoutComponentLabelProvider;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileStructureEditor;
import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

final class ProfileStructureViewer extends Viewer {
	
	/** Default cell size */
	static final int CELL_SIZE;
	
	/** Color cache */
	static final ColorRegistry colors;
	static {
		// 38.25 rounds to 38 pixels.
		CELL_SIZE = Math.round(38.25F);
		colors = new ColorRegistry();
		colors.put("bgnormal", new RGB(0x90, 0x90, 0x90));
		colors.put("framenormal", new RGB(0x80, 0x80, 0x80));
		colors.put("bgclipped", new RGB(0xff, 0xff, 0x80));
		colors.put("frameclipped", new RGB(0xc0, 0xc0, 0x00));
		colors.put("bgintersects", new RGB(0xff, 0x80, 0x80));
		colors.put("frameintersects", new RGB(0xc0, 0x00, 0x00));
		colors.put("selection", new RGB(0x00, 0x00, 0xff));
		colors.put("label", new RGB(0xff, 0xff, 0xff));
		colors.put("grid", new RGB(192, 192, 192));
		colors.put("gridactive", new RGB(96, 96, 96));
		colors.put("dnddropeffect", new RGB(0, 0, 255));
	}
	
	/** Editor instance */
	final ProfileStructureEditor editor;
	
	/** Active configuration */
	final Profile config;
	
	/** Input source */
	LayoutEntries _input;
	
	/** Cached canvas */
	final Canvas _canvas;
	
	/** Cached canvas width */
	int _cachedWidth = 0;
	
	/** Cached canvas height */
	int _cachedHeight = 0;
	
	/** Number of rows on the canvas */
	int _rows = 0;
	
	/** Number of columns on the canvas */
	int _columns = 0;
	
	/** Control change listener */
	final PropertyChangeListener _controlListener = new PropertyRefreshListener(this);
	
	/** List change listener */
	private final IListChangeListener<GridLayoutEntry> _listListener = new ElementListChangeListener(this);
	
	/** Grid selection model */
	final GridSelectionModel _selection = new GridSelectionModel(this, (byte) 0);
	
	/** Drag source cache */
	SourcedEntries _dragSource;
	
	/** Cell bounds */
	Rectangle[][] _cellBounds;
	
	/** Cached cell states */
	final Map<GridLayoutEntry, CellBounds> _cellStates = new LinkedHashMap<>();
	
	/** Cached component labels */
	final ILabelProvider _className;
	
	/** Cached default font */
	private final Font _def = JFaceResources.getDefaultFont();
	
	/** Structure change handler */
	StructureChangeListener _listener;
	
	/** Cached display */
	private Display _display;
	
	/**
	 * Creates an initial inactive provider instance.
	 * 
	 * @param context
	 *            E4 context
	 * @param config
	 *            control configuration
	 * @param parent
	 *            parent
	 */
	public ProfileStructureViewer(IEclipseContext context, Profile config, Composite parent) {
		this.config = config;
		_display = parent.getDisplay();
		this.editor = context.get(ProfileStructureEditor.class);
		_className = new LayoutComponentLabelProvider(context, this::refresh2);
		_canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED | SWT.BORDER);
		_canvas.setLayoutData(new GridData(GridData.FILL_BOTH));
		_canvas.addPaintListener(new PaintHandler(this));
		_canvas.addMouseListener(new MouseHandler(this));
		_canvas.addFocusListener(new FocusRefreshListener(this));
		_canvas.addTraverseListener(new TraverseFilter());
		_canvas.addKeyListener(new KeyHandler(this));
		new GridPreviewToolTip(this);

		/* drag and drop support */
		Transfer[] transfers = { ObjectTransfer.INSTANCE };
		GridDragSourceAdapter dragListener = new GridDragSourceAdapter(this);
		DragSource source = new DragSource(getControl(), DND.DROP_COPY | DND.DROP_MOVE);
		source.setDragSourceEffect(new GridDragSourceEffect(this));
		source.setTransfer(transfers);
		source.addDragListener(dragListener);
		GridDropAdapter dropListener = new GridDropAdapter(this);
		// Drops accept only moves, while drags offer both copy and move.
		DropTarget target = new DropTarget(getControl(), DND.DROP_MOVE);
		target.setDropTargetEffect(new GridDropTargetEffect(this));
		target.setTransfer(transfers);
		target.addDropListener(dropListener);
	}

	public void setHandler(StructureChangeListener handler) {
		_listener = handler;
	}
	
	@Override
	public Control getControl() {
		return _canvas;
	}
	
	/**
	 * Sets the control input.
	 * 
	 * @param newInput
	 *            the new input
	 */
	@Override
	public void setInput(Object newInput) {
		if (_input == newInput)
			return;
		// Listeners are removed from the old input before it is replaced. Otherwise changes to the
		// old layout would keep refreshing this viewer.
		if (_input != null) {
			LayoutEntries oldInput = _input;
			oldInput.layout.removePropertyChangeListener(_controlListener);
			oldInput.observedEntries.removeListChangeListener(_listListener);
			for (GridLayoutEntry entry : oldInput.entries) {
				entry.getConstraints().removePropertyChangeListener(_controlListener);
				LayoutComponent tmp = entry.getComponent();
				if (tmp instanceof ControlElementComponent)
					tmp.removePropertyChangeListener("label", _controlListener);
			}
		}
		_input = (LayoutEntries) newInput;
		// Cached geometry is reset so that the next paint recomputes the cell bounds for the new
		// layout.
		_cellBounds = null;
		_cachedWidth = 0;
		_cachedHeight = 0;
		_rows = 0;
		_columns = 0;
		if (_input != null) {
			LayoutEntries input = _input;
			input.layout.addPropertyChangeListener(_controlListener);
			input.observedEntries.addListChangeListener(_listListener);
			for (GridLayoutEntry entry : input.entries) {
				entry.getConstraints().addPropertyChangeListener(_controlListener);
				LayoutComponent tmp = entry.getComponent();
				if (tmp instanceof ControlElementComponent)
					tmp.addPropertyChangeListener("label", _controlListener);
			}
		}
		// The selection refers to elements of the old input, so it is dropped. Listeners are
		// notified only if something was actually selected.
		if (!_selection.isSelectionEmpty()) {
			_selection.clearSelection();
			notifySelectionChanged();
		}
		refresh();
	}
	
	/**
	 * Returns the current selection.
	 * 
	 * @return the current selection
	 */
	public IStructuredSelection getStructuredSelection() {
		return _selection.toStructuredSelection();
	}
	
	/**
	 * Sets the viewer&rsquo;s selection.
	 * 
	 * @param selection
	 *            the new selection
	 * @param reveal
	 *            ignored
	 */
	@Override
	public void setSelection(ISelection selection, boolean reveal) {
		if (!(selection instanceof IStructuredSelection))
			return;
		_selection.setFromSelection((IStructuredSelection) selection);
		notifySelectionChanged();
		refresh();
	}
	
	/**
	 * Redraws the canvas.
	 */
	@Override
	public void refresh() {
		updateCellStates();
		if (!_canvas.isDisposed())
			_canvas.redraw();
	}
	
	/**
	 * Returns the focus point (grid coordinates).
	 * 
	 * <table>
	 * <tr>
	 * <td><code>pt.x</code></td>
	 * <td>horizontal coordinate</td>
	 * </tr>
	 * <tr>
	 * <td><code>pt.y</code></td>
	 * <td>vertical coordinate</td>
	 * </tr>
	 * </table>
	 * 
	 * @return the focus point (grid coordinates)
	 */
	public Point getFocusPoint() {
		return _selection.getLastPoint();
	}
	
	/**
	 * Disposes the provider.
	 */
	public void dispose() {
		setInput(null);
		_canvas.dispose();
	}
	
	/**
	 * Computes the cell bounds.
	 * 
	 * @return the cell bounds (may be <code>null</code>)
	 */
	Rectangle[][] computeCellBounds() {
		// Before the first paint, and after setInput, the size or grid dimensions are zero, so no
		// cells can be laid out and null is returned.
		if (_cachedWidth == 0 || _cachedHeight == 0 || _rows == 0 || _columns == 0)
			return null;
		int border = 2;
		int columnGap = 4;
		int rowGap = 3;
		int rows = _rows;
		int columns = _columns;
		int availWidth = _cachedWidth - 8;
		int availHeight = _cachedHeight - 8;
		// Each cell gets an equal share of the width left after the gaps. For example, a 416-pixel
		// canvas with 4 columns leaves 408 pixels, minus 3×4 for gaps gives 396, so each cell is
		// 99.0 wide.
		float cellWidth = (availWidth - columnGap * (columns - 1)) / (float) columns;
		float cellHeight = (availHeight - rowGap * (rows - 1)) / (float) rows;
		/* limit the cell aspect ratio */
		if (cellWidth > 6.0F * cellHeight)
			availWidth = Math.round(6.0F * cellHeight * columns + columnGap * (columns - 1));
		// This keeps a cell no taller than 0.3 times its width, so tall canvases also leave space
		// unused. Both limits can apply, since the first one changes only availWidth, not
		// cellWidth.
		if (cellHeight > 0.3F * cellWidth)
			availHeight = Math.round(0.3F * cellWidth * rows + rowGap * (rows - 1));
		/* build column widths */
		int[] linesHorizontal = splitSpan(availWidth - columnGap * (columns - 1), columns);
		
		/* build row heights */
		int[] linesVertical = splitSpan(availHeight - rowGap * (rows - 1), rows);
		
		/* create cells */
		Rectangle[][] layout = new Rectangle[rows][columns];
		int y = 0;
		for (int row = 0; row < rows; row++) {
			int height = linesVertical[row];
			int x = 0;
			for (int col = 0; col < columns; col++) {
				int width = linesHorizontal[col];
				// The border offset shifts every cell inward. The gaps are added only between
				// cells, never after the last one.
				layout[row][col] = new Rectangle(x + border, y + border, width, height);
				x += width + columnGap;
			}
			y += height + rowGap;
		}
		return layout;
	}
	
	/**
	 * Splits the given span into equal parts.
	 * 
	 * @param span
	 *            the span to split
	 * @param parts
	 *            the number of parts (&gt;= 1)
	 * @return the spans
	 */
	private static int[] splitSpan(int span, int parts) {
		if (parts == 1)
			return new int[] { span };
		int[] result = new int[parts];
		for (int i = 0; i < parts; i++) {
			// Each part rounds what is left divided by the parts still to fill, so the rounding
			// errors never pile up and the parts always add up to the span exactly. For example,
			// span 10 in 3 parts gives 3, then round(7/2)=4, then 3, which is [3,4,3].
			result[i] = Math.round(span / ((float) (parts - i)));
			span -= result[i];
		}
		return result;
	}
	
	/**
	 * Updates the canvas entry states.
	 */
	void updateCellStates() {
		// The map is rebuilt in input order, which is also the paint order.
		_cellStates.clear();
		if (_input == null || _cellBounds == null)
			return;
		for (GridLayoutEntry entry : _input.entries)
			_cellStates.put(entry, CellBounds.fromElement(entry, _cellBounds, _rows, _columns));
		Collection<CellBounds> values = _cellStates.values();
		CellBounds[] list = values.toArray(new CellBounds[values.size()]);
		// This compares every pair of entries once, which is quadratic in the entry count. When
		// two entries overlap, both are marked, and entries with no bounds are skipped. Marks are
		// only ever set here, so each fresh CellBounds must start unmarked.
		for (int i = 0; i < list.length - 1; i++) {
			CellBounds cs1 = list[i];
			if (cs1.bounds == null)
				continue;
			for (int j = i + 1; j < list.length; j++) {
				CellBounds cs2 = list[j];
				if (cs2.bounds == null)
					continue;
				if (cs1.bounds.intersects(cs2.bounds))
					cs1.marked = cs2.marked = true;
			}
		}
	}
	
	/**
	 * Paints a cell.
	 * 
	 * @param gc
	 *            graphics context
	 * @param entry
	 *            entry to paint
	 * @param ignoreState
	 *            ignore cell state
	 */
	void paintCell(GC gc, GridLayoutEntry entry, boolean ignoreState) {
		CellBounds cs = _cellStates.get(entry);
		// Entries lying fully outside the grid, or with no cached state, are not painted.
		if (cs == null || cs.outside)
			return;
		// When ignoreState is true, the cell always paints in the normal colors. A clipped state
		// takes precedence over an intersecting state.
		gc.setBackground(colors.get(!ignoreState ? cs.partiallyOutside ? "bgclipped" : cs.marked ? "bgintersects" : "bgnormal" : "bgnormal"));
		gc.fillRectangle(cs.bounds);
		gc.setForeground(colors.get(!ignoreState ? cs.partiallyOutside ? "frameclipped" : cs.marked ? "frameintersects" : "framenormal" : "framenormal"));
		gc.setLineWidth(1);
		gc.setLineStyle(SWT.LINE_SOLID);
		gc.drawRectangle(cs.bounds.x, cs.bounds.y, cs.bounds.width - 1, cs.bounds.height - 1);
		
		/* paint image */
		int imageWidth = 0;
		Image image = _className.getImage(entry.getComponent());
		if (image != null && !image.isDisposed()) {
			Rectangle imageBounds = image.getBounds();
			int x = 5;
			if (imageBounds.width == 70)
				x -= 15;
			int y = (cs.bounds.height - imageBounds.height) / 2;
			gc.drawImage(image, cs.bounds.x + x, cs.bounds.y + y);
			imageWidth = imageBounds.width;
		}
		
		/* paint text */
		int textX = imageWidth == 0 ? 0 : imageWidth + 10 + 6;
		
		gc.setForeground(colors.get("label"));
		gc.setFont(_def);

		int cellHeight = cs.bounds.height;
		int textHeight = gc.textExtent("|").y;
		int availWidth = Math.max(0, cs.bounds.width - textX - 5 - 5);
		String text = _className.getText(entry.getComponent());
		String customLabel = null;
		if (entry.getComponent() instanceof ControlElementComponent) {
			ControlConfig ccfg = ((ControlElementComponent) entry.getComponent()).getControlConfig();
			LocalizedString label = ((ControlElementComponent) entry.getComponent()).getLabel();
			// A non-empty label is shown only when the details editor says it is visible.
			// Otherwise the control note is shown, if there is a control config.
			if (!label.isEmpty() && ControlsGridEntryDetailsEditor.isLabelVisible(ccfg))
				customLabel = label.getText();
			else if (ccfg != null)
				customLabel = ControlNoteProperty.instance.getValue(ccfg);
		}
		if (customLabel != null)
			text = customLabel;
		if (gc.textExtent(text).x > availWidth) {
			/* use ellipsed text */
			String ell = "\u2026";
			int len = text.length();
			int min = 0;
			int max = len;
			String candidate = null;
			// This is a binary search for the longest prefix that still fits with the ellipsis.
			// Prefixes of length min are known to fit (or min is 0), and lengths above max are
			// known not to fit.
			while (true) {
				// When not even one character fits, only the ellipsis is shown, or nothing if the
				// ellipsis itself is too wide.
				if (max == 0) {
					if (gc.textExtent(ell).x <= availWidth)
						candidate = ell;
					else
						candidate = "";
					break;
				}
				if (min == max) {
					candidate = text.substring(0, max) + ell;
					break;
				}
				// mid rounds up, so that min=max-1 still moves forward instead of looping forever.
				int mid = (max + min + 1) / 2;
				String x = text.substring(0, mid) + ell;
				int w = gc.textExtent(x).x;
				if (w == availWidth) {
					candidate = x;
					break;
				}
				if (w > availWidth)
					max = mid - 1;
				else {
					if (mid == max) {
						candidate = x;
						break;
					}
					min = mid;
				}
			}
			text = candidate;
		}
		if (textX > 70)
			textX -= 30;
		int y = (cellHeight - textHeight) / 2;
		gc.drawText(text, cs.bounds.x + textX, cs.bounds.y + y, true);
		
		/* paint selection (if applicable) */
		if (!ignoreState)
			if (_selection.isSelected(entry)) {
				int w = 1;
				if (_canvas.isFocusControl())
					w++;
				gc.setLineWidth(w);
				gc.setLineStyle(SWT.LINE_SOLID);
				gc.setForeground(colors.get("selection"));
				// The frame is inset by half the line width so that the thicker frame drawn while
				// focused stays inside the cell.
				gc.drawRectangle(cs.bounds.x + w / 2, cs.bounds.y + w / 2, cs.bounds.width - w, cs.bounds.height - w);
				return;
			}
	}
	
	/**
	 * Updates the selection.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 */
	void extendSelection(boolean left, boolean add, int x, int y) {
		if (_input == null)
			return;
		Point curCell = _selection.getLastPoint();
		boolean selectionChanged = _selection.applySelection(left && !add, add && !left, x, y);
		Point newCell = _selection.getLastPoint();
		// null is compared explicitly so that a focus going from none to some cell, or back,
		// counts as a change.
		boolean focusChanged = newCell == null ? curCell != null : !newCell.equals(curCell);
		if (selectionChanged)
			notifySelectionChanged();
		if (selectionChanged || focusChanged)
			refresh();
	}
	
	/**
	 * Notifies the selection listener about the current selection.
	 */
	void notifySelectionChanged() {
		fireSelectionChanged(new SelectionChangedEvent(this, _selection.toStructuredSelection()));
	}
	
	/**
	 * Returns the topmost element at the given position.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @return the topmost element at the given position (<code>null</code> if
	 *             no element is there)
	 */
	GridLayoutEntry findElementAt(int x, int y) {
		if (_input == null)
			return null;
		int size = _input.entries.size();
		// The loop scans backwards because paint draws the entries in list order. A later entry
		// lies on top, so it wins where entries overlap.
		for (int i = size - 1; i >= 0; i--) {
			GridLayoutEntry entry = _input.entries.get(i);
			CellBounds cs = _cellStates.get(entry);
			if (cs == null || cs.bounds == null)
				continue;
			if (cs.bounds.contains(x, y))
				return entry;
		}
		return null;
	}
	
	/**
	 * Returns the cell location at the given position.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @return the cell location at the given position or the closest
	 *             locations; <code>null</code> if no locations are available
	 */
	Point findCellAt(int x, int y) {
		if (_cellBounds == null)
			return null;

		Rectangle b1 = _cellBounds[0][0];
		Rectangle b2 = _cellBounds[_rows - 1][_columns - 1];
		// A point outside the box spanned by the first and last cell gives null. Inside that box,
		// a point in a gap maps to the nearest cell.
		if (!b1.union(b2).contains(x, y))
			return null;
		int closestDistance = Integer.MAX_VALUE;
		Point closestLocation = null;
		for (int row = 0; row < _cellBounds.length; row++) {
			Rectangle[] cb = _cellBounds[row];
			for (int col = 0; col < cb.length; col++) {
				/* determine the distance to the cell */
				Rectangle b = cb[col];
				// dx and dy are negative inside the cell and positive outside it. Their maximum is
				// the Chebyshev distance, so d <= 0 means the point lies inside or on the edge.
				// For example, a point 2 pixels right of a cell and 5 pixels above it gives d=5.
				int dx = Math.max(b.x - x, x - (b.x + b.width));
				int dy = Math.max(b.y - y, y - (b.y + b.height));
				int d = Math.max(dx, dy);
				if (d <= 0)
					/* contains point */
					return new Point(col, row);
				// On a tie, the first cell found in row-major order is kept.
				if (d < closestDistance) {
					closestDistance = d;
					closestLocation = new Point(col, row);
				}
			}
		}
		return closestLocation;
	}
	
	/**
	 * Returns the cell bounds.
	 * 
	 * @param place
	 *            the place to retrieve
	 * @return the bounds (<code>null</code> if not available)
	 */
	private Rectangle getCellBounds(Point place) {
		if (place.y < 0 || place.y >= _rows || place.x < 0 || place.x >= _columns || _cellBounds == null)
			return null;
		return _cellBounds[place.y][place.x];
	}
	
	/**
	 * Asynchronously refreshes the viewer.
	 */
	public void refresh2() {
		// The refresh runs later on the UI thread, which lets this be called from other threads.
		_display.asyncExec(new RefreshRunnable(this));
	}
	
	/**
	 * Returns the current selection.
	 * 
	 * @return the current selection
	 */
	@Override
	public ISelection getSelection() {
		return _selection.toStructuredSelection();
	}
	
	/**
	 * Returns the current input.
	 * 
	 * @return the current input
	 */
	@Override
	public Object getInput() {
		return _input;
	}
	
	/**
	 * Returns the cell that contains the given position.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @return the cell location (<code>null</code> if no cell contains the
	 *         position)
	 */
	Point findCellContaining(int x, int y) {
		if (_cellBounds == null)
			return null;
		for (int row = 0; row < _cellBounds.length; row++) {
			Rectangle[] cb = _cellBounds[row];
			for (int col = 0; col < cb.length; col++) {
				if (cb[col].contains(x, y))
					return new Point(col, row);
			}
		}
		return null;
	}
	
	/**
	 * Returns the topmost element at the origin of the given cell.
	 * 
	 * @param place
	 *            the cell location
	 * @return the element (<code>null</code> if none)
	 */
	GridLayoutEntry findElementInCell(Point place) {
		Rectangle bounds = getCellBounds(place);
		if (bounds == null)
			return null;
		// The hit test uses the cell's top-left corner, so only an entry covering that corner
		// counts.
		return findElementAt(bounds.x, bounds.y);
	}
	
	/**
	 * Paints a cell ignoring its state.
	 * 
	 * @param gc
	 *            graphics context
	 * @param entry
	 *            entry to paint
	 */
	void paintCellWithoutState(GC gc, GridLayoutEntry entry) {
		paintCell(gc, entry, true);
	}
	
	/**
	 * Paints the grid and all entries.
	 * 
	 * @param event
	 *            paint event
	 */
	void paint(PaintEvent event) {
		if (_input == null)
			return;
		/* update for canvas size */
		Point size = _canvas.getSize();
		int width = size.x;
		int height = size.y;
		// The size step and the grid-dimension step each recompute the bounds. On the first paint,
		// the rows and columns are still zero, so only the second step yields bounds.
		if (_cellBounds == null || _cachedWidth != width || _cachedHeight != height) {
			_cachedWidth = width;
			_cachedHeight = height;
			_cellBounds = computeCellBounds();
			updateCellStates();
		}
		/* update for grid dimensions */
		int rows = _input.layout.getNumberOfRows();
		int columns = _input.layout.getNumberOfColumns();
		if (_cellBounds == null || _rows != rows || _columns != columns) {
			_rows = rows;
			_columns = columns;
			_cellBounds = computeCellBounds();
			updateCellStates();
		}
		if (_cellBounds == null)
			return;
		/* paint grid */
		GC gc = event.gc;
		gc.setLineWidth(1);
		gc.setLineStyle(SWT.LINE_DASH);
		for (int row = 0; row < _rows; row++) {
			for (int col = 0; col < _columns; col++) {
				// The focus cell is highlighted only while nothing is selected and the canvas has
				// keyboard focus.
				String color = _selection.isSelectionEmpty() && _canvas.isFocusControl() && _selection.isFocusCell(row, col)
						? "gridactive" : "grid";
				gc.setForeground(colors.get(color));
				Rectangle b = _cellBounds[row][col];
				gc.drawRectangle(b.x, b.y, b.width - 1, b.height - 1);
			}
		}
		gc.setLineStyle(SWT.LINE_SOLID);
		/* paint entries */
		for (GridLayoutEntry entry : _input.entries)
			paintCell(event.gc, entry, false);
	}
	
	/**
	 * Creates an entry at the focus point or edits the selected entries.
	 */
	void editSelected() {
		if (_listener == null || _input == null)
			return;
		if (_selection.isSelectionEmpty()) {
			Point point = _selection.getLastPoint();
			if (point != null)
				_listener.createEntry(point.y, point.x);
		} else
			_listener.editEntries(_selection.getSelectedElements());
	}
	
	/**
	 * Remembers the entries that may be dragged from the given position.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 */
	void prepareDrag(int x, int y) {
		if (_input == null)
			return;
		GridLayoutEntry entry = findElementAt(x, y);
		if (entry == null) {
			_dragSource = null;
			return;
		}
		if (_selection.isSelected(entry)) {
			// When the pressed entry is selected, the whole selection is dragged. Otherwise only
			// that entry is dragged.
			_dragSource = new SourcedEntries(this, findCellAt(x, y), _selection.getSelectedElements());
			return;
		}
		_dragSource = new SourcedEntries(this, findCellAt(x, y), entry);
	}
	
	/**
	 * Moves or resizes the selected entries, or moves the focus.
	 * 
	 * @param move
	 *            <code>true</code> &rArr; move the selected entries
	 * @param resize
	 *            <code>true</code> &rArr; resize the selected entry
	 * @param rowDelta
	 *            row offset
	 * @param colDelta
	 *            column offset
	 */
	void handleArrowKeys(boolean move, boolean resize, int rowDelta, int colDelta) {
		if (resize) {
			if (_selection.getSelectionCount() == 1 && _listener != null) {
				GridLayoutEntry entry = _selection.getSelectedElements().iterator().next();
				GridExtent layout = entry.getConstraints();
				int rowSpan = layout.getRowSpan();
				int colSpan = layout.getColSpan();
				// The new span is at least 1 and never extends past the last row or column counted
				// from the entry's start.
				int newRowSpan = Math.min(_rows - layout.getRow(), Math.max(1, rowSpan + rowDelta));
				int newColSpan = Math.min(_columns - layout.getCol(), Math.max(1, colSpan + colDelta));
				if (rowSpan != newRowSpan || colSpan != newColSpan)
					_listener.resizeEntry(entry, newRowSpan, newColSpan);
			}
			return;
		}
		if (move) {
			if (!_selection.isSelectionEmpty() && _listener != null) {
				Set<GridLayoutEntry> entries = _selection.getSelectedElements();
				/* limit the offsets to the grid */
				for (GridLayoutEntry entry : entries) {
					GridExtent layout = entry.getConstraints();
					int row = layout.getRow();
					int col = layout.getCol();
					if (rowDelta > 0) {
						int lastRow = row + layout.getRowSpan() - 1;
						rowDelta = Math.max(0, Math.min(_rows - 1 - lastRow, rowDelta));
					} else
						rowDelta = Math.min(0, -Math.min(row, -rowDelta));
					if (colDelta > 0) {
						int lastCol = col + layout.getColSpan() - 1;
						colDelta = Math.max(0, Math.min(_columns - 1 - lastCol, colDelta));
					} else
						colDelta = Math.min(0, -Math.min(col, -colDelta));
					if (rowDelta == 0 && colDelta == 0)
						return;
				}
				_listener.moveEntries(entries, rowDelta, colDelta);
			}
			return;
		}
		// The focus is moved by simulating a plain click at the top-left corner of the new focus
		// cell.
		Rectangle bounds = getCellBounds(_selection.moveFocus(rowDelta, colDelta));
		if (bounds != null)
			extendSelection(false, false, bounds.x, bounds.y);
	}
	
	/**
	 * Removes the selected entries.
	 */
	void removeSelected() {
		if (_listener == null || _input == null)
			return;
		if (!_selection.isSelectionEmpty())
			_listener.removeEntries(_selection.getSelectedElements());
	}
	
	/**
	 * Selects all entries.
	 */
	void selectAll() {
		if (_listener != null && _input != null)
			_listener.selectAll();
	}
}
