package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to confirm changes to KNX addresses.
 */
public final class ReplaceAddressDialog extends TitleAreaDialog {
	/**
	 * Title, message and button labels come from the caller, so the same dialog serves different
	 * confirmation texts.
	 */
	private final String title;
	private final String message;
	private final String okLabel;
	private final String cancelLabel;
	private final int replaceCount;

	private ControlFactory controlFactory;
	private ObservablesManager observables = new ObservablesManager();

	/** Whether to apply all changes to all other channels (only if replaceCount is > 1). */
	private final WritableValue<Boolean> applyToAllValue = new WritableValue<Boolean>(Boolean.FALSE, Boolean.class);

	/** The address being replaced. */
	private KnxDataPoint existingAddress;

	/** The new address. */
	private KnxDataPoint newAddress;

	/**
	 * Created per dialog and disposed in openAndGetResult, so one instance must be opened only
	 * once.
	 */
	private DataBindingContext dataBindingContext = new DataBindingContext();
	/** The Eclipse context. */
	private IEclipseContext context = EclipseContextFactory.create();

	/**
	 * Creates the dialog.
	 * @param parentContext The context
	 * @param title The title
	 * @param message A label shown between the title and the table
	 * @param existingAddress The existing address
	 * @param newAddress The new address replacing the existing one
	 * @param okLabel The label for the OK button
	 * @param cancelLabel The label for the Cancel button
	 * @param replaceCount Number of address fields with the same address (multi-channel)
	 */
	public ReplaceAddressDialog(IEclipseContext parentContext, String title, String message,
			KnxDataPoint existingAddress, KnxDataPoint newAddress, String okLabel, String cancelLabel,
			int replaceCount) {
		super(parentContext.get(Shell.class));

		// Share the data binding context
		context.set(DataBindingContext.class, dataBindingContext);
		// The control factory gets the local context so that it binds into this dialog's own data
		// binding context rather than the parent's.
		controlFactory = ContextInjectionFactory.make(ControlFactory.class, parentContext, context);

		this.title = title;
		this.message = message;
		this.existingAddress = existingAddress;
		this.newAddress = newAddress;
		this.okLabel = okLabel;
		this.cancelLabel = cancelLabel;
		this.replaceCount = replaceCount;

		// Owned observables
		observables.addObservable(applyToAllValue);

		// Allow resizing
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);

		Shell shell = getShell();
		shell.setText(Messages.ReplaceAddressDialog_ShellTitle);
		shell.setImage(Images.getImage("window/32x32_32.png")); //$NON-NLS-1$

		setTitle(title);
		setMessage(message);

		// Create controls
		Composite tableContainer = controlFactory.createGridContainer2(dialogArea, 1);

		TableViewer tableViewer = controlFactory.createMultiColumnTable(tableContainer);

		// The name column has no header because it only holds the row labels.
		TableViewerColumn nameColumn = ControlFactory.addColumn(tableViewer, 20, ""); //$NON-NLS-1$
		TableViewerColumn newAddressColumn = ControlFactory.addColumn(tableViewer, 40, Messages.ReplaceAddressDialog_LabelColumnNewAddress);
		TableViewerColumn existingAddressColumn = ControlFactory.addColumn(tableViewer, 40, Messages.ReplaceAddressDialog_LabelColumnExistingAddress);

		nameColumn.setLabelProvider(new NameLabelProvider());
		newAddressColumn.setLabelProvider(new NewAddressLabelProvider());
		existingAddressColumn.setLabelProvider(new ExistingAddressLabelProvider());

		tableViewer.setContentProvider(new ArrayContentProvider());

		// One row per property, comparing the new address against the existing one side by side.
		List<ReplaceAddressRow> rows = new ArrayList<ReplaceAddressRow>();
		rows.add(new ReplaceAddressRow(
				Messages.ProfileConnectionsEditor_LabelNameColumn,
				newAddress.getName(),
				existingAddress.getName()));
		// Read and write addresses may be null; formatAddress shows them as "-".
		rows.add(new ReplaceAddressRow(
				Messages.ProfileConnectionsEditor_LabelWriteToColumn,
				formatAddress(newAddress.getWriteAddress()),
				formatAddress(existingAddress.getWriteAddress())));
		rows.add(new ReplaceAddressRow(
				Messages.ProfileConnectionsEditor_LabelReadFromColumn,
				formatAddress(newAddress.getReadAddress()),
				formatAddress(existingAddress.getReadAddress())));
		rows.add(new ReplaceAddressRow(
				Messages.ProfileConnectionsEditor_LabelTypeColumn,
				Enums.getName(newAddress.getDataType()),
				Enums.getName(existingAddress.getDataType())));

		tableViewer.setInput(rows);

		// Apply to all checkbox

		ControlFactory.createSeparator(dialogArea);

		Composite checkboxContainer = controlFactory.createGridContainer2(dialogArea, 1);
		Button applyToAllCheckbox = controlFactory.createCheckbox(checkboxContainer,
			String.format(Messages.ReplaceAddressDialog_CheckboxApplyForAll, replaceCount), null, applyToAllValue);
		// The checkbox is always created but hidden for a single field, so applyToAllValue stays
		// false unless several fields share the address.
		applyToAllCheckbox.setVisible(replaceCount > 1);

		return dialogArea;
	}

	/**
	 * Displays the dialog and returns the selected values.
	 * @return The dialog result value
	 */
	public DialogResult openAndGetResult() {
		// The checkbox value must be read before the observables are disposed below.
		final int resultCode = open();
		final boolean applyToAll = applyToAllValue.getValue();

		// Dispose observables and bindings
		observables.dispose();
		// Both dispose calls make a second open or result read unusable.
		dataBindingContext.dispose();

		return new DialogResult(resultCode, applyToAll);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Create OK button
		Button okButton = createButton(parent, OK, okLabel, true);
		// The text is set again after creation, which the label passed to createButton would
		// already supply.
		okButton.setText(okLabel);

		// Create Cancel button
		Button cancelButton = createButton(parent, CANCEL, cancelLabel, false);
		cancelButton.setText(cancelLabel);
	}

	/**
	 * Returns the string representation of an address.
	 * @param address The address
	 * @return The string representation of the address, "-" if the address is null
	 */
	private static String formatAddress(Object address) {
		// Null shows as "-" so empty address cells stay visibly filled.
		return (address == null) ? "-" : address.toString(); //$NON-NLS-1$
	}
}
