package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.wizards.AddressGroupingPage;
import com.dalrovia.droidcontrol.config.editor.wizards.ParamPatternBase;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;

/**
 * Base for merge dialogs: relabels OK as Merge and asks for confirmation before closing when the
 * subclass reports that this is needed.
 */
public abstract class BaseMergeDialog<T extends ParamPatternBase> extends ValidatedDialog<T> {


    protected BaseMergeDialog(IEclipseContext context) {
        super(context);
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, OK, Messages.EditAddressPairPatternDialog_LabelButtonMerge, true);
        createButton(parent, CANCEL, IDialogConstants.CLOSE_LABEL, false);
    }

    @Override
    protected void okPressed() {
        // When hasSameAddressPair is false the dialog closes at once; otherwise it closes only if the
        // user confirms.
        if (!hasSameAddressPair() || AddressGroupingPage.confirmMergeSameAddress(getShell())) {
            super.okPressed();
        }
    }

    /** Returns true when the merge has to be confirmed by the user first. */
    protected abstract boolean hasSameAddressPair();
}
