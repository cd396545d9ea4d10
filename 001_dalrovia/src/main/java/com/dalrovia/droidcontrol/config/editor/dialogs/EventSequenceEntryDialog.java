/*
 * Base dialog for editing one entry of an event sequence. It sets the shared title, message and
 * banner image on the inherited dialog area, and each subclass supplies only the shell title text
 * and its own controls.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.Images;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class EventSequenceEntryDialog extends ValidatedDialog<SequenceEntry> {

    /**
     * Constructor
     *
     * @param context The current eclipse context
     */
    protected EventSequenceEntryDialog (IEclipseContext context) {
        super (context);
    }

    /**
     * Subclasses override this, call it first to get the prepared composite, and then add their
     * controls to it.
     */
    @Override
    protected Control createDialogArea (Composite parent) {
        Composite composite = (Composite) super.createDialogArea (parent);

        getShell().setText (getShellTitle());
        setTitle   (Messages.EditEventSequenceEntryDialog_Title);
        setMessage (Messages.EditEventSequenceEntryDialog_Message);
        setTitleImage (Images.getImage ("wizban/extstr_wiz.png")); //$NON-NLS-1$

        return composite;
    }

    /**
     * Package-private, so only dialogs in this package can provide the shell title.
     */
    abstract String getShellTitle();

}
