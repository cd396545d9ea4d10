/*
 * Lets the user edit the three patterns of an AddressNamePairPattern (write address, read address,
 * resulting name) and previews the address pairs they produce. The text fields write into
 * WritableValues. validate() rebuilds the pattern, refills the pairs list shown in the preview
 * table, and sets one IStatus observable per field, which the field decorations display. getResult
 * hands back the last pattern that was built without error. A single-thread scheduler shows two
 * timed hints after the dialog area is built and is shut down when the shell is disposed.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotificationType;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;
import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog.Length;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.util.AddressData;
import com.dalrovia.droidcontrol.config.editor.wizards.AddressNamePairException;
import com.dalrovia.droidcontrol.config.editor.wizards.AddressNamePairPattern;
import com.dalrovia.droidcontrol.config.editor.wizards.TextWithPrefix;
import com.dalrovia.knx.GroupAddress;

import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The dialog to edit an AddressNamePairPattern.
 */
public final class AddressNamePairPatternDialog extends BaseMergeDialog {

    /**
     * Current texts of the three pattern fields; the private constructor seeds them and validate
     * reads them.
     */
    private final WritableValue<String> writeAddressName = new WritableValue<>();
    private final WritableValue<String> readAddressName = new WritableValue<>();
    private final WritableValue<String> resultingName = new WritableValue<>();
    /**
     * Per-field validation results shown by the decorations from addDecoration; validate resets
     * all three to OK and then marks at most one field as failed.
     */
    private final WritableValue<IStatus> writeStatus = new WritableValue<>();
    private final WritableValue<IStatus> readStatus = new WritableValue<>();
    private final WritableValue<IStatus> joinedStatus = new WritableValue<>();

    /**
     * Last pattern that was constructed without an AddressNamePairException; a failing validation
     * leaves it unchanged.
     */
    private AddressNamePairPattern pattern;
    /**
     * Rows of the preview table, cleared and rebuilt by every validate that gets past pattern
     * construction.
     */
    private final WritableList<AddressPairRow2> pairs = new WritableList<>();
    private TableViewer pairViewer;
    /**
     * Candidate addresses keyed by id; validate looks up read addresses in it by the prefix parsed
     * from each write address.
     */
    private final Map<String, AddressData> addresses;

    /**
     * One worker thread that runs the delayed hint popups; createDialogArea schedules them and the
     * shell's dispose listener stops it.
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    /*
     * An anchor control for popups.
     */
    Text hintAnchor;

    /**
     * Create the dialog.
     */
    public AddressNamePairPatternDialog(IEclipseContext context, Map<String, AddressData> addresses,
            AddressNamePairPattern pattern) {
        // Unpacks the pattern's address, counterpart and joined patterns into the write, read and
        // resulting name fields.
        this(context, addresses, pattern.getAddressPattern(), pattern.getCounterpartPattern(), pattern.getJoinedPattern());
    }

    /**
     * Create an new dialog where the result will match the given parameter.
     */
    private AddressNamePairPatternDialog(IEclipseContext context, Map<String, AddressData> addresses,
            String writeAddressName, String readAddressName, String resultingName) {
        super(context);
        this.addresses = addresses;
        // Seeds the fields before any control exists; the observables registered below include the
        // three status values and the pairs list as well as these texts.
        this.writeAddressName.setValue(writeAddressName);
        this.readAddressName.setValue(readAddressName);
        this.resultingName.setValue(resultingName);

        // Track observable values
        observables.addObservable(this.writeAddressName);
        observables.addObservable(this.readAddressName);
        observables.addObservable(this.resultingName);
        observables.addObservable(this.writeStatus);
        observables.addObservable(this.readStatus);
        observables.addObservable(this.joinedStatus);
        observables.addObservable(this.pairs);
    }

    @Override
    protected final void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setSize(1024, 600);
    }

    @Override
    protected final Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        getShell().setText(Messages.EditAddressPairPatternDialog_ShellTitle);
        // Calling shutdownNow when the shell is disposed drops any hint still waiting in the
        // executor's queue.
        getShell().addDisposeListener(e -> executor.shutdownNow());
        setTitle(Messages.EditAddressPairPatternDialog_Title);
        setMessage(Messages.EditAddressPairPatternDialog_Message);
        setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$

        // Three grid columns; the preview table below sets horizontalSpan to 3 so it fills a whole
        // row.
        Composite container = controlFactory.createGridContainer2(area, 3);

        // The write address field doubles as hintAnchor, where the first hint and both scheduled
        // hints pop up.
        Text anchor = hintAnchor = controlFactory.createTextField(container, Messages.EditAddressPairPatternDialog_LabelWriteAddress,
                Messages.EditAddressPairPatternDialog_TooltipWriteAddress, writeAddressName);
        addDecoration(anchor, writeStatus);

        // Address Pattern
        addDecoration(controlFactory.createTextField(container, Messages.EditAddressPairPatternDialog_LabelReadAddress,
                Messages.EditAddressPairPatternDialog_TooltipReadAddress, readAddressName), this.readStatus);

        // Name Pattern
        addDecoration(controlFactory.createTextField(container, Messages.EditAddressPairPatternDialog_LabelJoinedAddress,
                Messages.EditAddressPairPatternDialog_TooltipJoinedAddress, resultingName), this.joinedStatus);

        // add listener to trigger UI update from value change
        addValueListeners(writeAddressName, readAddressName, resultingName);

        // Separator
        ControlFactory.createSeparator(container);

        // Table to preview matching addresses
        controlFactory.createTitleLabel(container, Messages.EditAddressPairPatternDialog_LabelPreview);
        // Columns are added in the same order as the five bean properties bound below and as the
        // indices 0 to 4 handled by AddressPairComparator2, so all three must change together.
        pairViewer = controlFactory.createMultiColumnTable(container);
        ((GridData) pairViewer.getTable().getParent().getLayoutData()).horizontalSpan = 3;
        ControlFactory.addColumn(this.pairViewer, 25, Messages.EditAddressPairPatternDialog_LabelColumnWriteAddressName);
        ControlFactory.addColumn(this.pairViewer, 25, Messages.EditAddressPairPatternDialog_LabelColumnReadAddressName);
        ControlFactory.addColumn(this.pairViewer, 25, Messages.EditAddressPairPatternDialog_LabelColumnResultingName);
        ControlFactory.addColumn(pairViewer, 12, Messages.ProfileConnectionsEditor_LabelWriteToColumn);
        ControlFactory.addColumn(pairViewer, 12, Messages.ProfileConnectionsEditor_LabelReadFromColumn);
        // The property names must match the getters of AddressPairRow2, such as
        // getWriteAddressName and getKnxWriteAddress.
        EditorUtils.bindViewerProperties(pairViewer, pairs, BeanProperties.value("writeAddressName", String.class), //$NON-NLS-1$
                BeanProperties.value("readAddressName", String.class), //$NON-NLS-1$
                BeanProperties.value("resultingName", String.class), //$NON-NLS-1$
                BeanProperties.value("knxWriteAddress", GroupAddress.class), //$NON-NLS-1$
                BeanProperties.value("knxReadAddress", GroupAddress.class)); //$NON-NLS-1$
        ControlFactory.enableColumnSorting(pairViewer, new AddressPairComparator2());
        pairViewer.setInput(pairs);

        // show first hint
        NotifierDialog.show(Messages.EditAddressNamePairPatternDialog_NotificationTitleMergeByName,
                Messages.EditAddressNamePairPatternDialog_NotificationMessageMergeByName, NotificationType.HINT, Length.LONG,
                hintAnchor);

        // schedule two more hints
        executor.schedule(new PlaceholdersHintRunnable(this), 10, TimeUnit.SECONDS);
        // Both delays count from these calls, so the placeholder hint appears about 10 seconds and
        // the resulting-name hint about 20 seconds after the dialog area is created.
        executor.schedule(new ResultingNameHintRunnable(this), 20, TimeUnit.SECONDS);

        return area;
    }

    @Override
    protected final boolean hasSameAddressPair() {
        // Returns true as soon as one preview row's read and write AddressData are equal by
        // equals; an empty pairs list gives false.
        for (AddressPairRow2 row : pairs) {
            if (row.getReadAddress().equals(row.getWriteAddress())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final IStatus validate() {
        String writeAddressPattern = this.writeAddressName.getValue();
        String readAddressPattern = this.readAddressName.getValue();
        String resultingNamePattern = this.resultingName.getValue();
        // All three statuses are reset to OK first, so an error that an earlier run marked on a
        // field disappears once that field is valid.
        IStatus ok = ValidationStatus.ok();
        readStatus.setValue(ok);
        writeStatus.setValue(ok);
        joinedStatus.setValue(ok);

        // Validate configuration
        try {
            // The constructor throws AddressNamePairException for an invalid pattern; in that case
            // the code below is skipped, so pattern and the pairs list keep their previous
            // contents.
            pattern = new AddressNamePairPattern(writeAddressPattern, readAddressPattern, resultingNamePattern);

            // Update pairs
            pairs.clear();
            // Each address is tried as the write side. parse returns null when the pattern does
            // not match; otherwise its prefix is taken as the id of the read address and its text
            // as the resulting name. A pair is kept only when the read id differs from the write
            // id, exists in the map and has the same data type (compared with ==). The row's two
            // name columns receive these map keys. Example: if parse gives prefix "b" for key "a",
            // and "b" is present with the same data type, a row (a, b, text) is added.
            for (String addressId : addresses.keySet()) {
                AddressData writeAddress = addresses.get(addressId);
                TextWithPrefix p = pattern.parse(writeAddress);
                if (p != null) { // may be null if pattern does not match
                    String baseAddressId = p.prefix;
                    if (!addressId.equals(baseAddressId) && addresses.containsKey(baseAddressId)) {
                        AddressData readAddress = addresses.get(baseAddressId);
                        if (writeAddress.getDataType() == readAddress.getDataType()) {
                            pairs.add(new AddressPairRow2(addressId, baseAddressId, p.text, writeAddress, readAddress));
                        }
                    }
                }
            }

            return ok;
        } catch (AddressNamePairException e) {
            // Validation failed
            IStatus e2 = ValidationStatus.error(Messages.EditAddressPairPatternDialog_ErrorValidation);
            // The exception's location picks the field to mark: ADDRESS marks the write field,
            // COUNTERPART the read field, JOINED the resulting name field. Any other location
            // marks no field, yet the error is still returned.
            switch (e.getLocation()) {
                case ADDRESS:
                    writeStatus.setValue(e2);
                    break;
                case COUNTERPART:
                    readStatus.setValue(e2);
                    break;
                case JOINED:
                    joinedStatus.setValue(e2);
                    break;
                default:
                    break;
            }
            return e2;
        }
    }

    /**
     * Attaches a decoration at the top left of the text field that follows the given status
     * observable, using the field's parent as the decoration's composite.
     */
    private static void addDecoration(Text text, IObservableValue<IStatus> observable) {
        ControlDecorationSupport.create(new TextValidationStatusProvider2(observable, text), SWT.TOP | SWT.LEFT,
                text.getParent());
    }

    @Override
    protected final Object getResult() {
        // Null if validation has never succeeded, since pattern is only assigned when construction
        // does not throw.
        return this.pattern;
    }
}
