/*
 * Replaces the workbench save prompts with the editor's own dialogs: a yes, no, cancel question
 * for a single dirty profile part, and a checklist dialog when several parts are dirty. Both read
 * the active shell from the injected context and turn the user's choice into the Save answers the
 * workbench expects.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.internal.workbench.PartServiceSaveHandler;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.ISaveHandler.Save;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class PartSaveHandler extends PartServiceSaveHandler {

    @Inject
    IEclipseContext context;

    @Override
    public Save promptToSave(final MPart dirtyPart) {
        final Shell shell = (Shell) context.get("activeShell");
        final MessageDialog dialog = new MessageDialog(shell, Messages.PartSaveHandler_ShellTitleSaveProfile, null,
                String.format(Messages.PartSaveHandler_MessageSaveProfile, dirtyPart.getLabel()), MessageDialog.QUESTION_WITH_CANCEL, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
                        IDialogConstants.CANCEL_LABEL }, 0);
        // Button index maps to the answer: 0 is Yes and 1 is No, and any other return value is
        // treated as Cancel.
        switch (dialog.open()) {
        case 0:
            return Save.YES;
        case 1:
            return Save.NO;
        default:
            return Save.CANCEL;
        }
    }



    @SuppressWarnings("boxing")
    @Override
    public Save[] promptToSave(Collection<MPart> dirtyParts) {
        final Shell shell = (Shell) context.get("activeShell");
        // One answer per dirty part, in the collection's iteration order.
        final Save[] result = new Save[dirtyParts.size()];

        final SaveProfilesDialog dialog = new SaveProfilesDialog(this, shell, dirtyParts);
        final Set<Object> partsToSave;
        if (dialog.open() == org.eclipse.jface.window.Window.CANCEL) {
            partsToSave = null;
        } else {
            partsToSave = new HashSet<Object>(Arrays.asList(dialog.getCheckedElements()));
        }

        if (partsToSave == null) {
            // Cancelling the dialog answers Cancel for every part.
            Arrays.fill(result, Save.CANCEL);
        } else {
            int i = 0;
            for (MPart part : dirtyParts) {
                // Example: three dirty parts with the first and third checked give [YES, NO, YES].
                boolean save = partsToSave.contains(part);
                result[i++] = save ? Save.YES : Save.NO;
            }
        }

        return result;
    }
}
