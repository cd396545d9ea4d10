/*
 * Shows a modal information dialog with a title and one message label, laid out in a one-column
 * grid by a ControlFactory built for the given Eclipse context.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

final class ImportProfileInfoDialog extends Dialog {

    private final ControlFactory controlFactory;

    public ImportProfileInfoDialog(final Shell parentShell, final IEclipseContext context) {
        super(parentShell);
        // ContextInjectionFactory.make creates a new ControlFactory and injects it from this
        // context, so the context must be able to supply whatever that class needs.
        controlFactory = ContextInjectionFactory.make(ControlFactory.class, context, null);
    }

    @Override
    protected final void createButtonsForButtonBar(final Composite parent) {
        // There is only one button, and it carries the OK id with a Close label, so closing
        // through it returns OK.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    @Override
    protected final Control createDialogArea(final Composite parent) {
        final Composite dialogArea = (Composite) super.createDialogArea(parent);
        getShell().setText(Messages.ImportProfileInfoHandler_Title);

        final Composite container = controlFactory.createGridContainer2(dialogArea, 1);
        ControlFactory.createLabel(container, SWT.NONE, Messages.ImportProfileInfoHandler_Message, null);

        return dialogArea;
    }
}
