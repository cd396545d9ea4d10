/*
 * Makes the name column editable in place with one shared text cell editor. Setting a value
 * renames the ImportableAddress, recomputes its import status through the owning
 * AddressGroupingPage, refreshes the row and then updates the page's completion state.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.KnxDataPoint;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

final class NameEditingSupport extends EditingSupport {
    private final AbstractWizardPage page;
    private final TextCellEditor cellEditor;
    private AddressGroupingPage owner;

    public NameEditingSupport(AddressGroupingPage owner,
            ColumnViewer viewer,
            AbstractWizardPage page) {
        super(viewer);
        this.owner = owner;
        this.page = page;
        // The editor is created once on the viewer's control, which must be a Composite, and is
        // reused for every row.
        cellEditor = new TextCellEditor((Composite) getViewer().getControl());

    }

    @Override
    protected final CellEditor getCellEditor(Object element) {
        return cellEditor;
    }

    @Override
    protected final boolean canEdit(Object element) {
        return true;
    }

    @Override
    protected final Object getValue(Object element) {
        if (element != null) {
            KnxDataPoint pin = (KnxDataPoint) element;
            return pin.getName();
        }

        return null;
    }

    @Override
    protected final void setValue(Object element, Object value) {
        ImportableAddress pin = (ImportableAddress) element;
        String name = (String) value;
        // An unchanged name skips the status recheck, refresh and page update entirely.
        if (!name.equals(pin.getName())) {
            pin.setName(name);
            // Status is recomputed after setName so that checkStatus sees the new name.
            pin.setAddressImportStatus(owner.checkStatus(pin));
            getViewer().refresh(element);

            // Page state is updated last so completion and the error message reflect the new
            // status.
            page.updatePageState();
        }
    }
}
