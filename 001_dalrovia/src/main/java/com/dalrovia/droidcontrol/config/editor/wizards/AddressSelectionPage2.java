/*
 * Builds the wizard page where the user picks one address from the profile for a new control or,
 * when the mode buttons are shown, switches to manual configuration. createContents adds a filter
 * field, a sortable table of the profile's addresses and a hint label; subclasses supply the
 * filtering options through getSelectionOptions. Three observables hold the mode, the filter text
 * and the selected address. Listeners in the same package update these values from the radio
 * buttons and the table. validate and getNextPage read them to decide whether the page is complete
 * and which page comes next.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.binding.ReadAddressProperty;
import com.dalrovia.droidcontrol.config.editor.binding.WriteAddressProperty;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.util.AddressEditorSupport;
import com.dalrovia.droidcontrol.config.editor.util.AddressSelectionOptions;
import com.dalrovia.droidcontrol.config.editor.util.AddressUsageChecker;
import com.dalrovia.droidcontrol.config.editor.util.AddressViewerFilter;
import com.dalrovia.droidcontrol.config.editor.util.CellEditorSupport;
import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;
import com.dalrovia.droidcontrol.config.editor.util.UsageLabelProvider;
import com.dalrovia.knx.KnxTypeMarker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public abstract class AddressSelectionPage2 extends AbstractWizardPage
{
	protected Text filterText;

	protected TableViewer addressViewer;
	/**
	 * Observable list over the profile's addresses that feeds the table; it is built in
	 * createAddressTable, so it is null until createContents runs.
	 */
	private IObservableList<Address> addresses;
	/**
	 * Stays null unless at least one address is in use when the table is built.
	 */
	private TableViewerColumn usageColumn;
	/**
	 * Static, so each call to createAddressTable replaces the checker seen by every instance of
	 * this page.
	 */
	private static AddressUsageChecker addressUsage;

	/**
	 * True while the user configures via an address, false in manual mode; createFilterControls
	 * sets it to true before any other code here reads it.
	 */
	protected final WritableValue<Boolean> addressModeEnabled = new WritableValue<>();
	protected final WritableValue<String> filterValue = new WritableValue<>();
	protected final WritableValue<Address> selectedAddress = new WritableValue<>();
	protected final Profile profile;
	protected final boolean showModeButtons;
	protected final String controlName;
	private Label hintLabel;

	public AddressSelectionPage2(IEclipseContext context, final Profile profile, final ObservablesManager om,
		final String pageName, final String controlName)
	{
		this(context, profile, om, pageName, controlName, true);
	}

	public AddressSelectionPage2(IEclipseContext context, final Profile profile, final ObservablesManager om,
		final String pageName, final String controlName, boolean showModeButtons)
	{
		super(context, om, pageName);

		this.profile = profile;
		this.controlName = controlName;
		this.showModeButtons = showModeButtons;

		// Registering the three values with the manager ties their disposal to it.
		om.addObservable(addressModeEnabled);
		om.addObservable(filterValue);
		om.addObservable(selectedAddress);
	}

	/**
	 * The order matters: the filter step assigns filterText and sets address mode to true, then
	 * the table is stored in addressViewer. EnabledChangeListener2 is added only after that
	 * because it uses both fields, so the initial setValue(true) does not reach it. An address
	 * chosen earlier is shown as selected before the mode listener is attached.
	 */
	@Override
	protected void createContents(final Composite parent)
	{
		final AddressSelectionOptions options = getSelectionOptions();

		createFilterControls(parent, filterValue, showModeButtons);
		final TableViewer viewer = createAddressTable(parent, profile);
		viewer.addSelectionChangedListener(new AddressSelectionListener(this, selectedAddress));
		if (selectedAddress.getValue() != null)
			viewer.setSelection(new StructuredSelection(selectedAddress.getValue()), true);
		viewer.addDoubleClickListener(new PageDoubleClickListener(this));
		addressViewer = viewer;
		addressModeEnabled.addValueChangeListener(new EnabledChangeListener2(this, selectedAddress));
		controlFactory.bindTableFilter(filterText, addressViewer, options);

		createHintLabel(parent, options);
	}

	/**
	 * The label follows an empty first cell and spans the remaining grid columns. It holds up to
	 * two lines: the access the address needs and the data types that fit. For example, both flags
	 * plus two types give the read/write hint, a newline, then the two type names joined by ", ".
	 * With no requirement and no types the label is empty.
	 */
	protected final void createHintLabel(final Composite parent, final AddressSelectionOptions options)
	{
		ControlFactory.addEmptyLabel(parent);
		hintLabel = ControlFactory.createLabel(parent, SWT.WRAP, "", null);
		GridData gd = (GridData) hintLabel.getLayoutData();
		gd.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns - 1;
		gd.widthHint = 860;

		boolean needsReadable = options.isRequireReadable();
		boolean needsWritable = options.isRequireWritable();
		KnxTypeMarker[] validTypes = options.getDataTypes();

		String strReadWriteHint = null;
		if (needsReadable || needsWritable)
		{
			String caps;
			// Both flags select ReadableAndWritable, only readable selects Readable, and only
			// writable selects Writable.
			if (needsReadable)
			{
				if (needsWritable)
					caps = Messages.AddressSelectionPage_ReadableAndWritable;
				else
					caps = Messages.AddressSelectionPage_Readable;
			}
			else
				caps = Messages.AddressSelectionPage_Writable;
			strReadWriteHint = String.format(Messages.AddressSelectionPage_FormatStringReadableWritableHint, caps);
		}

		String strTypeHint = null;
		if (validTypes != null && validTypes.length > 0)
		{
			List<String> typeNames = new ArrayList<>();
			for (KnxTypeMarker type : validTypes)
				typeNames.add(Enums.getName((Enum) type));
			String strValidTypes = EditorUtils.join(typeNames, ", ");
			strTypeHint = String.format(Messages.AddressSelectionPage_FormatStringValidDatatypesHint, strValidTypes);
		}

		StringBuilder sb = new StringBuilder();
		if (strReadWriteHint != null)
			sb.append(strReadWriteHint);
		if (strReadWriteHint != null && strTypeHint != null)
			sb.append("\n");
		if (strTypeHint != null)
			sb.append(strTypeHint);

		hintLabel.setText(sb.toString());
	}

	protected abstract AddressSelectionOptions getSelectionOptions();

	/**
	 * Each time the page is shown, it focuses the filter field with its whole text selected and
	 * marks the comparator's sort column and direction in the table header. It also preselects an
	 * address when none is chosen.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible)
		{
			filterText.setFocus();
			filterText.setSelection(0, filterText.getText().length());
			if (addressViewer != null)
			{
				IndexedComparator comparator = (IndexedComparator) addressViewer.getComparator();
				Table table = addressViewer.getTable();

				int sortColumnIndex = comparator.getPrimarySortColumn();
				// A sort index past the last column falls back to 2: for example, index 4 with
				// only four columns, when no usage column was added. A negative index leaves the
				// header unmarked.
				if (sortColumnIndex >= table.getColumnCount())
					sortColumnIndex = 2;
				if (sortColumnIndex >= 0)
				{
					table.setSortColumn(table.getColumn(sortColumnIndex));
					table.setSortDirection(comparator.getSortStyle());
				}

				// only if no address is selected, choose the first unused one
				if (selectedAddress.getValue() == null)
				{
					// Walks the rows in their displayed order and selects the first address for
					// which the usage checker returns no controls.
					for (int i = 0; i < addresses.size(); i++)
					{
						Address addr = (Address) addressViewer.getElementAt(i);
						if (addressUsage.getControls(addr) == null && addr != null)
						{
							addressViewer.setSelection(new StructuredSelection(addr));
							break;
						}
					}
				}
				addressViewer.refresh();
			}
		}
	}

	/**
	 * Manual mode is always complete. In address mode the page is valid only with a selected
	 * address; otherwise the error message names the control.
	 */
	@Override
	protected IStatus validate()
	{
		if (!addressModeEnabled.getValue())
			return ValidationStatus.ok();
		Address addr = selectedAddress.getValue();
		if (addr != null)
			return ValidationStatus.ok();
		String msg = String.format(Messages.NewControlWizard_ErrorNoAddress,
			Messages.AddressSelectionPage_ErrorNoAddressSingleSelect, controlName);
		return ValidationStatus.error(msg);
	}

	/**
	 * The radio buttons are built only when showModeButtons is set; the filter field bound to
	 * filterValue is always built.
	 */
	protected final void createFilterControls(final Composite parent, WritableValue<String> filterValue,
		boolean showModeButtons)
	{
		if (showModeButtons)
		{
			ControlFactory.addEmptyLabel(parent);
			Composite panel = controlFactory.createPanel(parent, 1);

			Button btnUseAddress = ControlFactory.createRadioButton(panel,
				Messages.AddressSelectionPage_RadioButtonConfigureUsingAddress);
			btnUseAddress.addSelectionListener(new UseAddressModeListener(this));

			Button btnManualConfig = ControlFactory.createRadioButton(panel,
				Messages.AddressSelectionPage_RadioButtonConfigureManually);
			btnManualConfig.addSelectionListener(new ManualModeListener(this));
			// Address mode starts selected, which matches the value set below.
			btnUseAddress.setSelection(true);

			ControlFactory.addEmptyLabel(parent);

			addressModeEnabled.addValueChangeListener(new ToggleSyncListener(btnUseAddress, btnManualConfig));
		}

		// Set even when no buttons exist, because validate and getNextPage unbox this value. The
		// table's enable listener is not registered yet at this point.
		addressModeEnabled.setValue(true);
		filterText = controlFactory.createTextField(parent, Messages.NewControlDialog_LabelFilterAddresses,
			Messages.NewControlDialog_ToolTipFilterAddresses, filterValue);
		ControlFactory.addEmptyLabel(parent);
	}

	/**
	 * Creates the shared usage checker and the columns: name, type, write-to and read-from, plus
	 * usage when something is in use.
	 */
	protected final TableViewer createAddressTable(final Composite parent, final Profile project)
	{
		TableViewer viewer = createViewer(parent);
		addresses = new WritableList<>(project.getAddresses(), Address.class);
		
		addressUsage = new AddressUsageChecker(project, project.getAddresses());

		ControlFactory.addColumn(viewer, 30, Messages.ProfileConnectionsEditor_LabelNameColumn);
		ControlFactory.addColumn(viewer, 20, Messages.ProfileConnectionsEditor_LabelTypeColumn);
		ControlFactory.addColumn(viewer, 10, Messages.ProfileConnectionsEditor_LabelWriteToColumn);
		ControlFactory.addColumn(viewer, 10, Messages.ProfileConnectionsEditor_LabelReadFromColumn);
		// The usage column and its label provider are added only when at least one address is in
		// use.
		if (!addressUsage.isEmpty())
			usageColumn = ControlFactory.addColumn(viewer, 30, Messages.AddressSelectionPage_LabelUsageColumn);

		// The property order must match the column order added above.
		EditorUtils.bindViewerProperties(viewer, addresses,
			BeanProperties.value("name", String.class),
			BeanProperties.value("addressSpecificType", Enum.class),
			WriteAddressProperty.instance,
			ReadAddressProperty.instance,
			new CellEditorSupport(new AddressEditorSupport(addressUsage)));

		if (usageColumn != null)
			usageColumn.setLabelProvider(new UsageLabelProvider(getShell(), addressUsage));

		// The viewer filter is kept on the wizard, which must be a ConfigWizard. It is created on
		// first use with this page's usage checker and reused after that; its sort state is reset
		// each time a table is built.
		ConfigWizard wizard = (ConfigWizard) getWizard();
		AddressViewerFilter f = wizard.getAddressFilter();
		if (f == null)
		{
			f = new AddressViewerFilter(addressUsage);
			wizard.setAddressFilter(f);
		}
		f.resetSortState();
		ControlFactory.enableColumnSorting(viewer, f);

		// The layout data belongs to the table's parent composite. A fixed 250-pixel height
		// replaces vertical grabbing, and the table spans two columns.
		GridData gd = (GridData) viewer.getControl().getParent().getLayoutData();
		gd.grabExcessVerticalSpace = false;
		gd.heightHint = 250;
		gd.horizontalSpan = 2;
		return viewer;
	}

	/**
	 * Single-selection, full-row table; subclasses may override this to change the style.
	 */
	protected TableViewer createViewer(Composite parent)
	{
		return controlFactory.createMultiColumnTable(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.SINGLE);
	}

	/**
	 * Empty hook that subclasses may override; nothing in this class calls it.
	 */
	protected void onAddressChanged(Address addr)
	{ /* dummy */}

	/**
	 * Forwards the message to the wizard, which must be a ConfigWizard.
	 */
	protected void setWizardMessage(String message)
	{
		((ConfigWizard) getWizard()).setPageValue(message);
	}

	public final WritableValue<String> getTextValue()
	{
		return filterValue;
	}

	public final WritableValue<Boolean> getEnabledValue()
	{
		return addressModeEnabled;
	}

	public final Address getSelectedAddress()
	{
		return selectedAddress.getValue();
	}
	
	/**
	 * In manual mode a ConfigWizard goes straight to its main page; otherwise the default page
	 * order applies.
	 */
	@Override
	public IWizardPage getNextPage()
	{
		IWizard wizard = getWizard();
		if (wizard instanceof ConfigWizard && !addressModeEnabled.getValue())
			return ((ConfigWizard) wizard).getMainPage();
		return super.getNextPage();
	}
}
