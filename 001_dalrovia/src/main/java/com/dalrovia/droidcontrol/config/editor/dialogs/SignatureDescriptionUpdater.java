/*
 * Keeps the description text in step with the function table's selection, looking the text up by
 * name and argument count so each overload can have its own description.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.i18n.FunctionDescriptions;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.custom.StyledText;

final class SignatureDescriptionUpdater implements ISelectionChangedListener {

    private final StyledText descriptionText;

    SignatureDescriptionUpdater(final StyledText descriptionText) {
        this.descriptionText = descriptionText;
    }

    @Override
    public final void selectionChanged(final SelectionChangedEvent e) {
        final IStructuredSelection selection = (IStructuredSelection) e.getSelection();
        // Exactly one selected row shows its description; an empty or multiple selection clears
        // the text.
        if (selection.size() == 1) {
            final FunctionSignature sig = (FunctionSignature) selection.getFirstElement();
            this.descriptionText.setText(FunctionDescriptions.getFunctionDescription(sig.name,
                    sig.argCount));
        } else {
            this.descriptionText.setText("");
        }
    }
}
