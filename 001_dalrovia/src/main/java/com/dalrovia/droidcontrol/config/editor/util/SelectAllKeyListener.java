/*
 * Adds select-all to a table viewer. install attaches a key listener to the viewer's table. When
 * Ctrl or Command is held with the A key, the listener gathers the data of every table item and
 * sets that as the viewer's selection.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public final class SelectAllKeyListener extends KeyAdapter {

    /**
     * Viewer whose rows get selected
     */
	private final TableViewer tableViewer;

	public static void install(TableViewer tableViewer) {
		SelectAllKeyListener listener = new SelectAllKeyListener(tableViewer);
		tableViewer.getTable().addKeyListener(listener);
	}

	private SelectAllKeyListener(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}

    /**
     * Selects all rows of the table on Ctrl+A or Command+A
     * {@see KeyEvent}
     *
     * @param e - key event used to determine interactivity
     */
    @Override
    public final void keyPressed(KeyEvent e) {
        // Either modifier is accepted, so the shortcut works with both Ctrl and Command.
        if((e.stateMask & SWT.CTRL) != 0 || (e.stateMask & SWT.COMMAND) != 0) {
            // The check compares with the lowercase character, which is the key code SWT reports
            // for a letter key.
            if(e.keyCode == 'a') {
                Object source = e.getSource();
                // Only events whose source is a Table are handled. Other sources are ignored.
                if(source instanceof Table) {
                    Table table = (Table)source;

                    /**
                     * Collect the data of all the rows
                     */
                    List<Object> items = new ArrayList<Object>();
                    // Each item's data element is collected, because the viewer's selection works
                    // on elements, not on SWT items.
                    for (TableItem item : table.getItems()) {
                        items.add(item.getData());
                    }

                    ISelection selection = new StructuredSelection(items);
                    // Selecting through the viewer, rather than on the table directly, keeps the
                    // viewer's own selection in step.
                    tableViewer.setSelection(selection);
                }
            }
        }
    }
}
