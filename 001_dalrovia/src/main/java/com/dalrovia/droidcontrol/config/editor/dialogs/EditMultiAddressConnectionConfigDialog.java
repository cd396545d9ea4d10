package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.ConnectionConfig.Protocol;
import com.dalrovia.droidcontrol.config.MultiAddressConnectionConfig;
import com.dalrovia.droidcontrol.config.NetworkAddress;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.validation.HostValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Base dialog for connections with several network addresses (the KNX gateways, the players of a
 * Sonos group): below the name field one row per address with host and port, a button that removes
 * the row, and a button that adds a row.
 */
public abstract class EditMultiAddressConnectionConfigDialog<C extends MultiAddressConnectionConfig>
        extends ConnectionConfigDialog<C> {

    /**
     * One address row. Subclasses with more fields per address extend it, create it in
     * {@link EditMultiAddressConnectionConfigDialog#createRow(NetworkAddress)} and add its controls in
     * {@link EditMultiAddressConnectionConfigDialog#createRowContent(Composite, AddressRow)}.
     */
    protected static class AddressRow {
        /**
         * A new row starts with an empty host.
         */
        protected final WritableValue<String> hostValue = new WritableValue<>("", String.class); //$NON-NLS-1$
        /**
         * The constructor always overwrites this 0 with a real or the default port.
         */
        protected final WritableValue<Integer> portValue = new WritableValue<>(0, Integer.class);

        /** The bindings of the row's controls, disposed when the row is removed. */
        protected final List<Binding> bindings = new ArrayList<>();
        /**
         * Both stay null until the row's controls are created.
         */
        private Composite panel;
        private Button removeButton;

        /**
         * @param address the address shown in the row, or null for a new row
         * @param defaultPort the port of a new row
         */
        protected AddressRow(NetworkAddress address, int defaultPort) {
            // A missing host (a Sonos player known by its serial number only) shows as an empty field.
            hostValue.setValue(address == null || address.getHost() == null ? "" : address.getHost()); //$NON-NLS-1$
            // A new row takes the dialog's default port, an existing one keeps its own.
            portValue.setValue(address == null ? defaultPort : address.getPort());
        }

        public final String getHost() {
            // Validation and the created config both see the host trimmed, so "  host " counts as
            // "host".
            return hostValue.getValue().trim();
        }

        public final int getPort() {
            return portValue.getValue();
        }
    }

    /**
     * The order of the rows is the order of the addresses in the result.
     */
    private final List<AddressRow> rows = new ArrayList<>();
    private final IValidator<String> hostValidator;
    private final String connectionId;

    private Composite main;
    private Composite addressContainer;

    /**
     * @param value the connection to edit, or null for a new connection
     */
    protected EditMultiAddressConnectionConfigDialog(IEclipseContext context, Protocol protocol, C value,
            String message) {
        super(context, protocol, value, 3, message);

        // A connection handed in keeps its id (the caller may have made it for a new connection).
        connectionId = value == null ? IdGenerator.newCxId() : value.getId();
        // This, createRow and getDefaultPort are called from the constructor, so subclass
        // overrides run before the subclass's own fields are initialized and must not rely on
        // them.
        hostValidator = createHostValidator();

        // A connection with a null address list is treated like one with no addresses.
        if (value != null && value.getAddresses() != null) {
            for (NetworkAddress address : value.getAddresses()) {
                rows.add(createRow(address));
            }
        }
        // The list starts with one row to fill in.
        if (rows.isEmpty()) {
            rows.add(createRow(null));
        }
    }

    /**
     * @return the port a new row starts with
     */
    protected abstract int getDefaultPort();

    /**
     * @return the validator of each row's host
     */
    protected IValidator<String> createHostValidator() {
        return new HostValidator(Messages.EditMultiAddressConnectionConfigDialog_ErrorInvalidAddress);
    }

    /**
     * Creates the row of an address; it is called from the constructor.
     *
     * @param address the address, or null for a new row
     */
    protected AddressRow createRow(NetworkAddress address) {
        return new AddressRow(address, getDefaultPort());
    }

    /**
     * Adds explanations above the address rows; by default nothing.
     */
    protected void createHeader(Composite container) {
        // nothing by default
    }

    /**
     * Creates the config from the name and the address rows once the dialog is valid.
     */
    protected abstract C createConfig(String id, String name, List<AddressRow> addressRows);

    @Override
    protected final void createContent(Composite container) {
        // Kept so the whole dialog can be laid out again when rows are added or removed.
        this.main = container;

        createHeader(container);

        addressContainer = controlFactory.createPanel(container, 1);
        addressContainer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        for (AddressRow row : rows) {
            createRowControls(row);
        }
        // Run after all rows exist, so a single starting row shows its remove button disabled.
        updateRemoveButtons();

        Button addButton = controlFactory.createPanelButton(container,
                Messages.EditMultiAddressConnectionConfigDialog_ButtonAddAddress,
                Images.getImage("famfamfam/table_add.png")); //$NON-NLS-1$
        addButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 3, 1));
        addButton.addSelectionListener(new AddAddressListener());
    }

    /**
     * Adds the controls of one row to its panel: by default host and port. The panel gets as many
     * columns as controls are added.
     */
    protected void createRowContent(Composite panel, AddressRow row) {
        ControlFactory.createFieldLabel(panel, Messages.EditMultiAddressConnectionConfigDialog_LabelIpAddressHost,
                Messages.EditAddressConnectionConfigDialog_ToolTipAddress);
        Text hostText = new Text(panel, SWT.BORDER);
        hostText.setToolTipText(Messages.EditAddressConnectionConfigDialog_ToolTipAddress);
        hostText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        ControlFactory.addKeyHandler(hostText);
        // Each binding is recorded in its row so removing the row can drop exactly these bindings.
        row.bindings.add(bindingContext.bindValue(WidgetProperties.text(SWT.Modify).observe(hostText), row.hostValue));

        ControlFactory.createFieldLabel(panel, Messages.Common_ConnectionPort,
                Messages.EditAddressConnectionConfigDialog_ToolTipPort);
        Spinner portSpinner = new Spinner(panel, SWT.BORDER);
        // The maximum is set before the minimum, as in the control factory's spinners.
        portSpinner.setMaximum(65535);
        portSpinner.setMinimum(1);
        portSpinner.setToolTipText(Messages.EditAddressConnectionConfigDialog_ToolTipPort);
        GridData portData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        // A fixed width keeps the port spinner from taking space from the host field.
        portData.widthHint = 50;
        portSpinner.setLayoutData(portData);
        row.bindings.add(bindingContext.bindValue(WidgetProperties.spinnerSelection().observe(portSpinner), row.portValue));
    }

    private void createRowControls(AddressRow row) {
        // Each row has its own panel, so disposing the panel removes all of the row's controls at
        // once.
        Composite panel = new Composite(addressContainer, SWT.NONE);
        panel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 8;
        panel.setLayout(layout);
        row.panel = panel;

        createRowContent(panel, row);

        // The remove button is created after the row content, so it becomes the last column of the
        // row when the columns are counted.
        row.removeButton = ControlFactory.createButton(panel, null, Images.getImage("famfamfam/table_delete.png")); //$NON-NLS-1$
        row.removeButton.setToolTipText(Messages.Common_TableRemove);
        row.removeButton.addSelectionListener(new RemoveAddressListener(row));

        // One column per control of the row
        layout.numColumns = panel.getChildren().length;

        observables.addObservable(row.hostValue);
        observables.addObservable(row.portValue);
        // Edits to host or port trigger a new check of the dialog status.
        addValueListeners(row.hostValue);
        addValueListeners(row.portValue);
    }

    /**
     * The last row cannot be removed.
     */
    private void updateRemoveButtons() {
        for (AddressRow row : rows) {
            // With a single row its button is disabled, so at least one row always remains.
            row.removeButton.setEnabled(rows.size() > 1);
        }
    }

    void addRow() {
        AddressRow row = createRow(null);
        rows.add(row);
        createRowControls(row);
        // Adding a row changes the dialog's height and what validate() checks.
        rowsChanged();
    }

    void removeRow(AddressRow row) {
        // Taken out of the list first, so the status check that follows no longer sees the row.
        rows.remove(row);
        for (Binding binding : row.bindings) {
            // Removed from the binding context before being disposed, so the context holds no
            // disposed bindings.
            bindingContext.removeBinding(binding);
            binding.dispose();
        }
        // Disposing the panel disposes all its child controls with it.
        row.panel.dispose();
        rowsChanged();
    }

    private void rowsChanged() {
        updateRemoveButtons();
        // Relays out the whole dialog, since the number of rows changes its height.
        main.layout(true, true);
        ControlFactory.updateScrollSize(main);
        updateStatus();
    }

    /**
     * Each row must have a valid host.
     */
    @Override
    protected IStatus validate() {
        // Rows are checked in order and the first failing row's status is returned.
        for (AddressRow row : rows) {
            IStatus status = validateRow(row);
            if (!status.isOK()) {
                return status;
            }
        }
        return ValidationStatus.ok();
    }

    /**
     * Validates one row; by default its host.
     */
    protected IStatus validateRow(AddressRow row) {
        // The host is checked after trimming, the same text the created config receives.
        return hostValidator.validate(row.getHost());
    }

    @Override
    protected final C getResult() {
        // Returns null while any row is invalid.
        if (!validate().isOK()) {
            return null;
        }
        // The rows are passed as an unmodifiable view, so createConfig cannot change the dialog's
        // list. The name is passed as entered, without trimming.
        return createConfig(connectionId, nameValue.getValue(), Collections.unmodifiableList(rows));
    }

    private final class AddAddressListener extends SelectionAdapter {
        @Override
        public void widgetSelected(SelectionEvent e) {
            addRow();
        }
    }

    private final class RemoveAddressListener extends SelectionAdapter {
        private final AddressRow row;

        /**
         * Each listener keeps its own row, so removal hits that row whatever its position after
         * other rows were added or removed.
         */
        RemoveAddressListener(AddressRow row) {
            this.row = row;
        }

        @Override
        public void widgetSelected(SelectionEvent e) {
            removeRow(row);
        }
    }
}
