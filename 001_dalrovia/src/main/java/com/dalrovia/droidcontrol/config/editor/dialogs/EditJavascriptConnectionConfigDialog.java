/*
 * Edits a JavaScript connection configuration in a dialog. The constructor copies the given config
 * and its entries into observable holders. createContent builds the code editor, the entry table
 * and the buttons, and binds them; the listener classes in this package then act on the
 * package-private fields directly. The script itself lives in a file reached through
 * ConnectionCodeResource. okPressed syncs the fields, merges with that file, checks mandatory
 * values and runs the script through ScriptValidator before closing, and getResult builds the
 * final config through createConfig. The flags codeEdited and codeInFile, set here and by the
 * listeners, decide whether code is rewritten and whether the editor is hidden.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConfigEntry;
import com.dalrovia.droidcontrol.config.ConnectionConfig.Protocol;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.JavascriptAddressConfig;
import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.util.JsDecrypter;
import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.resources.ConnectionCodeResource;
import com.dalrovia.droidcontrol.config.editor.util.FileBackup;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.util.JavascriptDriverManager;
import com.dalrovia.droidcontrol.config.editor.util.ScriptValidator;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.editor.util.ValidationResult;
import com.dalrovia.droidcontrol.util.AddressUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog for creating/editing a JavascriptConnectionConfig object
 */
public class EditJavascriptConnectionConfigDialog extends ConnectionConfigDialog {

    /**
     * Package-visible so the import and external-editor listeners log through the same logger.
     */
    static final Logger logger = LoggerFactory.getLogger(EditJavascriptConnectionConfigDialog.class);

    // Minimum shell height; depends on whether the code editor is shown.
    int shellHeight = 480;

    // UI elements.
    DisableAwareStyledText jsCodeEditor;

    private Button addButton;

    /**
     * Initially enabled only when exactly one table row is selected.
     */
    Button editButton;

    /**
     * Initially enabled when at least one table row is selected.
     */
    Button removeButton;

    /**
     * Created hidden inside the code panel, spanning the row after an empty label.
     */
    Label disabledLabel;

    /**
     * Disabled by CodeModifyListener on the first manual change, and by updateLayout when the code
     * lives in a file.
     */
    Button openEditorButton;

    /**
     * Shows configEntries; EditEntryListener and removeSelectedEntries read its selection.
     */
    TableViewer configTable;

    /**
     * Null until createContent runs, which is why readJsCodeFromFile checks it before hiding it.
     */
    Button editCodeButton;

    /**
     * Holds the code label, the editor and the disabled label, so showControl can show or hide
     * them as one unit.
     */
    Composite codeComposite;

    /**
     * Created only when the dialog opens without a config, so it stays null otherwise;
     * ImportButtonListener disables it after a successful import.
     */
    Button importButton;

    // Bean which backs various UI elements.

    final WritableValue<String> jsCodeValue = new WritableValue<>();

    /**
     * Taken from the context once and passed to every ConnectionCodeResource to locate, read and
     * write the code file.
     */
    private final TempFileManager services;

    // Contains the current configuration entries.

    final WritableList<ConfigEntry> configEntries = new WritableList<>();

    // Input
    final IEclipseContext ctx;

    // The current configuration.

    JavascriptConnectionConfig javascriptConfig;

    // Status flags.

    boolean codeEdited;

    /**
     * Set from the resource by readJsCodeFromFile or from the import; it is passed to the resource
     * in getJsFile and hides the edit-code button.
     */
    boolean codeInFile = false;

    /**
     * Filled in okPressed with the config's addresses before merging; createConfig adds them back,
     * skipping any already in the list.
     */
    private Collection<Address> extraAddresses;

    public EditJavascriptConnectionConfigDialog(final IEclipseContext context,
            final JavascriptConnectionConfig connectionConfig) {
        // The cloned config below is built after this call, so the base class receives the
        // caller's object.
        super(context, Protocol.JS, connectionConfig);

        // Store context.
        ctx = context;
        // Must be set before loadJsCode, because every ConnectionCodeResource call needs it.
        services = ctx.get(TempFileManager.class);

        // Clone configuration.
        JavascriptConnectionConfig newConnectionConfig = null;
        if (connectionConfig != null) {
            // Any non-null input ends up as a JavascriptAddressConfig, so the later casts in
            // okPressed and createConfig hold for edited configs.
            if (connectionConfig instanceof JavascriptAddressConfig) {
                newConnectionConfig = new JavascriptAddressConfig((JavascriptAddressConfig) connectionConfig);
            } else {
                // The entry map is copied into a new HashMap, but the ConfigEntry objects in it
                // are still the caller's until syncFromFields replaces the map.
                final Map<String, ConfigEntry> configuration = new HashMap<>();
                configuration.putAll(connectionConfig.getConfiguration());
                newConnectionConfig = new JavascriptAddressConfig(connectionConfig.getId(),
                        connectionConfig.getName(), connectionConfig.getJsCode(), configuration,
                        connectionConfig.getDriverData(), new ArrayList<>());
            }
        }
        // Has to be assigned before loadJsCode, which returns null when there is no config (a new
        // connection).
        this.javascriptConfig = newConnectionConfig;

        // Initialize value holders.
        final String jsCode = loadJsCode();
        jsCodeValue.setValue(jsCode);
        // Table rows are fresh ConfigEntry copies, so edits in the table change these copies
        // rather than the entries held by connectionConfig.
        if (connectionConfig != null) {
            final Map<String, ConfigEntry> configuration = connectionConfig.getConfiguration();
            for (final String key : configuration.keySet()) {
                final ConfigEntry entry = configuration.get(key);
                configEntries.add(
                        new ConfigEntry(entry.getKey(), entry.getValue(), entry.isMandatory(), entry.getDisplayName(),
                                entry.getDescription()));
            }
        }

        // Add holders to the binding context.
        observables.addObservable(jsCodeValue);
        observables.addObservable(configEntries);
    }

    /**
     * Prefers the code from the file. If the file gives null or empty text and the config holds
     * inline code, that code is written to the file and returned. Example: no file and inline "x"
     * gives a new file containing "x", the return value "x" and codeEdited set. A failed write
     * shows the save error but still returns the inline code.
     */
    private String loadJsCode() {
        String jsCode = null;
        if (javascriptConfig != null) {

            // See if code is on file system.
            jsCode = readJsCodeFromFile();
            if (jsCode == null || jsCode.isEmpty()) {
                jsCode = javascriptConfig.getJsCode();
                if (jsCode != null && !jsCode.isEmpty()) {
                    try {
                        writeJsCode(javascriptConfig.getJsCode());
                        codeEdited = true;
                    } catch (final IOException e) {
                        showSaveError();
                    }
                }
            }
        }
        return jsCode;
    }

    /**
     * Reads the JavaScript code from the driver file, if any.
     *
     * @return The code or <code>null</code> if none exists.
     */
    final String readJsCodeFromFile() {
        // Each call recomputes codeInFile as a side effect. On an IOException the error is logged
        // and null is returned, which makes loadJsCode fall back to the inline code.
        try {
            final ConnectionCodeResource resource = new ConnectionCodeResource(javascriptConfig, services);
            codeInFile = resource.hasCode(services);
            // During the constructor the buttons do not exist yet, so hiding is only done once
            // createContent has run.
            if (codeInFile && editCodeButton != null) {
                showControl(editCodeButton, false);
            }
            return resource.readContent(services);
        } catch (final IOException e) {
            logger.warn("Could not read JavaScript code for connection {}", javascriptConfig.getName(), e);
            return null;
        }
    }

    @Override
    protected final boolean ignoresAddressNames() {
        return false;
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);

        // This is the height used when the code panel is hidden; updateLayout raises it to 750
        // when the editor is visible.
        shell.setMinimumSize(1000, 480);
    }

    @Override
    protected final void createContent(final Composite client) {
        // Only a new connection can import a script file.
        if (javascriptConfig == null) {
            // Create import code button components.
            ControlFactory.addEmptyLabel(client);
            importButton = ControlFactory.createButton(client, Messages.EditJavascriptConnectionConfigDialog_ButtonImport,
                    null);
            // A span of numColumns - 1 fills the rest of the row after the empty label.
            setLayoutSpan(client, importButton, -1);
            importButton.addSelectionListener(new ImportButtonListener(this));
        }

        // Create external editor button components.
        ControlFactory.addEmptyLabel(client);
        openEditorButton = ControlFactory.createButton(client,
                Messages.EditJavascriptConnectionConfigDialog_ButtonOpenInExternalEditor, null);
        setLayoutSpan(client, openEditorButton, -1);
        openEditorButton.addSelectionListener(new OpenExternalEditorListener(this));

        // Create code text components.
        codeComposite = controlFactory.createPanel(client, 3);
        // Modification 0 makes the code panel span the whole row.
        setLayoutSpan(client, codeComposite, 0);

        // Create code editor components.
        Label codeLabel = ControlFactory.createFieldLabel(codeComposite,
                Messages.EditJavascriptConnectionConfigDialog_LabelJavaScriptCode,
                Messages.EditJavascriptConnectionConfigDialog_ToolTipJavaScriptCode);
        final GridData codeLabelData = (GridData) codeLabel.getLayoutData();
        codeLabel.setAlignment(SWT.END);
        codeLabelData.widthHint = 100;
        jsCodeEditor = new DisableAwareStyledText(this, codeComposite);
        final Layout layout = codeComposite.getLayout();
        if (layout instanceof GridLayout) {
            // The editor takes every column but the label's; with 3 columns it spans 2, and
            // Math.max keeps it at least 1.
            int codeSpan = Math.max(1, ((GridLayout) layout).numColumns - 1);
            final GridData codeData = new GridData(SWT.FILL, SWT.FILL, true, true, codeSpan, 1);
            // Sized to about 20 text lines.
            codeData.heightHint = jsCodeEditor.getLineHeight() * 20;
            jsCodeEditor.setLayoutData(codeData);
        }
        ControlFactory.addKeyHandler(jsCodeEditor);
        // Default strategy with no validator or converter; the null argument gives the
        // model-to-target direction its defaults too.
        final UpdateValueStrategy urls = new UpdateValueStrategy();

        final IObservableValue target = WidgetProperties.text(SWT.Modify).observe(jsCodeEditor);
        final Binding binding = bindingContext.bindValue(target, jsCodeValue, urls, null);
        controlFactory.addValidationDecoration(binding, codeComposite);
        jsCodeEditor.setFont(JFaceResources.getTextFont());
        // Added after the binding, whose initial model-to-widget copy has already run, so filling
        // the editor does not count as a manual edit.
        jsCodeEditor.addModifyListener(new CodeModifyListener(this));
        // Clears any flag set earlier, such as the one loadJsCode sets after writing inline code
        // to the file.
        codeEdited = false;
        controlFactory.addLineNumbering(jsCodeEditor);

        // Add label that is shown, if text code is disabled.
        ControlFactory.addEmptyLabel(codeComposite);
        disabledLabel = ControlFactory.createLabel(codeComposite, SWT.NONE,
                Messages.EditJavascriptConnectionConfigDialog_LabelEditorDisabled, null);
        setLayoutSpan(codeComposite, disabledLabel, -1);
        disabledLabel.setVisible(false);

        // Create table components.
        Label configLabel = ControlFactory.createFieldLabel(client,
                Messages.EditJavascriptConnectionConfigDialog_LabelConfiguration,
                Messages.EditJavascriptConnectionConfigDialog_ToolTipConfiguration);
        final GridData configLabelData = (GridData) configLabel.getLayoutData();
        configLabel.setAlignment(SWT.END);
        configLabelData.widthHint = 100;

        configTable = controlFactory.createMultiColumnTable(client);
        ControlFactory.addColumn(configTable, 2, Messages.EditJavascriptConnectionConfigDialog_LabelName);
        ControlFactory.addColumn(configTable, 2, Messages.EditJavascriptConnectionConfigDialog_LabelKey);
        ControlFactory.addColumn(configTable, 2, Messages.EditJavascriptConnectionConfigDialog_LabelMandatory);
        ControlFactory.addColumn(configTable, 2, Messages.EditJavascriptConnectionConfigDialog_LabelValue);
        ControlFactory.addColumn(configTable, 4, Messages.EditJavascriptConnectionConfigDialog_LabelDescription);
        // The property order must match the column order above: display name, key, mandatory,
        // value, description.
        EditorUtils.bindViewerProperties(configTable, configEntries, DisplayNameProperty.INSTANCE,
                BeanProperties.<ConfigEntry, String>value("key", String.class), MandatoryProperty.INSTANCE,
                BeanProperties.<ConfigEntry, String>value("value", String.class), DescriptionProperty.INSTANCE);
        // The first argument is the visible column weight; 2+2+2+2+4 splits the table width into
        // 12 parts.
        ControlFactory.addKeyAction(configTable, new RefreshRunnable(this));

        // Create button panel.
        final Composite buttonPanel = controlFactory.createButtonPanel(client);
        final GridData gridData = (GridData) buttonPanel.getLayoutData();
        gridData.widthHint = 150;
        editCodeButton = controlFactory.createPanelButton(buttonPanel,
                Messages.EditJavascriptConnectionConfigDialog_ButtonEditJavascriptCode, null);
        editCodeButton.addSelectionListener(new RefreshSelectionListener(this));
        ControlFactory.addEmptyLabel(buttonPanel);
        addButton = controlFactory.createPanelButton(buttonPanel, Messages.Common_TableNew,
                Images.getImage("famfamfam/table_add.png"));
        addButton.addSelectionListener(new ActionSelectionListener(this));
        removeButton = controlFactory.createPanelButton(buttonPanel, Messages.Common_TableRemove,
                Images.getImage("famfamfam/table_delete.png"));
        removeButton.addSelectionListener(new ReloadSelectionListener(this));
        editButton = controlFactory.createPanelButton(buttonPanel, Messages.Common_TableEdit,
                Images.getImage("famfamfam/table_edit.png"));
        editButton.addSelectionListener(new EditEntryListener(this));

        // Initialize button states.
        final IStructuredSelection selection = configTable.getStructuredSelection();
        // Initial enablement: removal needs at least one selected row, editing exactly one.
        removeButton.setEnabled(!selection.isEmpty());
        editButton.setEnabled(selection.size() == 1);
        configTable.addSelectionChangedListener(new SelectionEnabler(this));
        configTable.addDoubleClickListener(new DoubleClickOpener(this));

        // Apply initial layout.
        updateLayout();
    }

    /**
     * Updates the layout depending on the visibility of the script text field.
     */
    final void updateLayout() {
        if (isCodeReadOnly()) {
            showControl(codeComposite, false);
            if (codeInFile) {
                showControl(editCodeButton, false);
                openEditorButton.setEnabled(false);
            } else {
                showControl(editCodeButton, true);
            }
            shellHeight = 480;
        } else {
            showControl(codeComposite, true);
            showControl(editCodeButton, false);
            openEditorButton.setEnabled(true);
            // 270 + 480 = 750, the same height unlockCodeEditor sets.
            shellHeight = 270 + 480;
        }
        getShell().setMinimumSize(1000, shellHeight);
    }

    /**
     * Gets whether the script text field is read-only.
     *
     * @return {@code true}, if the field is in read-only, {@code false} otherwise.
     */
    private boolean isCodeReadOnly() {
        // A new connection is always editable. An existing one is read-only outside dev mode, when
        // its signature check passes, or when its code is in a file. Example: dev mode, invalid
        // signature and no code file gives an editable script.
        return javascriptConfig != null && (
                !ProfileEditorPlugin.isDevMode() || hasProfileCode() || codeInFile);
    }

    /**
     * Returns false as soon as any selected entry's key is declared in the script; each entry
     * parses the script file again.
     */
    protected final boolean isSelectionAllowed(final IStructuredSelection selection) {
        for (final Iterator<?> iter = selection.iterator(); iter.hasNext(); ) {
            final ConfigEntry config = (ConfigEntry) iter.next();
            if (isEntryInCode(config)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The span is numColumns plus the modification: -1 leaves a column for a preceding label, 0
     * takes the full row. The composite must use a GridLayout or the cast fails.
     */
    private static void setLayoutSpan(final Composite composite, final Control control, final int spanModification) {
        final int span = ((GridLayout) composite.getLayout()).numColumns + spanModification;
        control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
    }

    /**
     * True when the signature check does not report the config as invalid.
     */
    private boolean hasProfileCode() {
        if (javascriptConfig == null) {
            return false;
        }

        return !JavascriptDriverManager.isSignatureInvalid(ctx.get(TempFileManager.class), javascriptConfig);
    }

    /**
     * Setting exclude as well as visibility stops a hidden control from taking space in the
     * GridLayout; packing the parent recomputes sizes. The control must carry GridData.
     */
    static void showControl(final Control control, final boolean show) {
        control.setVisible(show);
        ((GridData) control.getLayoutData()).exclude = !show;

        // Trigger updates.
        control.getParent().pack();
    }

    /**
     * A null result means the entry dialog was cancelled, and nothing is added.
     */
    protected final void addEntry() {
        final EditConfigEntryDialog dialog = new EditConfigEntryDialog(ctx, null, false, configEntries);
        final ConfigEntry entry = (ConfigEntry) dialog.openForResult();
        if (entry != null) {
            configEntries.add(entry);
        }
    }

    /**
     * The entry is changed in place by the entry dialog, so its result is not used; the table is
     * redrawn and the status recomputed, which reruns the mandatory-value check.
     */
    protected final void editEntry(final ConfigEntry entry) {
        final boolean entryInCode = isEntryInCode(entry);
        final EditConfigEntryDialog dialog = new EditConfigEntryDialog(ctx, entry, entryInCode, configEntries);
        dialog.openForResult();

        configTable.refresh(true);
        updateStatus();
    }

    /**
     * Removes the entries selected in the configuration table.
     */
    final void removeSelectedEntries() {
        // removeAll works because the selected elements are the same objects held in
        // configEntries.
        final List<?> selected = ((IStructuredSelection) configTable.getSelection()).toList();
        if (!selected.isEmpty()) {
            configEntries.removeAll(selected);
        }
    }

    /**
     * Asks the user for confirmation and then shows the code editor.
     */
    final void unlockCodeEditor() {
        // Button index 0 is Yes and is also the default; the editor is shown at a height of 750
        // only on Yes.
        if (new MessageDialog(getShell(), Messages.EditJavascriptConnectionConfigDialog_ButtonEditJavascriptCode,
                null, Messages.EditJavascriptConnectionConfigDialog_MessageConfirmUnlockCodeEditor,
                MessageDialog.WARNING,
                new String[] { Messages.AddressGroupingPage_ButtonYes, Messages.AddressGroupingPage_ButtonNo }, 0)
                .open() == 0) {
            getShell().setSize(1000, 750);
            showControl(codeComposite, true);
            showControl(editCodeButton, false);
        }
    }

    /**
     * Parses the current code file without a base config and checks whether it declares the
     * entry's key. Any failure is logged and yields false, so the entry is treated as not declared
     * in code.
     */
    private boolean isEntryInCode(final ConfigEntry entry) {
        try {
            final File file = getJsFile();
            final JavascriptConnectionConfig config =
                    JavascriptConfigParser.parseScriptFile(ctx, file, null);
            final Map<String, ConfigEntry> configMap = config.getConfiguration();
            return configMap.keySet().contains(entry.getKey());
        } catch (final Exception e) {
            // The parser rethrows read errors (IOException) unchecked, beside JSONException.
            logger.error("Could not parse Javascript code", e);
            return false;
        }
    }

    /**
     * The resource gets the current codeInFile flag, so callers such as the import must set the
     * flag before asking for the file.
     */
    final File getJsFile() {
        final ConnectionCodeResource resource = new ConnectionCodeResource(javascriptConfig, services, codeInFile);
        return resource.getFile(services);
    }

    /**
     * The first mandatory entry with a null or empty value produces an error named after its
     * display name, or after its key when there is none. Example: a mandatory key "host" with
     * value "" and no display name formats the message with "host". If all values are present, the
     * base class validates.
     */
    @Override
    protected final IStatus validate() {
        for (final ConfigEntry entry : configEntries) {
            if (entry.isMandatory() && (entry.getValue() == null || entry.getValue().isEmpty())) {
                // Create message text.
                final String keyMessage;
                final LocalizedString displayName = entry.getDisplayName();
                if (displayName == null) {
                    keyMessage = entry.getKey();
                } else {
                    keyMessage = displayName.getText();
                }
                final String messageTemplate = Messages.EditJavascriptConnectionConfigDialog_FormatStringErrorMandatoryValueNotProvided;
                return ValidationStatus.error(String.format(messageTemplate, keyMessage));
            }
        }
        return super.validate();
    }

    /**
     * Returns null when validation fails; otherwise it syncs the fields, adds the extra addresses,
     * stores the code and prefixes the address names.
     */
    private JavascriptConnectionConfig createConfig() {
        if (!validate().isOK()) {
            return null;
        }

        // Synchronize data.
        syncFromFields();

        // Add extra addresses
        if (javascriptConfig instanceof JavascriptAddressConfig && extraAddresses != null
                && !extraAddresses.isEmpty()) {
            final List<JavascriptAddress> listAddresses =
                    ((JavascriptAddressConfig) javascriptConfig).getAddresses();
            for(final Address extraAddress : extraAddresses) {
                // contains relies on equals, so an address equal to one already in the list is not
                // added twice.
                if(listAddresses.contains(extraAddress)) {
                    continue;
                }
                listAddresses.add((JavascriptAddress)extraAddress);
            }
        }

        // Write edited code to its file and store it in the configuration.
        try {
            // Code is only rewritten when codeEdited is set; otherwise the config keeps the code
            // set by syncFromFields.
            if (codeEdited) {
                String code = jsCodeValue.getValue();
                writeJsCode(code);
                // For packed code the file is read back after writing, and its bytes are stored
                // Base64-encoded in the config in place of the editor text.
                if(JsDecrypter.isPacked(code)) {
                    final File file = getJsFile();
                    final byte[] fileContent = Files.readAllBytes(file.toPath());
                    code = Base64.getEncoder().encodeToString(fileContent);
                }
                javascriptConfig.setJsCode(code);
            }
        } catch (final IOException e) {
            logger.error("Could not write JavaScript code to file", e);
            showSaveError();
        }

        // Check whether any address name has a prefix. If not, prefix the address names.
        if (JavascriptDriverManager.hasAddresses(javascriptConfig)) {
            boolean hasPrefix = false;
            final Iterator<JavascriptAddress> iterator =
                    ((JavascriptAddressConfig) javascriptConfig).getAddresses().iterator();
            while (iterator.hasNext()) {
                final JavascriptAddress address = iterator.next();
                final String prefix = AddressUtils.getNamePrefix(address.getName());
                if (prefix != null) {
                    hasPrefix = true;
                    break;
                }
            }
            if (!hasPrefix) {
                ((JavascriptAddressConfig) javascriptConfig).prefixAddressNames();
            }
        }

        return javascriptConfig;
    }

    /**
     * Rebuilds the entry map keyed by entry key, so if two rows share a key the later row wins. A
     * missing config is created with a new id; otherwise name, code and entries are set on the
     * existing one.
     */
    private void syncFromFields() {
        final String name = (String) nameValue.getValue();
        final String code = jsCodeValue.getValue();
        final Map<String, ConfigEntry> config = new HashMap<>();
        for (int i = 0; i < configEntries.size(); i++) {
            final ConfigEntry element = configEntries.get(i);
            config.put(element.getKey(), element);
        }
        if (javascriptConfig == null) {
            javascriptConfig = new JavascriptConnectionConfig(IdGenerator.newCxId(), name, code, config);
        } else {
            javascriptConfig.setName(name);
            javascriptConfig.setJsCode(code);
            javascriptConfig.setConfiguration(config);
        }
    }

    private void showSaveError() {
        MessageDialog.openError(getShell(), Messages.EditJavascriptConnectionConfigDialog_ErrorSavingChangesTitle,
                Messages.EditJavascriptConnectionConfigDialog_ErrorSavingChangesMessage);
    }

    /**
     * Unlike getJsFile, this builds the resource without the codeInFile flag.
     */
    void writeJsCode(final String code) throws IOException {
        final ConnectionCodeResource resource = new ConnectionCodeResource(javascriptConfig, services);
        resource.writeContent(services, code);
    }

    @Override
    protected void okPressed() {
        // Syncing first lets the merge below see the current name, code and entries.
        syncFromFields();

        try {
            final File file = getJsFile();
            // The merge only runs when the code file exists and is readable; the config's current
            // addresses are kept first so createConfig can restore them.
            if (file != null && file.exists() && file.canRead()) {
                final List<Address> extraAddresses = new ArrayList<>();
                extraAddresses.addAll(((JavascriptAddressConfig) javascriptConfig).getAddresses());

                this.extraAddresses = extraAddresses;

                FileBackup.mergeConfiguration(ctx, file, javascriptConfig,
                        extraAddresses, configEntries);
            }
        } catch (final Exception e) {
            // Any merge failure is only logged, and updateStatus runs in every case.
            logger.error("Error updating Javascript code");
        } finally {
            updateStatus();
        }

        if (!validate().isOK()) {
            return;
        }
        // The "var window = this;" prefix defines window for scripts that use it. The text comes
        // from the editor while it is enabled, and from the file after the external editor has
        // disabled it.
        final ValidationResult result = ScriptValidator.validateScript("var window = this;" +
                (jsCodeEditor.isEnabled() ? jsCodeValue.getValue() : readJsCodeFromFile()));

        // Only a valid script lets the base class finish; otherwise the error is shown and the
        // dialog stays open.
        if (result.isValid()) {
            super.okPressed();
        } else {
            MessageDialog.openError(getParentShell(),
                    Messages.EditJavascriptConnectionConfigDialog_TitleErrorInCode, result.getErrorMessage());
        }
    }

    @Override
    protected final Object getResult() {
        // Each call runs createConfig again, including validation and code writing.
        return createConfig();
    }
}
