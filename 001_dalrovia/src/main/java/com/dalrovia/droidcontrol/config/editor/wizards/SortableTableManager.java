/*
 * Table sorter that keeps several tables sorted alike. register stores a viewer and its manager in
 * two static lists at matching indexes, and a column toggle on any instance is applied to every
 * registered manager, whose viewer then gets its sort indicator updated and is refreshed.
 * Registrations are shared by all instances and last until clearRegistrations is called.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;
import com.dalrovia.droidcontrol.config.editor.util.SortableTableBase;

import java.util.ArrayList;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.TableViewer;

public class SortableTableManager extends SortableTableBase {
    /**
     * Index i here pairs with index i of registeredViewers; register and clearRegistrations change
     * both lists together to keep them aligned.
     */
    private static final ArrayList<SortableTableManager> registeredManagers = new ArrayList<>();
    private static final ArrayList<TableViewer> registeredViewers = new ArrayList<>();

    /**
     * Creates an instance through the given context.
     *
     * @param preferenceHolder the context used for the injection
     * @return the new instance
     */
    public static SortableTableManager create(IEclipseContext preferenceHolder) {
        return ContextInjectionFactory.make(SortableTableManager.class, preferenceHolder);
    }

    public final void register(TableViewer newViewer) {
        registeredViewers.add(newViewer);
        registeredManagers.add(this);
    }

    @Override
    public final void resetSortState() {
        String sessionValues = DebugFlags.getTableSorting(getClass());
        if (sessionValues == null || sessionValues.isEmpty()) {
            // Without a stored sorting value, starts sorted by column 1 on this instance only,
            // because the super call skips the propagating override.
            super.toggleSortColumn(1);
        }
        else {
            super.resetSortState();
        }
    }

    /**
     * Applies the sort column to all registered managers and refreshes their viewers.
     */
    @Override
    public final void toggleSortColumn(int newColumn) {
        for (int i=0; i < registeredViewers.size(); ++i) {
            SortableTableManager manager = registeredManagers.get(i);
            TableViewer viewer = registeredViewers.get(i);
            // Calls the base toggle rather than this override, so the loop does not recurse; a
            // manager registered twice is toggled twice.
            manager.sortByColumnBase(newColumn);
            // The indicator column is read back from the manager rather than taken from newColumn,
            // since the base toggle sets the primary sort column.
            viewer.getTable().setSortColumn(viewer.getTable().getColumn(manager.getPrimarySortColumn()));
            viewer.getTable().setSortDirection(manager.getSortStyle());
            viewer.refresh();
        }
    }

    /**
     * Needed because the lists are static: without clearing, managers and viewers from earlier
     * tables stay registered and keep receiving sort changes.
     */
    public static void clearRegistrations() {
        registeredViewers.clear();
        registeredManagers.clear();
    }

    // sorts this instance only, without the propagation done by the override
    private void sortByColumnBase(int column) {
        super.toggleSortColumn(column);
    }
}
