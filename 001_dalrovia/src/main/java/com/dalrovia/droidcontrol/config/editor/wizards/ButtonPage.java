package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.ValidatedText;
import com.dalrovia.droidcontrol.config.editor.util.AddressSelectionOptions;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;
import com.dalrovia.droidcontrol.config.expr.Constant;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.expr.Literal;
import com.dalrovia.droidcontrol.util.AddressUtils;
import com.dalrovia.knx.KnxDataType;
import com.dalrovia.knx.KnxTypeMarker;
import com.dalrovia.sonos.RadioStationData;

import java.util.Arrays;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page for one button action: the address written when the button is used and the value
 * written to it. A boolean address takes TRUE or FALSE, an integer address a whole number. For
 * infrared and Sonos addresses the helper buttons fill in the value.
 */
public abstract class ButtonPage extends AddressSelectionPage2 {

    /**
     * Integer data types of each address kind (KNX, JavaScript, Sonos); their value must be a whole
     * number.
     */
    private static final KnxTypeMarker[] INTEGER_TYPES = {
        KnxDataType.UNSIGNED_8,
        KnxDataType.SIGNED_8,
        KnxDataType.UNSIGNED_16,
        KnxDataType.SIGNED_16,
        KnxDataType.UNSIGNED_32,
        KnxDataType.SIGNED_32,
        JavascriptAddress.Type.UNSIGNED_INTEGER,
        JavascriptAddress.Type.SIGNED_INTEGER,
        SonosAddress.DataType.INTEGER
    };

    /** Value written to the selected address; null until one is entered. */
    protected final WritableValue<Expression> valueObservable = new WritableValue<>();

    /**
     * Results of the helper buttons: a recorded infrared command, the current Sonos track and a
     * radio station. HelperValueListener passes each on to the value.
     */
    private final WritableValue<byte[]> commandBytes = new WritableValue<>();
    private final WritableValue<String> trackUri = new WritableValue<>();
    private final WritableValue<RadioStationData> radioStation = new WritableValue<>();

    /** Page shown after this one while an address is used. */
    private final WizardPage nextPage;

    /**
     * Button pages are always skippable pages; leaving the address mode marks this page skipped
     * (see EnabledStateListener).
     */
    final SkippablePage skippablePage;

    /**
     * Constructor.
     *
     * @param context the Eclipse context
     * @param observables the manager for the databinding observables
     * @param nextPage the page shown after this one while an address is used
     * @param profile the profile containing the addresses for the page
     * @param title the title of the page
     * @param message the message of the page
     */
    protected ButtonPage(IEclipseContext context, ObservablesManager observables, WizardPage nextPage, Profile profile,
            String title, String message) {
        super(context, profile, observables, title, Messages.ButtonPage_ErrorContextButton);
        this.nextPage = nextPage;
        // Every concrete subclass must also be a SkippablePage; any other subclass fails here with
        // ClassCastException.
        this.skippablePage = (SkippablePage) this;
        setTitle(title);
        setMessage(message);

        // Registering with the manager lets it dispose these values together with the wizard's
        // other observables.
        observables.addObservable(valueObservable);
        observables.addObservable(commandBytes);
        observables.addObservable(trackUri);
        observables.addObservable(radioStation);
    }

    @Override
    protected void createContents(Composite parent) {
        // The base class builds the address part first; the value editor and helper buttons follow
        // below it.
        super.createContents(parent);

        ControlFactory.createSeparator(parent);

        // value
        ValidatedText valueText = controlFactory.createExpressionEditor(parent, Messages.NewButtonWizard_LabelValue,
                Messages.NewButtonWizard_ToolTipButtonValue, valueObservable, profile);
        // Read from the text widget's data under the key "binding"; it is null if none was stored,
        // and the enabled-state listener receives it as it is.
        Binding binding = (Binding) valueText.getText().getData("binding");

        // helper buttons; each is shown only for the address kind it serves
        ControlFactory.addEmptyLabel(parent);
        // Three columns, one for each helper button; the panel spans two columns of the parent
        // grid.
        Composite helperPanel = controlFactory.createGridContainer2(parent, 3);
        helperPanel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false, 2, 1));

        // Each helper writes its result into its own observable, and the listener below copies it
        // into the value.
        Button trackButton = ControlFactory.createGetTrackButton(helperPanel, selectedAddress, trackUri);
        Button stationButton = controlFactory.createRadioStationsButton(helperPanel, selectedAddress, radioStation);
        Button infraredButton = controlFactory.createInfraredButton(helperPanel, selectedAddress, commandBytes);

        // One listener serves all three results and tells them apart by the type of the value.
        HelperValueListener helperListener = new HelperValueListener(this);
        trackUri.addValueChangeListener(helperListener);
        radioStation.addValueChangeListener(helperListener);
        commandBytes.addValueChangeListener(helperListener);

        // Added after the base class has switched the address mode on, so only the user's choice
        // of mode reaches the listener.
        addressModeEnabled.addValueChangeListener(
                new EnabledStateListener(this, trackButton, stationButton, infraredButton, binding));
    }

    @Override
    protected AddressSelectionOptions getSelectionOptions() {
        // Any writable address, whatever its data type.
        return new AddressSelectionOptions(filterValue, true, false);
    }

    @Override
    protected IStatus validate() {
        IStatus status = super.validate();
        // In manual mode, or without an address, the base result stands.
        if (!status.isOK() || !addressModeEnabled.getValue()) {
            return status;
        }

        // Reached only when the base check passed in address mode, which this line relies on for a
        // selected address.
        KnxTypeMarker dataType = selectedAddress.getValue().getDataType();
        Expression value = valueObservable.getValue();
        // A boolean address needs a Constant that holds a Boolean; a missing value fails too.
        if (AddressUtils.isBooleanType(dataType)
                && !(value instanceof Constant && ((Constant) value).value instanceof Boolean)) {
            return ValidationStatus.error(Messages.ButtonPage_ValidationErrorBoolean);
        }
        // contains uses equals, so the data type must be one of the listed markers. Its value must
        // be a Literal holding an Integer or a Long; any other type, or no value, fails.
        if (Arrays.asList(INTEGER_TYPES).contains(dataType) && !(value instanceof Literal
                && (((Literal) value).value instanceof Integer || ((Literal) value).value instanceof Long))) {
            return ValidationStatus.error(Messages.ButtonPage_ValidationErrorInteger);
        }
        // Other data types take any value, even none.
        return ValidationStatus.ok();
    }

    @Override
    public IWizardPage getNextPage() {
        // In manual mode the base class leads straight to the main page.
        if (!addressModeEnabled.getValue()) {
            return super.getNextPage();
        }
        // In address mode the page given to the constructor always follows, whatever the base
        // class would choose.
        return nextPage;
    }

    /**
     * @return the reference to the selected address and the sequence writing the value to it, or
     *         two nulls in manual mode
     */
    public final ExpressionSequence getExpressionSequence() {
        if (!addressModeEnabled.getValue()) {
            // Callers get an object in both modes, so they must test its parts, not the object,
            // for null.
            return new ExpressionSequence(null, null);
        }

        Address address = selectedAddress.getValue();
        // The reference always carries the fixed name "addr" and the id of the address.
        Identifier addressRef = new Identifier("addr", address.getId()); //$NON-NLS-1$
        EventSequence sequence = new EventSequence();
        // A single write of the current value, which may be null for data types that accept any
        // value.
        sequence.add(new WriteEntry(address, valueObservable.getValue()));
        return new ExpressionSequence(addressRef, sequence);
    }
}
