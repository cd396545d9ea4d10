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
import com.dalrovia.droidcontrol.config.editor.wizards.AddressNamePairMatch;
import com.dalrovia.droidcontrol.config.editor.wizards.AddressNamePairPattern2;
import com.dalrovia.knx.GroupAddress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The dialog to edit an {@link AddressNamePairPattern2}: the group address patterns of the write and
 * the read address that are joined into one address. The preview lists the pairs the pattern joins
 * when the dialog is confirmed. Patterns used often can be chosen from presets, which the user may
 * edit; the defaults come from {@link Messages#EditReadWriteAddressPatternDialog_DefaultAddressPatterns}.
 * Presets are written as "write pattern, read pattern" entries separated by ";", for example
 * "#1/#2/#3, #1/#2/#3+1".
 */
public final class EditReadWriteAddressPatternDialog extends BaseMergeDialog<AddressNamePairPattern2> {

    private static final Logger LOG = LoggerFactory.getLogger(EditReadWriteAddressPatternDialog.class);

    /** Preference node and key of the presets edited by the user. */
    private static final String PREFERENCES_NODE = "com.dalrovia.droidcontrol.config.editor"; //$NON-NLS-1$
    /**
     * Key under PREFERENCES_NODE in the instance scope; while nothing is stored, the defaults from
     * Messages apply.
     */
    private static final String PRESETS_KEY = "readWriteAddressPatterns"; //$NON-NLS-1$

    /**
     * ";" separates presets, "," the write from the read pattern. A pattern that contains a comma
     * splits into more than two parts and is dropped by loadPresets().
     */
    private static final String PRESET_SEPARATOR = ";"; //$NON-NLS-1$
    private static final String PATTERN_SEPARATOR = ","; //$NON-NLS-1$

    /**
     * Editable patterns of the write and the read group address, each paired with a status that
     * drives its field decoration.
     */
    private final WritableValue<String> writePattern = new WritableValue<>("", String.class); //$NON-NLS-1$
    private final WritableValue<String> readPattern = new WritableValue<>("", String.class); //$NON-NLS-1$
    /**
     * Both start empty; validate() sets them on every run.
     */
    private final WritableValue<IStatus> writeStatus = new WritableValue<>();
    private final WritableValue<IStatus> readStatus = new WritableValue<>();

    /** The presets as shown in the combo, and the chosen one. */
    private final WritableList<String> presets = new WritableList<>();
    /**
     * Setting it fills both pattern fields through PresetSelectionListener.
     */
    private final WritableValue<String> selectedPreset = new WritableValue<>();

    /**
     * The last pattern that parsed; null after a parse error or before any was checked.
     */
    private AddressNamePairPattern2 pattern;
    /**
     * Rebuilt from scratch on each validate() run.
     */
    private final WritableList<AddressPairRow2> pairs = new WritableList<>();
    private final Map<String, AddressData> addresses;

    /**
     * A single thread runs the delayed hints; they may fire after the dialog has closed, so each
     * hint checks the shell first.
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    /** The anchor control for the hint popups. */
    Text hintAnchor;

    /**
     * Create the dialog.
     *
     * @param context the Eclipse context
     * @param addresses the addresses to join, by name
     * @param pattern the pattern the dialog starts with, may be null
     */
    public EditReadWriteAddressPatternDialog(IEclipseContext context, Map<String, AddressData> addresses,
            AddressNamePairPattern2 pattern) {
        super(context);
        this.addresses = addresses;
        // Without a starting pattern both fields stay empty.
        if (pattern != null) {
            writePattern.setValue(pattern.getWritePattern());
            readPattern.setValue(pattern.getReadPattern());
        }
        // Presets are read before any control exists, so the combo starts filled.
        loadPresets();

        // Track observable values
        observables.addObservable(writePattern);
        observables.addObservable(readPattern);
        observables.addObservable(writeStatus);
        observables.addObservable(readStatus);
        observables.addObservable(presets);
        observables.addObservable(selectedPreset);
        observables.addObservable(pairs);
    }

    @Override
    protected final void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setSize(1024, 600);
    }

    @Override
    protected final Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        getShell().setText(Messages.EditReadWriteAddressPatternDialog_ShellTitle);
        setTitle(Messages.EditReadWriteAddressPatternDialog_Title);
        setMessage(Messages.EditReadWriteAddressPatternDialog_Message);
        setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$

        // Three columns; the preset panel and the preview table span all three.
        Composite container = controlFactory.createGridContainer2(area, 3);

        // Presets: label, combo and the button to edit them
        Composite presetPanel = controlFactory.createPanel(container, 4);
        presetPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        controlFactory.createCollectionCombo(presetPanel, Messages.EditReadWriteAddressPatternDialog_LabelPreset,
                Messages.EditReadWriteAddressPatternDialog_ToolTipPreset, presets, selectedPreset, false);
        Button editPresets = controlFactory.createButton(presetPanel,
                Messages.EditReadWriteAddressPatternDialog_ButtonEditPresets);
        editPresets.addSelectionListener(new EditPresetsListener());
        // Choosing a preset overwrites whatever was typed in both pattern fields.
        selectedPreset.addValueChangeListener(new PresetSelectionListener());

        // The write pattern field also serves as the anchor for every hint popup.
        Text anchor = hintAnchor = controlFactory.createTextField(container,
                Messages.EditReadWriteAddressPatternDialog_LabelWriteAddress,
                Messages.EditReadWriteAddressPatternDialog_ToolTipWriteAddress, writePattern);
        addDecoration(anchor, writeStatus);
        addDecoration(controlFactory.createTextField(container, Messages.EditReadWriteAddressPatternDialog_LabelReadAddress,
                Messages.EditReadWriteAddressPatternDialog_ToolTipReadAddress, readPattern), readStatus);

        // add listener to trigger UI update from value change
        addValueListeners(writePattern, readPattern);

        // Separator
        ControlFactory.createSeparator(container);

        // Table to preview the joined addresses
        controlFactory.createTitleLabel(container, Messages.EditAddressPairPatternDialog_LabelPreview);
        TableViewer pairViewer = controlFactory.createMultiColumnTable(container);
        ((GridData) pairViewer.getTable().getParent().getLayoutData()).horizontalSpan = 3;
        ControlFactory.addColumn(pairViewer, 25, Messages.EditReadWriteAddressPatternDialog_LabelWriteAddressName);
        ControlFactory.addColumn(pairViewer, 25, Messages.EditReadWriteAddressPatternDialog_LabelReadAddressName);
        ControlFactory.addColumn(pairViewer, 25, Messages.EditReadWriteAddressPatternDialog_LabelAddressName);
        ControlFactory.addColumn(pairViewer, 12, Messages.ProfileConnectionsEditor_LabelWriteToColumn);
        ControlFactory.addColumn(pairViewer, 12, Messages.ProfileConnectionsEditor_LabelReadFromColumn);
        // Property names must match the getters in AddressPairRow2, in the same order as the
        // columns added above.
        EditorUtils.bindViewerProperties(pairViewer, pairs, BeanProperties.value("writeAddressName", String.class), //$NON-NLS-1$
                BeanProperties.value("readAddressName", String.class), //$NON-NLS-1$
                BeanProperties.value("resultingName", String.class), //$NON-NLS-1$
                BeanProperties.value("knxWriteAddress", GroupAddress.class), //$NON-NLS-1$
                BeanProperties.value("knxReadAddress", GroupAddress.class)); //$NON-NLS-1$
        // Column indices in the comparator follow the order in which columns are added here.
        ControlFactory.enableColumnSorting(pairViewer, new AddressPairComparator2());
        // The preview shows the pairs list, which each validate() run clears and refills.
        pairViewer.setInput(pairs);

        // show first hint
        NotifierDialog.show(Messages.EditReadWriteAddressPatternDialog_NotificationTitleMergeByPattern,
                Messages.EditReadWriteAddressPatternDialog_NotificationMessageMergeByPattern, NotificationType.HINT,
                Length.LONG, hintAnchor);

        // schedule two more hints
        executor.schedule(new HintRunnable(Messages.EditReadWriteAddressPatternDialog_NotificationTitlePlaceholdersWildcards,
                Messages.EditReadWriteAddressPatternDialog_NotificationMessagePlaceholdersWildcards), 10, TimeUnit.SECONDS);
        // Both delays count from the same moment, so this hint comes 10 seconds after the previous
        // one; the single thread never runs them at once.
        executor.schedule(new HintRunnable(Messages.EditReadWriteAddressPatternDialog_NotificationTitlePatternPresets,
                Messages.EditReadWriteAddressPatternDialog_NotificationMessagePatternPresets), 20, TimeUnit.SECONDS);

        return area;
    }

    @Override
    protected final boolean hasSameAddressPair() {
        // True as soon as any pair joins an address with itself; an empty preview gives false.
        for (AddressPairRow2 row : pairs) {
            if (row.getReadAddress().equals(row.getWriteAddress())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final IStatus validate() {
        IStatus ok = ValidationStatus.ok();
        // Every field is reset to OK first, so only the failing field ends up marked.
        writeStatus.setValue(ok);
        readStatus.setValue(ok);
        // The preview is emptied before parsing, so a failed parse leaves it empty instead of
        // showing the pairs of the previous pattern.
        pairs.clear();

        try {
            // The constructor takes the read pattern first and the write pattern second, the
            // reverse of the field order.
            pattern = new AddressNamePairPattern2(readPattern.getValue().trim(), writePattern.getValue().trim());
        } catch (AddressNamePairException e) {
            // getResult() then returns null rather than the last pattern that parsed.
            pattern = null;
            IStatus error = ValidationStatus.error(Messages.EditAddressPairPatternDialog_ErrorValidation);
            // Each pattern alone tells which field is wrong; if both are valid alone, their formats
            // differ and both are marked.
            boolean writeValid = isValidPattern(writePattern.getValue().trim());
            boolean readValid = isValidPattern(readPattern.getValue().trim());
            // Write valid, read invalid: only read is marked. Both invalid: both marked. Both
            // valid alone: both marked, as they do not fit together.
            writeStatus.setValue(writeValid && readValid || !writeValid ? error : ok);
            readStatus.setValue(writeValid && readValid || !readValid ? error : ok);
            return error;
        }

        // The same pairs as the batch merge of the grouping page: each address joins one pair at
        // most.
        Set<AddressData> taken = new HashSet<>();
        // Every read address is tried against every write address in the map's iteration order,
        // which decides the winner when an address could match several. An address may meet itself
        // here; hasSameAddressPair() reports such a pair.
        for (AddressData read : addresses.values()) {
            for (AddressData write : addresses.values()) {
                AddressNamePairMatch match;
                // The type check and the taken set come first, so match() is not called for
                // addresses already paired; match is assigned only when that call runs.
                if (read.getDataType() == write.getDataType() && !taken.contains(write) && !taken.contains(read)
                        && (match = pattern.match(read, write)) != null) {
                    // Both sides are marked, so neither joins a second pair, as read or as write.
                    taken.add(write);
                    taken.add(read);
                    pairs.add(new AddressPairRow2(match.getWriteName(), match.getReadName(), match.text,
                            match.writeData, match.readData));
                }
            }
        }
        return ok;
    }

    /**
     * Checks one pattern by using it as both read and write pattern, so a mismatch between two
     * patterns cannot arise.
     */
    private static boolean isValidPattern(String value) {
        try {
            new AddressNamePairPattern2(value, value);
            return true;
        } catch (AddressNamePairException e) {
            return false;
        }
    }

    /**
     * Puts a status decoration at the top left of the text field, inside its parent composite.
     */
    private static void addDecoration(Text text, IObservableValue<IStatus> observable) {
        ControlDecorationSupport.create(new TextValidationStatusProvider2(observable, text), SWT.TOP | SWT.LEFT,
                text.getParent());
    }

    @Override
    protected final AddressNamePairPattern2 getResult() {
        // The last pattern that parsed successfully, or null.
        return this.pattern;
    }

    @Override
    protected void dispose() {
        // Hints still waiting are dropped with the dialog.
        executor.shutdownNow();
        super.dispose();
    }

    /* ======= presets ============================================================================= */

    private static Preferences preferences() {
        return InstanceScope.INSTANCE.getNode(PREFERENCES_NODE);
    }

    /**
     * The presets edited by the user, or the default ones.
     */
    private static String readPresets() {
        // The default applies only while no value is stored; once the user saves presets, even an
        // empty text replaces the defaults.
        return preferences().get(PRESETS_KEY, Messages.EditReadWriteAddressPatternDialog_DefaultAddressPatterns);
    }

    private static void writePresets(String value) {
        Preferences preferences = preferences();
        // put() only changes the node in memory; flush() writes it to the backing store. If the
        // flush fails, it is logged and the in-memory value still serves this session.
        preferences.put(PRESETS_KEY, value);
        try {
            preferences.flush();
        } catch (BackingStoreException e) {
            LOG.warn("Could not store the address pattern presets", e); //$NON-NLS-1$
        }
    }

    /**
     * Fills the combo from the stored presets; entries without two patterns are skipped.
     */
    private void loadPresets() {
        List<String> entries = new ArrayList<>();
        String value = readPresets();
        if (value != null) {
            // An empty text gives one empty entry, which is skipped, so the combo stays empty.
            for (String entry : value.split(PRESET_SEPARATOR)) {
                String[] parts = entry.split(PATTERN_SEPARATOR);
                // " #1/#2/#3 , #1/#2/#3+1 " becomes "#1/#2/#3, #1/#2/#3+1"; "a," (one part), ",b"
                // (empty write side) and "a,b,c" (three parts) are skipped.
                if (parts.length == 2 && !parts[0].trim().isEmpty() && !parts[1].trim().isEmpty()) {
                    // Stored as comma plus one space, the form applyPreset() splits again.
                    entries.add(parts[0].trim() + PATTERN_SEPARATOR + " " + parts[1].trim()); //$NON-NLS-1$
                }
            }
        }
        // The list is refilled in place, since the combo was bound to this instance.
        presets.clear();
        presets.addAll(entries);
    }

    /**
     * Puts the patterns of the chosen preset into the fields.
     */
    void applyPreset(String preset) {
        // The null set by editPresets() leaves the fields as they are.
        if (preset == null) {
            return;
        }
        // Combo entries always hold exactly one comma with non-empty sides, as loadPresets() built
        // them, so both parts exist.
        String[] parts = preset.split(PATTERN_SEPARATOR);
        writePattern.setValue(parts[0].trim());
        readPattern.setValue(parts[1].trim());
    }

    /**
     * Lets the user edit the presets as text.
     */
    void editPresets() {
        InputDialog input = new InputDialog(getShell(), Messages.EditReadWriteAddressPatternDialog_ButtonEditPresets,
                Messages.EditReadWriteAddressPatternDialog_LabelPreset, readPresets(), null);
        if (input.open() == Window.OK) {
            writePresets(input.getValue());
            // The selection is cleared before the list is reloaded, so it never points at a preset
            // that may have gone; null leaves the fields untouched.
            selectedPreset.setValue(null);
            loadPresets();
        }
    }

    private final class PresetSelectionListener implements IValueChangeListener<String> {
        @Override
        public void handleValueChange(ValueChangeEvent<? extends String> event) {
            applyPreset(event.diff.getNewValue());
        }
    }

    private final class EditPresetsListener extends SelectionAdapter {
        @Override
        public void widgetSelected(SelectionEvent e) {
            editPresets();
        }
    }

    /**
     * Delayed hint, shown only while the dialog shell is still open.
     */
    private final class HintRunnable implements Runnable {
        private final String title;
        private final String message;

        HintRunnable(String title, String message) {
            this.title = title;
            this.message = message;
        }

        @Override
        public void run() {
            // Runs on the executor thread, after the dialog may already have closed.
            Shell shell = getShell();
            // getShell() returns null once the dialog has closed, and a disposed shell leaves the
            // hint without a live dialog.
            if (shell != null && !shell.isDisposed()) {
                NotifierDialog.show(title, message, NotificationType.HINT, Length.LONG, hintAnchor);
            }
        }
    }
}
