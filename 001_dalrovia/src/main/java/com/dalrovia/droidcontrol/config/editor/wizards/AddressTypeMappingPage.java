/*
 * A wizard page that loads group addresses from a file and marks each one as new or as clashing
 * with the profile's existing addresses. The addresses are shown in a filterable checkbox table,
 * where the user picks which to import and assigns data types. createContents must run before
 * importFile, because importFile fills the static addressTable that createContents builds. Check
 * marks live in checkedStates, keyed by AddressData, and restoreCheckedStates writes them back
 * onto rows after a refresh. validate needs at least one checked address and a data type on every
 * checked one. beforeFinish hands the checked addresses to AddressImportWizard.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.util.AddressData;
import com.dalrovia.droidcontrol.config.editor.util.AddressParser;
import com.dalrovia.droidcontrol.config.editor.util.CsvAddressParser;
import com.dalrovia.droidcontrol.config.editor.util.KnxProjectParser;
import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxDataType;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressTypeMappingPage extends AbstractWizardPage implements FinishAwarePage {

    static final Logger log = LoggerFactory.getLogger(AddressTypeMappingPage.class);

    private final Profile config;

    /**
     * This is null until a file has been imported, and validate reports an error while it is null.
     */
    private WritableList<AddressData> addresses;

    /**
     * Holds the text of the filter field. Each change reaches ValueChangeListener, which is
     * registered in createContents.
     */
    private final WritableValue<String> filterValue = new WritableValue();

    /**
     * Holds the type picked in the combo for the assign-type button. It is preset to BOOLEAN in
     * createContents and registered with the shared ObservablesManager, so it is disposed when
     * runWizard disposes the observables.
     */
    private final WritableValue<KnxDataType> dataTypeValue = new WritableValue();

    /**
     * A missing key counts as unchecked. Lookups depend on how AddressData implements equals and
     * hashCode.
     */
    final HashMap<AddressData, Boolean> checkedStates = new HashMap<AddressData, Boolean>();

    /**
     * Being static, the table is shared by every instance of this page, which lets the static
     * helpers reach it. It is assigned in createContents, and every method that reads it depends
     * on that having run.
     */
    static CheckboxTableViewer addressTable;

    Text filterText;

    private Button importAllButton;

    private Button importNoneButton;

    Button importSelectionButton;

    private Button typeButton;

    /**
     * This panel holds the uncertain-data-type hint. validate collapses it to zero height when no
     * address has an uncertain type.
     */
    private Composite warningComposite;


    public AddressTypeMappingPage(IEclipseContext context, Profile config, ObservablesManager observables, String title,
            String description) {
        super(context, observables, title, false);
        this.config = config;
        setTitle(title);
        setMessage(description);

        // Registering the value means the wizard's observables manager disposes it with the
        // others.
        observables.addObservable(dataTypeValue);
    }


    /**
     * Returns false for a null file, for a load cancelled in the progress dialog, or for a load
     * that produced no addresses. On false, AddressImportWizard closes its dialog.
     */
    public final boolean importFile(File file) {
        if(file == null) {
            return false;
        }

        List<AddressData> importedAddresses = new ArrayList<AddressData>();
        // Check marks from an earlier import are dropped before the new load starts.
        checkedStates.clear();

        Display display = new Shell().getDisplay();
        // The runnable gets the list to fill and a Display from a newly created Shell. The
        // addresses it collects are read from importedAddresses after the dialog returns.
        FileLoadRunnable fileLoadRunnable = new FileLoadRunnable(this, file, importedAddresses, display);
        try {
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
            // The first argument forks the runnable onto a separate thread, and the second makes
            // it cancellable. The call blocks until the runnable ends.
            dialog.run(true, true, fileLoadRunnable);
        }
        catch(InvocationTargetException e) {
            // There is no return here, so the method carries on with whatever addresses the loader
            // added before it failed.
            log.error("InvocationTargetException while parsing", e);
        }
        catch(InterruptedException e) {
            // Cancelling in the progress dialog arrives here as InterruptedException, and the
            // import counts as not done.
            log.debug("Interrupted while parsing", e);
            // Cancelled
            return false;
        }

        // An empty result returns false, which makes the wizard close its dialog.
        if(importedAddresses.isEmpty()) {
            return false;
        }

        // Statuses must be set before the table is bound, because checkNewAddresses reads them
        // from the table rows.
        computeStatuses(importedAddresses);

        // Setup binding
        this.addresses = new WritableList<AddressData>(importedAddresses, AddressData.class);
        // Registered so the list is disposed along with the wizard's other observables.
        observables.addObservable(addresses);
        addressTable.setInput(addresses);
        // This has to follow setInput, because checkNewAddresses walks the table items that
        // setInput creates.
        checkNewAddresses();
        updatePageState();

        // Register selection listener after everything is populated
        addressTable.addPostSelectionChangedListener(new ViewerSelectionListener(this));

        return true;
    }


    /**
     * Gives each imported address one of three statuses. It is GROUP_ADDRESS_IN_USE when its group
     * address equals the read or write address of any KnxDataPoint in the profile. Otherwise it is
     * ADDRESS_NAME_IN_USE when any profile address has the same name, and otherwise it is
     * ADDRESS_NEW. Example: an imported address whose group address is a data point's write
     * address, and whose name is also taken, gets GROUP_ADDRESS_IN_USE, because the group-address
     * loop runs first.
     */
    private void computeStatuses(List<AddressData> points) {
        for(AddressData ap : points) {
            AddressData.Status status;

            AddressData point = ap;
            // Either loop jumps out of this labelled block as soon as it finds a status. Reaching
            // the end of the block means no clash was found.
            check_current:
            {
                for(Address address : config.getAddresses()) {
                    // Only data points have group addresses
                    if(!(address instanceof KnxDataPoint)) {
                        continue;
                    }

                    // Check the group addresses
                    KnxDataPoint dp = (KnxDataPoint)address;
                    GroupAddress newAddress = point.getAddress();
                    GroupAddress newReadAddress = dp.getReadAddress();
                    GroupAddress newWriteAddress = dp.getWriteAddress();
                    // A null read or write address is skipped rather than compared. && binds
                    // tighter than ||, so each half checks its own null.
                    if(newReadAddress != null && newReadAddress.equals(newAddress)
                            || newWriteAddress != null && newWriteAddress.equals(newAddress)) {
                        status = AddressData.Status.GROUP_ADDRESS_IN_USE;
                        // The status of address in use takes precedence - break early
                        break check_current;
                    }
                }

                for(Address address : config.getAddresses()) {
                    // Check the name
                    if(address.getName().equals(point.getName())) {
                        status = AddressData.Status.ADDRESS_NAME_IN_USE;
                        break check_current;
                    }
                }

                status = AddressData.Status.ADDRESS_NEW;
            }

            point.setStatus(status);
        }
    }


    /**
     * Pre-checks the rows whose status is ADDRESS_NEW and that already have a data type. All other
     * rows are left as they are. It walks the table items, so it visits only the rows the viewer
     * currently shows.
     */
    private void checkNewAddresses() {
        // Check all new addresses that have a data type
        TableItem[] items = addressTable.getTable().getItems();
        for(TableItem item : items) {
            AddressData point = (AddressData) item.getData();

            // A new address without a data type stays unchecked, because validate rejects any
            // checked address that lacks one.
            if(point.getDataType() == null) {
                continue;
            }

            if(point.getStatus() == AddressData.Status.ADDRESS_NEW) {
                item.setChecked(true);
                checkedStates.put((AddressData) item.getData(), true);
            }
        }
    }


    @Override
    protected final void createContents(Composite parent) {
        Composite buttonBox = controlFactory.createPanel(parent, 3, true);
        buttonBox.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 3, 1));

        importAllButton = controlFactory.createPanelButton(buttonBox, Messages.AddressTypeMappingPage_ButtonImportAll, (Image) null);
        importAllButton.addSelectionListener(new SelectAllListener(this));

        importNoneButton = controlFactory.createPanelButton(buttonBox, Messages.AddressTypeMappingPage_ButtonImportNone, (Image) null);
        importNoneButton.addSelectionListener(new DeselectAllListener(this));

        importSelectionButton = controlFactory.createPanelButton(buttonBox, Messages.AddressTypeMappingPage_ButtonImportSelection, (Image) null);
        importSelectionButton.addSelectionListener(new ToggleListener(this));

        // Filter box
        Composite filterPanel = controlFactory.createGridContainer(parent, 2);
        GridData filterLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        // The filter panel spans three columns, as the button and warning panels do through their
        // GridData span argument.
        filterLayoutData.horizontalSpan = 3;
        filterPanel.setLayoutData(filterLayoutData);

        filterText = controlFactory.createTextField(filterPanel,
                Messages.AddressTypeMappingPage_LabelAddressFilter,
                Messages.AddressTypeMappingPage_ToolTipAddressFilter,
                filterValue);
        // The filter is created here but bound to the table only once the table exists.
        AddressFilter filter = new AddressFilter(this);

        // Table
        addressTable = controlFactory.createCheckboxTable(parent);
        ControlFactory.addColumn(addressTable, 8, Messages.AddressTypeMappingPage_LabelColumnImport);
        ControlFactory.addColumn(addressTable, 30, Messages.AddressTypeMappingPage_LabelColumnName);
        ControlFactory.addColumn(addressTable, 8, Messages.AddressTypeMappingPage_LabelColumnAddress);
        // The column is kept so the data type column can get its own label provider and editing
        // support below.
        TableViewerColumn typeColumn = ControlFactory.addColumn(addressTable, 24, Messages.AddressTypeMappingPage_LabelColumnDataType);
        ControlFactory.addColumn(addressTable, 30, Messages.AddressTypeMappingPage_LabelColumnStatus);

        // Fill the page so the table can resize dynamically
        addressTable.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

        addressTable.setLabelProvider(new ColumnTextProvider());
        // ObservableListContentProvider follows the WritableList set in importFile, so changes to
        // that list show up as rows without calling setInput again.
        addressTable.setContentProvider(new ObservableListContentProvider());
        // Content binding is in the methods above
        controlFactory.bindTableFilter(filterText, addressTable, filter);
        filterValue.addValueChangeListener(new ValueChangeListener(this));

        // Only the data type column is editable
        DataTypeLabelProvider labelProvider = new DataTypeLabelProvider();
        typeColumn.setLabelProvider(labelProvider);

        DataTypeEditingSupport editingSupport = new DataTypeEditingSupport(this, typeColumn.getViewer(), this);
        typeColumn.setEditingSupport(editingSupport);

        AddressSorter sorter = AddressSorter.create(context);
        ControlFactory.enableColumnSorting(addressTable, sorter);

        // Type selection
        Composite typePanel = controlFactory.createPanel(parent, 2, true);
        GridData panelLayoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 3, 1);
        typePanel.setLayoutData(panelLayoutData);

        DataTypeSelectionListener comboListener = new DataTypeSelectionListener(this);
        // The value is preset before the combo is created, so the combo starts on BOOLEAN.
        dataTypeValue.setValue(KnxDataType.BOOLEAN);
        typeButton = controlFactory.createComboWithButton(typePanel, KnxDataType.class, dataTypeValue,
                Messages.AddressTypeMappingPage_ButtonAssignType, null, comboListener).getButton();
        setButtonLayoutData(typeButton);

        typeButton.addSelectionListener(new RefreshSelectionListener(this));

        // SelectionChangeListener receives typeButton, so it can act on the assign button as well
        // as on the page.
        addressTable.addSelectionChangedListener(new SelectionChangeListener(this, typeButton));
        addressTable.addCheckStateListener(new CheckStateListener(this));

        // Nothing is selected yet, so the toggle button starts disabled. updateImportButtonText
        // then labels it Import selection, because areAllSelectedChecked returns false for an
        // empty selection.
        importSelectionButton.setEnabled(!addressTable.getSelection().isEmpty());
        updateImportButtonText();

        // Warning
        warningComposite = controlFactory.createGridContainer(parent, 2);
        // The layout data set here is the GridData whose heightHint validate switches between 0
        // and SWT.DEFAULT.
        warningComposite.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 3, 1));

        ControlFactory.createSeparator(warningComposite);

        Label warningIcon = new Label(warningComposite, SWT.NONE);
        warningIcon.setImage(Images.getImage("famfamfam/help.png")); //$NON-NLS-1$
        Label warningLabel = new Label(warningComposite, SWT.WRAP);
        warningLabel.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        warningLabel.setText(Messages.AddressTypeMappingPage_WarningDataTypesUncertain);
    }


    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        addressTable.refresh();
        filterText.setFocus();
    }


    /**
     * Refreshes the table, puts the stored check states back on its rows (filtering re-creates
     * them) and updates the page state and the import button text.
     */
    final void updateSelectionState() {
        addressTable.refresh();
        restoreCheckedStates(this);
        updatePageState();
        // This step reads the rows' checkbox flags, so it must come after restoreCheckedStates.
        updateImportButtonText();
    }


    /**
     * The assign-type button acts on the selected rows, so it is enabled only while a row is
     * selected.
     */
    final void updateTypeButtonState() {
        typeButton.setEnabled(!addressTable.getSelection().isEmpty());
    }


    /**
     * The button reads Don't import selection only when there is a selection and every selected
     * row is checked. Example: two selected rows with one checked gives Import selection.
     */
    final void updateImportButtonText() {
        boolean areAllSelectedChecked = areAllSelectedChecked();
        String buttonText = areAllSelectedChecked ?
                Messages.AddressTypeMappingPage_ButtonDontImportSelection : Messages.AddressTypeMappingPage_ButtonImportSelection;
        importSelectionButton.setText(buttonText);
    }


    /**
     * Static because it works on the static table. It reads the rows' visible checkbox flags, not
     * checkedStates, and an empty selection yields false.
     */
    static boolean areAllSelectedChecked() {
        boolean areAllSelectedChecked;
        TableItem[] selection = addressTable.getTable().getSelection();
        if(selection.length == 0) {
            areAllSelectedChecked = false;
        }
        else {
            areAllSelectedChecked = true;
            for(TableItem i : selection) {
                if(!i.getChecked()) {
                    areAllSelectedChecked = false;
                }
            }
        }
        return areAllSelectedChecked;
    }


    /**
     * Writes both the visible checkbox and checkedStates, so the mark survives the next refresh
     * and any filtering.
     */
    protected final void setSelectedChecked(boolean checked) {
        TableItem[] selection = addressTable.getTable().getSelection();
        for(TableItem item : selection) {
            item.setChecked(checked);
            AddressData addressData = (AddressData) item.getData();
            checkedStates.put(addressData, checked);
        }
    }


    @Override
    protected final IStatus validate() {
        if(addresses == null) {
            // Nothing imported yet
            return ValidationStatus.error(Messages.AddressTypeMappingPage_ErrorNoAddressesImported);
        }

        boolean hasImportedAddresses = false;
        boolean hasUncertainDataTypes = false;
        for(AddressData point : addresses) {
            // A null entry means the row was never touched and counts as not imported. Unboxing
            // the null directly would throw.
            boolean imported = checkedStates.get(point) == null ? false : checkedStates.get(point);
            if(imported) {
                hasImportedAddresses = true;
            }

            if(point.getDataType() != null) {
                if(point.isDatatypeUncertain()) {
                    hasUncertainDataTypes = true;
                }
            }
            else if(imported) {
                return ValidationStatus.error(Messages.AddressTypeMappingPage_ErrorAssignDataTypes);
            }
        }

        if(!hasImportedAddresses) {
            return ValidationStatus.error(Messages.AddressTypeMappingPage_ErrorSelectDataTypes);
        }

        // Set size of the warning panel
        GridData layoutData = (GridData) warningComposite.getLayoutData();
        // SWT.DEFAULT lets the panel take its natural height, while 0 hides it.
        int height = hasUncertainDataTypes ? SWT.DEFAULT : 0;
        // The parent is re-laid out only when the height hint actually changes.
        if(layoutData.heightHint != height) {
            layoutData.heightHint = height;
            warningComposite.getParent().layout();
        }

        return ValidationStatus.ok();
    }


    /**
     * <p>Passes the checked addresses to the wizard and lets it refresh the grouping page.</p>
     */

    @Override
    public final void beforeFinish() {
        // The cast holds only while this page belongs to an AddressImportWizard.
        AddressImportWizard wizard = (AddressImportWizard) getWizard();

        List<AddressData> selectedAddresses = new ArrayList<AddressData>();
        // Collect the checked addresses
        for(Map.Entry<AddressData, Boolean> entry : checkedStates.entrySet()) {
            // Only entries set to true are collected. Their order follows the HashMap, not the
            // table.
            if(entry.getValue()) {
                selectedAddresses.add(entry.getKey());
            }
        }

        // The addresses are passed first, so the grouping page already has its input when
        // refreshGroups runs.
        wizard.setAddresses(selectedAddresses);

        wizard.refreshGroups();
    }


    /**
     * <p>Finds the table row that shows the given address.</p>
     */

    static TableItem findTableItem(AddressData address) {
        // A linear search over the rows the table currently holds, compared with equals. It
        // returns null when the address has no row, for example when the filter hides it.
        TableItem[] items = addressTable.getTable().getItems();
        for(TableItem item : items) {
            Object data = item.getData();
            if(data != null && data.equals(address)) {
                return item;
            }
        }
        return null;
    }


    /**
     * <p>Picks the parser by the file extension; {@code null} for unsupported files.</p>
     */

    static AddressParser createParser(File file) {
        // The returned extension is compared exactly, dot included. Any other extension, or a
        // difference in letter case, gives null.
        String extension = EditorUtils.getFileExtension(file);
        if(extension.equals(".csv")) {
            return new CsvAddressParser();
        }
        if(extension.equals(".knxproj")) {
            return new KnxProjectParser();
        }
        return null;
    }


    /**
     * <p>Appends the group address to every name that occurs more than once.</p>
     */

    static void makeNamesUnique(List<AddressData> importedAddresses) {
        // The first pass maps each name to whether it was seen before, so a name's flag becomes
        // true on its second occurrence. The second pass renames every holder of such a name, the
        // first occurrence included. Example: two addresses named Light both get their group
        // address appended in parentheses, while a name used once is left unchanged.
        HashMap<String, Boolean> duplicates = new HashMap<String, Boolean>();
        for(AddressData point : importedAddresses) {
            String name = point.getName();
            duplicates.put(name, duplicates.containsKey(name));
        }

        for(AddressData point : importedAddresses) {
            String name = point.getName();
            if(duplicates.get(name)) {
                point.setName(String.format("%s (%s)", name, point.getAddress()));
            }
        }
    }


    /**
     * <p>Sets the check boxes of all rows from the stored checked states.</p>
     */

    static void restoreCheckedStates(AddressTypeMappingPage page) {
        // A missing entry unchecks the row, so rows that were never checked stay clear after a
        // refresh.
        TableItem[] items = addressTable.getTable().getItems();
        for(TableItem item : items) {
            AddressData point = (AddressData) item.getData();
            item.setChecked(page.checkedStates.get(point) == null ? false : page.checkedStates.get(point));
        }
    }


    /**
     * This helper is for callers that hold only the page. Unlike updateSelectionState, it does not
     * write the stored check marks back onto the rows.
     */
    static void refreshPage(AddressTypeMappingPage page) {
        page.updatePageState();
        page.updateImportButtonText();
        addressTable.refresh();
    }
}
