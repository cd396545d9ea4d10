package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.control.SwitchConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.AddressSelectionOptions;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.knx.KnxDataType;
import com.dalrovia.knx.KnxTypeMarker;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Page for selecting the write address of a switch.
 */
public final class SwitchPage extends AddressSelectionPage2 {

    /**
     * Data types offered for a switch address: the boolean type of each address kind (KNX,
     * JavaScript, Sonos).
     */
    public static final KnxTypeMarker[] DATA_TYPES = {
        KnxDataType.BOOLEAN,
        JavascriptAddress.Type.BOOLEAN,
        SonosAddress.DataType.BOOLEAN
    };

    /**
     * Constructor.
     *
     * @param context the Eclipse context
     * @param observables the manager for the databinding observables
     * @param profile the profile containing the addresses for the page
     * @param title the title of the page
     */
    public SwitchPage(IEclipseContext context, ObservablesManager observables, Profile profile, String title) {
        // The base class receives the error text to use for this page's context.
        super(context, profile, observables, title, Messages.SwitchPage_ErrorContextSwitch);
        setTitle(title);
        setMessage(Messages.SwitchPage_Message);
    }

    @Override
    protected final AddressSelectionOptions getSelectionOptions() {
        // Only addresses with one of the boolean DATA_TYPES are offered, filtered by the current
        // filterValue.
        return new AddressSelectionOptions(filterValue, true, true, DATA_TYPES);
    }

    @Override
    protected final IStatus validate() {
        // Outside a SwitchWizard the multi flag does not exist, so the inherited validation
        // applies.
        if (getWizard() instanceof SwitchWizard && !((SwitchWizard) getWizard()).isMulti()) {
            // the page is not validated when the wizard is not in multi mode
            return ValidationStatus.ok();
        }
        // Falls back to the base validation of the selected address.
        return super.validate();
    }

    @Override
    public final IWizardPage getNextPage() {
        // Inside a SwitchWizard this page always leads straight to the wizard's summary page.
        if (getWizard() instanceof SwitchWizard) {
            return ((SwitchWizard) getWizard()).summaryPage;
        }
        else {
            return super.getNextPage();
        }
    }

    /**
     * @return the write address reference and the script writing the switch variable, or empty values if no address is used
     */
    public final ExpressionSequence getResult() {
        // With address mode off, no address is read and the result holds two nulls.
        if (addressModeEnabled.getValue()) {
            Address writeAddress = selectedAddress.getValue();
            // The reference to the chosen address is named "addr" and carries the address id.
            Identifier writeAddrRef = new Identifier("addr", writeAddress.getId());
            EventSequence script = new EventSequence();
            // The script has a single entry that writes the switch variable to the chosen address.
            script.add(new WriteEntry(writeAddress, SwitchConfig.switchVariable));
            return new ExpressionSequence(writeAddrRef, script);
        }
        else {
            // Callers must handle both the reference and the script being null.
            return new ExpressionSequence(null, null);
        }
    }
}
