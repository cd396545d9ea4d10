/*
 * Turns the structure-change callbacks raised by the grid view into editor actions. Moves and
 * resizes become property commands on each entry's grid extent, bundled into one composite item
 * and handed to the editor's history, so one history step covers the whole edit. Creating,
 * removing, editing and selecting all are passed straight to the editor or its entries viewer.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import java.util.Set;

import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.editor.commands.ObservableValueCommand;
import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.viewers.StructuredSelection;

final class GridEditCallbacks implements StructureChangeListener {
    private ControlsGridLayoutDetailsEditor editor;
    
    GridEditCallbacks(ControlsGridLayoutDetailsEditor editor) {
        this.editor = editor;
    }

    @Override
    public void moveEntries(Set<GridLayoutEntry> entries, int rowDelta, int colDelta) {
        // The property descriptors are built once per call and reused to observe each entry's
        // extent.
        IBeanValueProperty rowProperty = PojoProperties.value("row", Integer.class);
        IBeanValueProperty colProperty = PojoProperties.value("col", Integer.class);
        CompositeHistoryItem changes = new CompositeHistoryItem();
        // Each entry gets one command per axis whose target is its current position plus the
        // delta, e.g. row 2, col 1 moved by (1, -1) becomes row 3, col 0; no bounds check happens
        // here.
        for(GridLayoutEntry entry : entries) {
            GridExtent layout = entry.getConstraints();
            changes.add(new ObservableValueCommand(rowProperty.observe(layout), layout.getRow() + rowDelta));
            changes.add(new ObservableValueCommand(colProperty.observe(layout), layout.getCol() + colDelta));
        }
        // All moves for the whole set go to history as a single composite item, not one item per
        // entry.
        editor.history.execute(changes);
    }

    @Override
    public void resizeEntry(GridLayoutEntry entry, int rowSpan, int colSpan) {
        GridExtent layout = entry.getConstraints();
        IObservableValue rowSpanObservable = PojoProperties.value("rowSpan", Integer.class).observe(layout);
        // Spans are set as absolute values, unlike the deltas used by moveEntries.
        ObservableValueCommand rowSpanCommand = new ObservableValueCommand<>(rowSpanObservable, Integer.valueOf(rowSpan));
        IObservableValue colSpanObservable = PojoProperties.value("colSpan", Integer.class).observe(layout);
        ObservableValueCommand colSpanCommand = new ObservableValueCommand<>(colSpanObservable, Integer.valueOf(colSpan));
        editor.history.execute(new CompositeHistoryItem(rowSpanCommand, colSpanCommand));
    }

    @Override
    public void createEntry(int row, int col) {
        // Entries created from the grid view are always control elements at the given cell.
        editor.createChild(ChildComponentType.CONTROL_ELEMENT, row, col);        
    }

    @Override
    public void removeEntries(Set<GridLayoutEntry> entries) {
        editor.removeEntries(entries);
    }

    @Override
    public void editEntries(Set<GridLayoutEntry> entries) {
        editor.navigateToSelection(entries);
    }

    @Override
    public void selectAll() {
        // Selects every entry in the editor's gridEntries collection at once.
        editor.entriesViewer.setSelection(new StructuredSelection(editor.gridEntries));
    }
}
