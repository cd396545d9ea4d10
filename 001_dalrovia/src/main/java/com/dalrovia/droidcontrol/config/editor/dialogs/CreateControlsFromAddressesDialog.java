/*
 * Lets the user pick addresses from the profile and turns each selected one into a control
 * configuration. The dialog area shows a control-type combo, a name filter and a sortable address
 * table. The combo value drives a type filter on the table, and each selection change refills
 * selectedAddresses, which validate checks. When the result is requested, createControls runs a
 * progress-dialog runnable over the selected addresses and the chosen type. The factory methods
 * build button, media button, switch, slider and value-display configs, with
 * isControlTypeApplicable deciding which kinds fit an address; media buttons also get an icon
 * chosen by stored index or by matching the address name against the icon set.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.InfraredAddress;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.functions.FunctionRegistry;
import com.dalrovia.droidcontrol.config.control.ButtonConfig;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.MediaButtonConfig;
import com.dalrovia.droidcontrol.config.control.MediaButtonType;
import com.dalrovia.droidcontrol.config.control.SliderConfig;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.control.SwitchConfig;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;
import com.dalrovia.droidcontrol.config.editor.binding.ReadAddressProperty;
import com.dalrovia.droidcontrol.config.editor.binding.WriteAddressProperty;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.resources.ImageEntry;
import com.dalrovia.droidcontrol.config.editor.resources.MediaIconLoader;
import com.dalrovia.droidcontrol.config.editor.util.AddressEditorSupport;
import com.dalrovia.droidcontrol.config.editor.util.AddressSelectionOptions;
import com.dalrovia.droidcontrol.config.editor.util.AddressUsageChecker;
import com.dalrovia.droidcontrol.config.editor.util.AddressViewerFilter;
import com.dalrovia.droidcontrol.config.editor.util.CellEditorSupport;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.editor.util.UsageLabelProvider;
import com.dalrovia.droidcontrol.config.editor.wizards.SliderWizardPage;
import com.dalrovia.droidcontrol.config.editor.wizards.SwitchPage;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.FunctionCall;
import com.dalrovia.droidcontrol.config.expr.Literal;
import com.dalrovia.droidcontrol.util.AddressUtils;
import com.dalrovia.knx.KnxTypeMarker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to invoke the runnable which creates controls from the selected addresses.
 * 
 */
public class CreateControlsFromAddressesDialog extends ValidatedDialog {
    private static final Logger log = LoggerFactory.getLogger(CreateControlsFromAddressesDialog.class);
    
    /**
     * Target passed to MediaIconLoader.copyImages whenever an icon is saved for a new media
     * button.
     */
    private final TempFileManager profile;

    /**
     * Types offered in the combo. ALL is a pseudo-type: isControlTypeApplicable treats it as "some
     * other member of this set fits", so an entry with no case in that switch never fits. EnumSet
     * iterates in enum declaration order, not in the order written here.
     */
    private final static EnumSet<ControlType> selectableTypes = EnumSet.of(ControlType.ALL, ControlType.BUTTON, 
        ControlType.MEDIA_BUTTON, ControlType.SWITCH, ControlType.SLIDER, ControlType.VALUE_DISPLAY);
    
    /**
     * Chosen control type; it stays null until createDialogArea sets it to ALL at its end, and is
     * read by ControlTypeFilter and by createControls.
     */
    private final WritableValue<ControlType> controlTypeValue = new WritableValue<ControlType>();
    
    // Used for filtering addresses
    private final WritableValue<String> filterValue = new WritableValue<String>();
    private Text filterText;
    
    final Profile config;
     
    /**
     * Current table selection, replaced as a whole by SelectionStatusListener on every selection
     * change; validate and createControls read it.
     */
    final List<Address> selectedAddresses = new ArrayList<Address>();
    
    private TableViewerColumn usageColumn;
    final IdGenerator iconSaver;
    private final MediaIconLoader iconResources;
    
    /**
     * Set in createDialogArea; createControls parents its progress dialog on it, so the dialog
     * area must exist before a result is requested.
     */
    private Shell dialogShell;
    
    // Parent shell, used to show creation errors.
    Shell parentShell;

    /**
     * Only stores its arguments and creates the icon loader; no widget is built until
     * createDialogArea runs.
     */
    public CreateControlsFromAddressesDialog(final IEclipseContext e4Context, final Profile config, 
        TempFileManager profile, final IdGenerator iconSaverIn) throws IOException {
        super(e4Context);
        this.config = config;
        this.iconSaver = iconSaverIn;
        this.profile = profile;
        this.iconResources = new MediaIconLoader();
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setSize(1000, 640);
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite composite = (Composite) super.createDialogArea(parent);
        dialogShell = getShell();
        // Creation errors are shown through the owning shell's display rather than this dialog's,
        // as createControls does.
        parentShell = dialogShell.getParent().getShell();
                        
        dialogShell.setText(Messages.CreateControlsFromAddressesDialog_ShellTitle);
        setTitle(Messages.CreateControlsFromAddressesDialog_Title);
        setMessage(Messages.CreateControlsFromAddressesDialog_Message);
        setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$
       
        final Composite controlTypeArea = controlFactory.createGridContainer2(composite, 1);
        
        // Create a combo where the user can select the control type to be created.
        final WritableList sourceControlTypes = new WritableList(selectableTypes, Enum.class);
        controlFactory.createCollectionCombo(controlTypeArea, 
            Messages.CreateControlsFromAddressesDialog_LabelControlType, 
            Messages.CreateControlsFromAddressesDialog_ToolTipControlType, sourceControlTypes, 
            controlTypeValue); 
        
        // The filter field and the table go into the same container as the combo; no separate area
        // is created for them.
        final Composite filterArea = controlTypeArea;
        final Collection<Address> addresses = config.getAddresses();
        // The table holds every address of the profile; rows are narrowed only by viewer filters,
        // never by copying a subset.
        final WritableList addressesList = new WritableList(addresses, Address.class);
        
        final AddressSelectionOptions options = new AddressSelectionOptions(filterValue);
        final ControlTypeFilter controlTypeFilter = new ControlTypeFilter(this, controlTypeValue);
        
        filterText = controlFactory.createTextField(filterArea, 
            Messages.CreateControlsFromAddressesDialog_LabelFilterByAddressName, 
            Messages.CreateControlsFromAddressesDialog_ToolTipFilterByAddressName, filterValue);
 
        // Create a sortable table.
        final TableViewer addressesTable = 
            controlFactory.createMultiColumnTable(filterArea, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
        
        ControlFactory.addColumn(addressesTable, 30, Messages.ProfileConnectionsEditor_LabelNameColumn);
        ControlFactory.addColumn(addressesTable, 20, Messages.ProfileConnectionsEditor_LabelTypeColumn);
        ControlFactory.addColumn(addressesTable, 10, Messages.ProfileConnectionsEditor_LabelWriteToColumn);
        ControlFactory.addColumn(addressesTable, 10, Messages.ProfileConnectionsEditor_LabelReadFromColumn);
        
        // One usage checker is shared by the usage column, the cell editors and the sort filter,
        // so all three judge an address's usage the same way.
        final AddressUsageChecker usageChecker = new AddressUsageChecker(config, addresses);
        // The usage column is added only when the checker reports some usage; otherwise
        // usageColumn stays null and its label provider is skipped below.
        if (!usageChecker.isEmpty()) {
            usageColumn = ControlFactory.addColumn(addressesTable, 30,  Messages.AddressSelectionPage_LabelUsageColumn);
        }
        
        // Binds the columns in the order they were added: name, data type, write flag, read flag.
        EditorUtils.bindViewerProperties(addressesTable, addressesList,
            BeanProperties.value("name", String.class), 
            BeanProperties.value("dataType", Enum.class), 
            WriteAddressProperty.instance, ReadAddressProperty.instance,  
            new CellEditorSupport(new AddressEditorSupport(usageChecker)));
        
        // Set the label provider for the "usage" column.
        if (usageColumn != null) {
            usageColumn.setLabelProvider(new UsageLabelProvider(dialogShell, usageChecker));
        }
        
        final AddressViewerFilter filter = new AddressViewerFilter(usageChecker);
        // Set a default sort column if none has been chosen yet.
        if (filter.getPrimarySortColumn() == -1) {
            // Index 2 is the third column added above, the write-to column.
            filter.toggleSortColumn(2);
        }        
        
        ControlFactory.enableColumnSorting(addressesTable, filter);
       
        // Makes the table's parent composite span two columns of the surrounding grid layout.
        GridData gridData = (GridData) addressesTable.getControl().getParent().getLayoutData();
        gridData.horizontalSpan = 2;
        
        // Update address list selection.
        addressesTable.addSelectionChangedListener(new SelectionSyncListener(this));
        
        // The name filter reads filterValue through options, the same value the text field edits;
        // controlTypeFilter is a second, independent filter, so a row shows only when both accept
        // it.
        controlFactory.bindTableFilter(filterText, addressesTable, options);
        addressesTable.addFilter(controlTypeFilter);
        // Refreshing on each combo change makes controlTypeFilter re-evaluate every row against
        // the new type.
        controlTypeValue.addValueChangeListener(new RefreshOnValueChange(addressesTable));
        addressesTable.addDoubleClickListener(new DoubleClickListener(this));
        // Registered after SelectionSyncListener; this one refills selectedAddresses and re-runs
        // validation.
        addressesTable.addSelectionChangedListener(new SelectionStatusListener(this));
        
        ControlFactory.createLabel(controlTypeArea, SWT.NONE, 
            Messages.CreateControlsFromAddressesDialog_LabelHintMultiSelect, null);
        
        // Set last, after the refresh listener is registered, so the change from null to ALL
        // triggers a refresh and the combo starts on ALL.
        controlTypeValue.setValue(ControlType.ALL);
        
        addressesTable.getControl().setFocus();
        
        return composite;
    }      

    /**
     * Runs CreateControlsRunnable in a forked, cancelable progress dialog, handing it this dialog,
     * the chosen type, the selected addresses and the output list. Any exception from run, checked
     * or not, is logged and reported in an error dialog; the list is then returned as it stands.
     */
    private List<ControlConfig> createControls() {
        final List<ControlConfig> controls = new ArrayList<ControlConfig>();
        
        final ControlType selectedControlType = controlTypeValue.getValue();
        
        // Create the controls inside a progress dialog.
        final ProgressMonitorDialog progressBarDialog = new ProgressMonitorDialog(dialogShell);         
        try {
            progressBarDialog.run(true, true, 
                new CreateControlsRunnable(this, selectedControlType, selectedAddresses, controls));
        } catch (Exception ex) {
            log.error("Could not execute CreateControlsFromAddressesRunnable", ex);

            final String title = Messages.CreateControlsFromAddressesDialog_ErrorTitleBatchCreate;
            final String message = Messages.CreateControlsFromAddressesDialog_ErrorMessageBatchCreate;
            
            final Runnable runnable = new ErrorDialogRunnable(this, title, message);
            // syncExec waits until the error runnable has finished, so the list is returned only
            // after the error has been shown.
            parentShell.getDisplay().syncExec(runnable);
        }
                
        return controls;
    }
    
    /**
     * A button whose single press action writes the literal 1 to the address.
     */
    static ButtonConfig createButtonConfig(final Address address,
        final String id, final LocalizedString name) {       
        final EventSequence pressSequence = new EventSequence();
        pressSequence.add(new WriteEntry(address, new Literal(1)));
        
        return new ButtonConfig(id, name, pressSequence, null);
    }
    
    /**
     * Same press action as a plain button, plus an icon file name: resolveIcon's result combined
     * with the name of the address's connection by AddressUtils.formatDisplayName. When no icon is
     * found, that result is the "Please select an icon" prompt, so the prompt text is what gets
     * combined.
     */
    final MediaButtonConfig createMediaButtonConfig(final Address address, 
        final String id, final LocalizedString name) { 
        
        final EventSequence pressSequence = new EventSequence();
        pressSequence.add(new WriteEntry(address, new Literal(1)));
                
        final String iconFileName = AddressUtils.formatDisplayName(
            resolveIcon(address, id), address.getConnectionConfig().getName());
        
        return new MediaButtonConfig(id, name, iconFileName, MediaButtonType.CUSTOM, pressSequence);
    }
    
    /**
     * Lookup order: for a JavaScript address, an icon index of 0 or a name of "null" or
     * "placeholder" in any case gives the prompt at once; a non-null name with a positive index
     * loads that icon by index. Everything else, including non-JavaScript addresses, a null name
     * or a negative index, falls through to name matching in findIcon, using the JavaScript
     * property name when there is one and the address name otherwise.
     */
    private String resolveIcon(final Address address, final String controlID) {         
        final String addressName = (address instanceof JavascriptAddress) ? 
            ((JavascriptAddress) address).getPropertyName() : address.getName();

        // Slightly complex logic to find icons. If the dialog has been filled out manually with an icon picker, use the index
        // instead of trying to find a matching icon name.
        if (address instanceof JavascriptAddress) {
            final JavascriptAddress jsAddress = (JavascriptAddress) address;          
            final String iconName = jsAddress.getIconName();
            final int iconIndex = jsAddress.getIconId();
            
            // Without an icon index or with a placeholder icon name, ask for an icon.
            if (iconIndex == 0 || (iconName != null
                && (iconName.equalsIgnoreCase("null") || iconName.equalsIgnoreCase("placeholder")))) {
                final String message = "Please select an icon";
                return message;
            }
            
            // If the icon name is set and the index is not negative, use the index to choose an icon.
            if (iconName != null && iconIndex >= 0) {
                ImageEntry image = null;
                
                try {
                    // Only the path of the found entry is used, so its image is disposed in the
                    // finally block before the path is read; a JSONException and a missing entry
                    // both end in the logged prompt.
                    image = iconResources.findImage(null, iconIndex);                    
                } catch (JSONException ex) {
                    return logMissingIcon(jsAddress);
                } finally {
                    // Ensure that the image is disposed whether or not it was found.
                    if (image != null && image.getImage() != null) {
                        image.getImage().dispose();
                    }
                }
                
                if (image == null) {
                    return logMissingIcon(jsAddress);
                }
                
                final String iconPathName = image.getPath(); 
                
                // Copies the icon into the profile under the control ID before returning its image
                // name.
                saveIcon(controlID, iconPathName);
                return MediaIconLoader.toImageName(iconPathName);
            }
        }

        // The icon was not already set by the caller, pick a close match for a standard icon
        return findIcon(address, addressName, controlID);
    }       
    
    /**
     * Find an icon based on some simple heuristics.
     * 
     * @return The name of the icon, or a prompt to select an icon if none matches.
     */
    private String findIcon(final Address address, final String addressName, final String controlID) {
        // Strip a trailing numeric ID from the address name and bring both names
        // to a consistent format for comparison.
        
        List<ImageEntry> allIcons = null;
        String iconFileName = null;
        
        try {
            // Loads every available icon; the finally block disposes each loaded image whether a
            // match is found, none is, or a JSONException occurs.
            allIcons =  iconResources.getImages((DisplayDensity) null);
            
            for (final ImageEntry icon : allIcons) {
                final String path = icon.getPath();
                
                final String iconName = path;
                // Both sides are lower-cased with spaces turned into underscores, and the address
                // side also loses a trailing _ddd suffix. Example: "Living Room_012" becomes
                // "living_room_012", then "living_room".
                final String finalAddressName = separateFinalID(addressName.toLowerCase().replace(' ', '_'));
                final String iconNameS = MediaIconLoader.toImageName(iconName.toLowerCase().replace(' ', '_'));
                
                // Matching is by substring in either direction and the first icon in list order
                // wins, so with several candidates the result depends on the order getImages
                // returns them.
                if (iconNameS.contains(finalAddressName) || finalAddressName.contains(iconNameS)) {
                    saveIcon(controlID, path);
                    iconFileName = MediaIconLoader.toImageName(path);
                    return iconFileName;
                }
            }
            
            final String message = "Please select an icon";
            return message;
            
        } catch (JSONException ex) {
            return logMissingIcon(address);
        } finally {
            if (allIcons != null) {
                for (final ImageEntry image : allIcons) {
                    if (image != null && image.getImage() != null) {
                        image.getImage().dispose();
                    }
                }
            }
        }
    }
    
    /**
     * Returns the same prompt text used when no icon matches, so callers cannot tell a failed
     * lookup from a missing match by the return value; only the log records the difference.
     */
    private static String logMissingIcon(final Address address) {
        log.error("Could not get icon for media button {}", address.getName());
        final String message = "Please select an icon";
        return message;
    }
    
    /*
     * If the string ends with an underscore followed by three digits, return it without
     * that suffix. Otherwise return the string unchanged.
     */
    private static String separateFinalID(final String addressNameIn) {
        String addressName = addressNameIn;
        // Needs more than four characters, so a name that is only "_123" is kept. Example:
        // "lamp_007" becomes "lamp", while "lamp_07" and "lamp-007" stay unchanged.
        if (addressName.length() > 4) {
            // If addressName ends with _ddd where each d is a digit, strip the 
            // _ddd from the end.
            char cm = addressName.charAt(addressName.length() - 1); 
            char c0 = addressName.charAt(addressName.length() - 2); 
            char c1 = addressName.charAt(addressName.length() - 3); 
            char c2 = addressName.charAt(addressName.length() - 4); 
            
            if (isDigit(cm) && isDigit(c0) && isDigit(c1) && c2 == '_') { 
                addressName = addressName.substring(0, addressName.length() - 4);
            }
        }
        return addressName;
    }
    
    /**
     * Accepts only ASCII 0 to 9, unlike Character.isDigit, which also accepts other Unicode
     * digits.
     */
    private static boolean isDigit(final char c) {
        if (c >= '0' && c <= '9') {
            return true;
        }
        return false;
    }
    
    /**
     * Copies the icon file at iconPathName into the temp files held in profile, under the control
     * ID.
     */
    private void saveIcon(final String controlID, final String iconPathName) {
       iconResources.copyImages(profile, controlID, iconPathName);
    }
    
    /**
     * initialValue goes into the config unchanged, unlike the slider, which rescales its own.
     */
    static SwitchConfig createSwitchConfig(final Address address,
        final String id, LocalizedString name, final Expression initialValue) {        
        // Write the switch state to the address when pressed.
        final EventSequence press = new EventSequence();
        press.add(new WriteEntry(address, SwitchConfig.switchVariable));
        
        return new SwitchConfig(id, name, press, initialValue);        
    }        
    
    /**
     * Builds two inverse mappings between the slider variable in [0,1] and the address range
     * [lower, upper] from AddressUtils. Writing uses lower + slider*(upper-lower), or just
     * slider*upper when lower is zero; e.g. with range 10..30, slider 0.5 writes 10 + 0.5*20 = 20.
     * Reading maps the initial value back as (initial-lower)/(upper-lower), so 20 gives 0.5.
     */
    static SliderConfig createSliderConfig(final Address address,
        final String id, final LocalizedString name, final Expression initialValue) {
                        
        final SliderSymbols symbols = SliderSymbols.SIGN;
        final EventSequence sequence;
        {
            // Map the slider range of 0 to 1 into the range of the address.
            final Address limitAddress = address;
            // The lower limit comes from minValueRange and the upper from maxValueRange; both ends
            // of the mapping use these two values.
            final Literal lowerLimit = AddressUtils.minValueRange(limitAddress);
            final Literal upperLimit = AddressUtils.maxValueRange(limitAddress);
            
            Expression scaledValue;
            // Only this zero-lower branch rounds; e.g. an integer JavaScript address with range
            // 0..255 and slider 0.5 writes round(0.5*255).
            if (EditorUtils.isZero(lowerLimit)) {
                scaledValue = EditorUtils.multiply(SliderConfig.sliderVariable, upperLimit);
                
                // Round the scaled variable if the address is an integer.
                final JavascriptAddress.Type type;
                final boolean isRounding = (limitAddress instanceof JavascriptAddress) && 
                    ((type = ((JavascriptAddress) limitAddress).getDataType()) == JavascriptAddress.Type.SIGNED_INTEGER || 
                    type == JavascriptAddress.Type.UNSIGNED_INTEGER);

                if (isRounding) {
                    // Wraps the product in the registered one-argument round function so signed
                    // and unsigned integer JavaScript addresses receive a whole number.
                    scaledValue = new FunctionCall(FunctionRegistry.find("round", 1), scaledValue);
                }   
            } else {
                scaledValue = EditorUtils.add(lowerLimit, EditorUtils.multiply(SliderConfig.sliderVariable, 
                    EditorUtils.subtract(upperLimit, lowerLimit)));
            }
            
            sequence = new EventSequence();
            sequence.add(new WriteEntry(address, scaledValue));
        }
        
        final Expression scaledInitialValue;
        {
            // Scale the initial value to [0,1].
            final Address limitAddress = address;
            final Literal lowerLimit = AddressUtils.minValueRange(limitAddress);
            final Literal upperLimit = AddressUtils.maxValueRange(limitAddress);
            
            // Mirrors the write mapping: with lower zero the initial value is simply divided by
            // upper, e.g. 50 over range 0..200 gives 0.25.
            if (EditorUtils.isZero(lowerLimit)) {
                scaledInitialValue = EditorUtils.divide(initialValue, upperLimit);
            } else {
                scaledInitialValue = EditorUtils.divide(
                    EditorUtils.subtract(initialValue, lowerLimit), 
                    EditorUtils.subtract(upperLimit, lowerLimit));
            }
        }
        
        return new SliderConfig(id, name, symbols, sequence, scaledInitialValue, 200);
    }
    
    /**
     * Starts with empty description and unit strings in the given language, the float flag
     * AddressUtils derives for the address and an empty list of formatting expressions.
     */
    static ValueDisplayConfig createValueDisplayConfig(final Address address, 
        final Language language, final String id, final LocalizedString name, final Expression initialValue) {
        
        final LocalizedString valueDescription = new LocalizedString(language, "");
        final LocalizedString unitString = new LocalizedString(language, "");    
        
        final int floatFlag = AddressUtils.getFloatFlag(address);
        final List formattingExpressions = new ArrayList();
        
        return new ValueDisplayConfig(id, name, true, initialValue, valueDescription, unitString, 
            floatFlag, formattingExpressions);
    }
    
    /**
     * The only rule checked is a non-empty selection; the chosen control type is not validated
     * here.
     */
    @Override
    protected final IStatus validate() {
        // There must be addresses selected in the address selection table.
        if (selectedAddresses == null || selectedAddresses.isEmpty()) { 
            return ValidationStatus.error(Messages.CreateControlsFromAddressesDialog_ErrorNoAddressSelected);
        }
        return ValidationStatus.ok();
    }
    
    boolean isControlTypeApplicable(final Address address, final ControlType controlType) {
        final KnxTypeMarker dataType = address.getDataType();
        
        switch (controlType) {
        case ALL:
            // ALL fits when any concrete type in selectableTypes fits; skipping ALL itself keeps
            // this call from recursing forever.
            for (ControlType controlTypeI : selectableTypes) {
                if (controlTypeI == ControlType.ALL) {
                    continue;
                }
                if (isControlTypeApplicable(address, controlTypeI)) {
                    return true; 
                }
            }
            
            return false;
            
        case SWITCH:
            // A switch needs a data type listed in SwitchPage.DATA_TYPES and an address that is
            // both readable and writable.
            if (!Arrays.asList(SwitchPage.DATA_TYPES).contains(dataType)) {
                return false;
            }
            if (!address.isCanRead() || !address.isCanWrite()) {
                return false;
            }
            return true;

        case SLIDER:
            boolean hasRange = true;
            if (address instanceof JavascriptAddress) {
                final JavascriptAddress javascriptAddress = (JavascriptAddress) address;
                final double rangeFrom = javascriptAddress.getRangeFrom();
                final double rangeTo = javascriptAddress.getRangeTo();
                // For JavaScript addresses, -1 at either end marks a missing range and rules out a
                // slider; other address kinds pass this check and depend only on data type and
                // access.
                hasRange = rangeFrom == -1 || rangeTo == -1 ? false : true;
            }
            if (!hasRange || !Arrays.asList(SliderWizardPage.dataTypes).contains(dataType)) {
                return false;
            }
            if (!address.isCanRead() || !address.isCanWrite()) {
                return false;
            }
            return true;

        case BUTTON:
        case MEDIA_BUTTON:
            // Both button kinds share one rule, so an address fitting one always fits the other.
            if (!address.isCanWrite()) {
                return false;
            }
            if (address instanceof JavascriptAddress) {
                final JavascriptAddress javascriptAddress = (JavascriptAddress) address;
                // Writable JavaScript addresses fit buttons only when of type VOID; other writable
                // address kinds fit as well.
                return javascriptAddress.getDataType() == JavascriptAddress.Type.VOID;
            }
            return true;

        case VALUE_DISPLAY:
            // Any readable address can be displayed, whatever its data type.
            return address.isCanRead();
        }
        
        // Reached for control types without a case above.
        return false;
    }
    
    @Override
    protected void okPressed() {
        // makes okPressed() reachable from the double-click listener in this package
        super.okPressed();
    }

    @Override
    protected final Object getResult() {
        // Each call runs createControls again and builds a new list.
        return createControls();
    }
    
    // Creates the control for the first control type that fits the address.
    ControlConfig createControl(final Address address, final Language language, final String id,
        final LocalizedString name, final Expression initialValue) {
        // Checked in a fixed order and the first fitting kind wins, so a readable and writable
        // address with a slider data type and range becomes a slider even if it would also fit a
        // switch. The type chosen in the combo plays no part here.
        if (isControlTypeApplicable(address, ControlType.SLIDER)) {
            return createSliderConfig(address, id, name, initialValue);
        }
        if (isControlTypeApplicable(address, ControlType.SWITCH)) {
            return createSwitchConfig(address, id, name, initialValue);
        }
        // Passing this check means the address is writable and, if JavaScript, of type VOID.
        if (isControlTypeApplicable(address, ControlType.MEDIA_BUTTON)) {
            // Addresses that are neither JavaScript nor infrared get a plain button.
            if (!(address instanceof JavascriptAddress) && !(address instanceof InfraredAddress)) {
                return createButtonConfig(address, id, name);
            }
            return createMediaButtonConfig(address, id, name);
        }
        if (isControlTypeApplicable(address, ControlType.VALUE_DISPLAY)) {
            return createValueDisplayConfig(address, language, id, name, initialValue);
        }
        // Reached when no kind fits, e.g. a write-only JavaScript address whose type is not VOID.
        throw new IllegalArgumentException("Unsupported address: " + address);
    }
}
