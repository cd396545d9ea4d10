/*
 * Base dialog for editing a connection config of one protocol. The constructor seeds the name from
 * the edited value, or an empty string when the value is null, and builds a name validator from
 * the profile found in the context. createDialogArea then fills in the header, builds a scrollable
 * grid with the given column count, adds the name field to it, and hands the grid to the subclass
 * through createContent. Subclasses supply the flag passed to the name validator and add their own
 * fields.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.ConnectionConfig.Protocol;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.validation.ConnectionNameValidator;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog class for generic {@link ConnectionConfig} properties
 */
public abstract class ConnectionConfigDialog<C extends ConnectionConfig> extends ValidatedDialog<C> {

    /**
     * Only used to put the protocol's display name into the shell title.
     */
    private final Protocol protocol;

    /**
     * Starts empty so the text field is bound to a string even before a value is set; protected so
     * subclasses can read the edited name.
     */
    protected final WritableValue<String> nameValue = new WritableValue<>("", String.class);
    private final IValidator<String> nameValidator;

    /**
     * Number of grid columns in the main container, three with the short constructor; subclasses
     * use it to lay out their own fields.
     */
    private final int columns;
    private String message;

    protected ConnectionConfigDialog (IEclipseContext context, Protocol protocol, C value) {
        this (context, protocol, value, 3, Messages.EditConnectionConfigDialog_Message);
    }

    protected ConnectionConfigDialog (IEclipseContext context, Protocol protocol, C value, int columns,
            String message) {
        super (context);

        this.protocol = protocol;
        this.columns  = columns;
        this.message  = message;

        context.get (IdGenerator.class);

        // A null value means a new config is being created, so the name starts blank.
        nameValue.setValue (value == null ? "" : value.getName());

        /* Create validators */
        nameValidator = new ConnectionNameValidator (context.get (Profile.class), value, ignoresAddressNames());

        // Registering the observable lets the inherited dialog logic track the name along with any
        // values the subclass adds.
        observables.addObservable (nameValue);
    }

    /**
     * Called from the base constructor before subclass fields are assigned, so an implementation
     * must not rely on subclass instance state.
     */
    protected abstract boolean ignoresAddressNames();

    @Override
    protected final Control createDialogArea (Composite parent) {
        Composite composite = (Composite) super.createDialogArea (parent);

        // The title format is expected to take one argument, the localized protocol name.
        getShell().setText (String.format (Messages.EditConnectionConfigDialog_ShellTitle, Enums.getName (protocol)));
        setTitle   (Messages.EditConnectionConfigDialog_Title);
        setMessage (message);
        setTitleImage (Images.getImage ("wizban/extstr_wiz.png")); //$NON-NLS-1$

        /* Main Part */
        Composite main = controlFactory.createScrollableContainer (composite, columns, false);

        /* Create text fields */
        controlFactory.createTextField (main,
                Messages.EditConnectionConfigDialog_LabelName, Messages.EditConnectionConfigDialog_ToolTipName,
                nameValue, nameValidator);

        /* Protocol specific content */
        createContent (main);

        /* Listen to changes */
        addValueListeners (nameValue);

        return composite;
    }

    /**
     * Receives the same grid as the name field, so subclass controls continue its columns after
     * the name row.
     */
    protected abstract void createContent (Composite main);

}
