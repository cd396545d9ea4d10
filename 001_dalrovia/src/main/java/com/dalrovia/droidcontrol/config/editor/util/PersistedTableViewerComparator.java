/*
 * Keeps a table comparator's sort columns in DebugFlags under the concrete subclass, restores them
 * after injection and saves them after each column toggle.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import javax.annotation.PostConstruct;

/**
 * TableViewerComparator superclass is responsible for sort settings persistance
 *
 */
public abstract class PersistedTableViewerComparator extends IndexedComparator {

  public PersistedTableViewerComparator() {
    // Starts with an empty list so that only the restored state sets the initial sort.
    sortColumns.clear();
  }

  @PostConstruct
  private void postConstruct() {
    resetSortState();
  }

  /**
   * Retrieves the last persisted state of the sort order
   */
  public void resetSortState() {
    restoreSortState(0);
  }

  @Override
  public void toggleSortColumn(int column) {
    super.toggleSortColumn(column);
    // Saving after every toggle keeps the stored order in step with the latest change.
    saveSortState();
  }

  /**
   * The stored value is pairs of column index and ascending flag separated by spaces. For example,
   * "2 true 0 false" restores column 2 ascending, then column 0 descending. A trailing unpaired
   * token is ignored, and a non-numeric index throws NumberFormatException.
   */
  protected final void restoreSortState(final int defaultColumn) {
    final String value = DebugFlags.getTableSorting(getClass());

    if (value == null || value.isEmpty()) {
      // With nothing stored, defaultColumn is added as ascending to the existing list.
      sortColumns.add(new SortEntry(defaultColumn, true));
    } else {
      sortColumns.clear();
      final String[] entries = value.split(" ");
      for (int i = 0; i < entries.length - 1; i = i + 2) {
        final int entry1 = Integer.parseInt(entries[i]);
        final boolean entry2 = Boolean.parseBoolean(entries[i + 1]);
        sortColumns.add(new SortEntry(entry1, entry2));
      }
    }
  }

  protected final void saveSortState() {
    final StringBuilder stringBuilder = new StringBuilder();
    for (final SortEntry sortColumn : sortColumns) {
      final int column = sortColumn.column;
      final boolean ascending = sortColumn.ascending;
      stringBuilder.append(column);
      stringBuilder.append(' ').append(ascending).append(' ');
    }
    DebugFlags.setTableSorting(getClass(), stringBuilder.toString().trim());
  }

}
