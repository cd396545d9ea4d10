/*
 * Dialog for one write step in an event sequence: the user picks a target address from a
 * filterable, sortable table of the profile's addresses and enters the expression to write. Row
 * selection, the track and radio-station buttons and infrared capture each feed listener classes
 * that receive this dialog. Those listeners can reach the package-private address and expression
 * fields. getResult returns a WriteEntry of the chosen address and expression, or null when no
 * address is chosen.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.editor.binding.ReadAddressProperty;
import com.dalrovia.droidcontrol.config.editor.binding.WriteAddressProperty;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.ExpressionBuilder;
import com.dalrovia.droidcontrol.config.editor.util.ColumnComparator;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.sonos.RadioStationData;

import java.util.Set;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public final class WriteEventSequenceEntryDialog extends EventSequenceEntryDialog {

	/**
	 * Package-private so the listener classes built in createDialogArea can set and read it; null
	 * means no address is chosen, which validate reports as an error.
	 */
	final WritableValue<Address> address = new WritableValue<Address>();
	final WritableValue<Expression> expression = new WritableValue<Expression>();
    private final WritableValue<byte[]> bytes = new WritableValue<byte[]>();
    private final WritableValue<String> filterText = new WritableValue<String>();
    private final WritableValue<RadioStationData> radioStation = new WritableValue<RadioStationData>();

	private final Profile config;
	private final Set<Identifier> variables;

    /**
     * Used by applyDefaultExpression to derive a starting expression from a selected address.
     */
    final ExpressionBuilder editorHelper;

	/**
	 * Built in createDialogArea from the profile's addresses, so it stays null until the dialog
	 * area exists.
	 */
	private WritableList<Address> addresses;

	public WriteEventSequenceEntryDialog(IEclipseContext context, final WriteEntry entry,
	        Profile config, Set<Identifier> variables, ExpressionBuilder helper) {
        super(context);
		this.config = config;
        this.variables = variables;
		this.editorHelper = helper;

		// For a new entry both values stay null until a row is picked or the single-address case
		// in createDialogArea picks one.
		if (entry != null) {
			address.setValue(entry.getAddress());
			expression.setValue(entry.getExpression());
		}
		observables.addObservable(address);
        observables.addObservable(expression);
        observables.addObservable(bytes);
        observables.addObservable(filterText);
        observables.addObservable(radioStation);
	}

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);

        // Fills and grabs space in both directions, with an 800-pixel width hint to give the
        // four-column table room.
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        layoutData.widthHint = 800;
        container.setLayoutData(layoutData);

        Composite formContainer = controlFactory.createFormContainer(container);

        // address filter
        Text filterField = controlFactory.createTextField(formContainer,
                Messages.EditWriteEventSequenceEntryDialog_LabelAddressFilter,
                Messages.EditWriteEventSequenceEntryDialog_ToolTipAddressesFilter, new WritableValue<String>());
        ControlFactory.addEmptyLabel(formContainer);

        // addresses table
        TableViewer tableViewer = controlFactory.createMultiColumnTable(formContainer,
                SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
        Control control = tableViewer.getControl();
        // The table's wrapping composite gets a fixed 150-pixel height without grabbing extra
        // vertical space, and it spans two grid columns.
        GridData layoutData2 = (GridData) control.getParent().getLayoutData();
        layoutData2.grabExcessVerticalSpace = false;
        layoutData2.heightHint = 150;
        layoutData2.horizontalSpan = 2;

        // Column weights of 35, 35, 15 and 15 go to name, type, write-to and read-from, summing to
        // 100.
        ControlFactory.addColumn(tableViewer, 35, Messages.EditWriteEventSequenceEntryDialog_LabelNameColumn);
        ControlFactory.addColumn(tableViewer, 35, Messages.EditWriteEventSequenceEntryDialog_LabelTypeColumn);
        ControlFactory.addColumn(tableViewer, 15, Messages.EditWriteEventSequenceEntryDialog_LabelWriteToColumn);
        ControlFactory.addColumn(tableViewer, 15, Messages.EditWriteEventSequenceEntryDialog_LabelReadFromColumn);

        addresses = new WritableList<Address>(config.getAddresses(), Address.class);
        observables.addObservable(addresses);

        // The four columns are bound in order to the address name, its addressSpecificType, and
        // the write and read address properties.
        EditorUtils.bindViewerProperties(tableViewer, addresses, BeanProperties.value("name", String.class),
                BeanProperties.value("addressSpecificType", Enum.class), WriteAddressProperty.instance,
                ReadAddressProperty.instance);
        ControlFactory.enableColumnSorting(tableViewer, ColumnComparator.create(eclipseContext));

        // With exactly one address it is preselected both in the table and in the address value,
        // so the dialog validates without a click; with zero or several addresses the user must
        // choose.
        if (addresses.size() == 1) {
            Address devAddress = addresses.get(0);
            tableViewer.setSelection(new StructuredSelection(devAddress));
            address.setValue(devAddress);
        }

        // The filter works from the filter field's typed text; the WritableValue given to that
        // field is not kept.
        SearchFilter filter = new SearchFilter(filterField);
        controlFactory.bindTableFilter(filterField, tableViewer, filter);

        // value
        controlFactory.createExpressionEditor(formContainer,
                Messages.EditWriteEventSequenceEntryDialog_LabelExpression,
                Messages.EditWriteEventSequenceEntryDialog_ToolTipExpression, expression, config.getAddresses(),
                variables);

        // selection listener
        tableViewer.addSelectionChangedListener(new SelectionListener2(this));

        // ---- add ir + track controls paragraph ----

        ControlFactory.addEmptyLabel(formContainer);

        // A three-column grid for the track and radio-station buttons, laid across two columns of
        // the form.
        Composite irContainer = controlFactory.createGridContainer2(formContainer, 3);
        GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, false, false, 2, 1);
        irContainer.setLayoutData(gd);

        // track and radio stations buttons

        ControlFactory.createGetTrackButton(irContainer, address, filterText);
        // The observables handed to each button are the same ones the listeners added right after
        // it watch.
        filterText.addValueChangeListener(new StringValueListener(this));

        controlFactory.createRadioStationsButton(irContainer, address, radioStation);
        radioStation.addValueChangeListener(new RadioStationListener(this));

        ControlFactory.addEmptyLabel(formContainer);

        Composite irContainer2 = controlFactory.createGridContainer2(formContainer, 3);
        controlFactory.createInfraredButton(irContainer2, address, bytes);

        // ---- end add ir paragraph ----

        if (address.getValue() != null) {
            // Restores and reveals the table row for an existing entry. This happens after the
            // selection listener is registered, so that listener also receives the selection.
            tableViewer.setSelection(new StructuredSelection(address.getValue()), true);
        }

        // Attached once all controls exist; it reacts to the bytes value handed to the infrared
        // button.
        bytes.addValueChangeListener(new ByteArrayValueListener(this));

        addValueListeners(expression);

        return container;
    }

	@Override
	protected IStatus validate() {
		// Only the address is required; the expression is not checked here.
		if (address.getValue() == null)
			return ValidationStatus.error(Messages.EditWriteEventSequenceEntryDialog_ErrorNoAddress);
		return ValidationStatus.ok();
	}

	@Override
    String getShellTitle() {
        return Messages.EditWriteEventSequenceEntryDialog_ShellTitle;
    }

	@Override
	protected SequenceEntry getResult() {
		// Returns null when no address is chosen, the same rule validate applies.
		if (!validate().isOK())
			return null;
		Expression value = expression.getValue();
        return new WriteEntry(address.getValue(), value);
	}

	// Fills in a default expression for the selected address when none is set yet.
	static void applyDefaultExpression(WriteEventSequenceEntryDialog dialog, Address selected) {
		Expression defaultExpression;
		// The assignment inside the condition runs only when no expression exists yet, so a typed
		// expression is never overwritten. If the helper returns null for the address, the
		// expression stays null.
		if (dialog.expression.getValue() == null
				&& (defaultExpression = dialog.editorHelper.createExpression(selected)) != null) {
			dialog.expression.setValue(defaultExpression);
		}
	}
}
