/*
 * Asks which of the given parts to save. It shows a checkbox list, checked in full at first, with
 * select-all and deselect-all buttons, and styles it through the IStylingEngine found in the
 * PartSaveHandler's context. The checked items are copied out when OK is pressed and read
 * afterwards through getCheckedElements. The two button listeners write directly to the
 * package-visible tableViewer.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.util.Collection;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

final class SaveProfilesDialog extends Dialog {

    private final Collection<MPart> parts;
    /**
     * Stays an empty array unless OK is pressed, so a cancelled dialog reports nothing checked.
     */
    private Object[] checkedElements = new Object[0];
    /**
     * Package-visible for SelectAllListener and DeselectAllListener, and null until
     * createDialogArea runs.
     */
    CheckboxTableViewer tableViewer;
    private PartSaveHandler saveHandler;

    /**
     * Create the dialog.
     */
    SaveProfilesDialog(final PartSaveHandler saveHandler, final Shell parentShell, @SuppressWarnings("rawtypes") final Collection parts) {
        super(parentShell);
        this.saveHandler = saveHandler;
        // The raw collection is stored as MPart elements without a check, and PartLabelProvider
        // casts each element to MPart.
        this.parts = parts;
    }

    /**
     * Create contents of the dialog.
     */
    @Override
    protected final Control createDialogArea(final Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);

        getShell().setText(Messages.PartSaveHandler_ShellTitleSaveProfiles);

        final Label lblSaveProfiles = new Label(container, SWT.LEFT);
        lblSaveProfiles.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        lblSaveProfiles.setText(Messages.PartSaveHandler_MessageSaveProfiles);

        tableViewer = CheckboxTableViewer.newCheckList(container, SWT.BORDER | SWT.SINGLE);
        final GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        // Hints of 200 by 300 pixels give the list a starting height and width. FILL with grab
        // lets it grow with the dialog.
        gd_table.heightHint = 200;
        gd_table.widthHint = 300;
        tableViewer.getControl().setLayoutData(gd_table);
        tableViewer.setLabelProvider(new PartLabelProvider());
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());

        final Composite selectionButtons = new Composite(container, SWT.NONE);
        final GridData gd_selectionButtons = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
        selectionButtons.setLayoutData(gd_selectionButtons);
        // Two equal-width columns place the select and deselect buttons side by side.
        final GridLayout gl_selectionButtons = new GridLayout(2, true);
        gl_selectionButtons.marginHeight = 0;
        gl_selectionButtons.marginWidth = 0;
        selectionButtons.setLayout(gl_selectionButtons);

        final Button btnSelectAll = new Button(selectionButtons, SWT.PUSH);
        btnSelectAll.setText(Messages.PartSaveHandler_ButtonSelectAll);
        btnSelectAll.setFont(JFaceResources.getDialogFont());
        setButtonLayoutData(btnSelectAll);
        btnSelectAll.addSelectionListener(new SelectAllListener(this));

        final Button btnDeselectAll = new Button(selectionButtons, SWT.PUSH);
        btnDeselectAll.setText(Messages.PartSaveHandler_ButtonDeselectAll);
        btnDeselectAll.setFont(JFaceResources.getDialogFont());
        setButtonLayoutData(btnDeselectAll);
        btnDeselectAll.addSelectionListener(new DeselectAllListener(this));
        // Input has to be set before setAllChecked, which only checks items already in the table.
        tableViewer.setInput(parts);
        tableViewer.setAllChecked(true);

        return container;
    }

    @Override
    public final void create() {
        // Styling runs after super.create, so the shell and every widget in it already exist.
        super.create();

        final Control control = getShell();

        // The engine is looked up by class name in the save handler's context. Without one, the
        // dialog keeps its default look.
        final IStylingEngine styleService = (IStylingEngine) saveHandler.context.get(IStylingEngine.class.getName());

        if (styleService != null) {
            final Shell shell = control.getShell();

            if (shell.getBackgroundMode() == SWT.INHERIT_NONE) {
                // let child widgets inherit the styled background
                shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
            }

            styleService.style(shell);
        }
    }

    @Override
    protected final void okPressed() {
        // The checked items are read before super.okPressed, because that call closes the dialog
        // and its table.
        checkedElements = tableViewer.getCheckedElements();
        super.okPressed();
    }

    public final Object[] getCheckedElements() {
        return this.checkedElements;
    }
}
