package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;

/**
 * Selection listener sorting a table according to the selected column and
 * updating the appearance accordingly. Sorting is done by the given comparator
 * set to the {@code columnIndex}.
 */
final class ColumnSortListener extends SelectionAdapter {

    private final IndexedComparator sorter;
    private final int columnIndex;
    private final Table table;
    private final TableColumn column;
    private final TableViewer viewer;

    ColumnSortListener(IndexedComparator sorter, int columnIndex, Table table, TableColumn column, TableViewer viewer) {
        this.sorter = sorter;
        this.columnIndex = columnIndex;
        this.table = table;
        this.column = column;
        this.viewer = viewer;
    }

    /**
     * The comparator is updated before the column and direction are read. On a repeated click this
     * lets getSortStyle reflect the change before the refresh re-sorts.
     */
    public final void widgetSelected(SelectionEvent e) {
        sorter.toggleSortColumn(columnIndex);
        table.setSortColumn(column);
        table.setSortDirection(sorter.getSortStyle());
        viewer.refresh();
    }
}
