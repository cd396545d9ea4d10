/*
 * Wizard page for a snapper control that writes one value to an address when snapped right and
 * another when snapped left. The values are picked in combos whose choice lists the constructor
 * builds: Controlled3Bit up or down values plus NIL, TRUE and FALSE. createContents seeds them
 * with UP_3 and DOWN_3 and then registers SnapperAddressListener, which replaces both whenever
 * another address is selected. buildResult turns each value into a Constant and wraps it in its
 * own one-entry event sequence.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.util.AddressSelectionOptions;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.SequencePair;
import com.dalrovia.droidcontrol.config.expr.Constant;
import com.dalrovia.droidcontrol.config.parser.Constants;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.knx.KnxDataType;
import com.dalrovia.knx.KnxTypeMarker;
import com.dalrovia.knx.type.Controlled3Bit;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public final class SnapperWizardPage extends AddressSelectionPage2 {
    /**
     * Types offered by the address selector: the 3-bit type plus boolean and void ones, matching
     * the value kinds the combos offer.
     */
    private final static KnxTypeMarker[] dataTypes = {
        KnxDataType.CONTROLLED_3,
        KnxDataType.BOOLEAN,
        JavascriptAddress.Type.BOOLEAN,
        JavascriptAddress.Type.VOID,
        SonosAddress.DataType.BOOLEAN
    };

    /** right value */
    final WritableValue<Object> rightValue = new WritableValue<Object>();

    /** left value */
    final WritableValue<Object> leftValue = new WritableValue<Object>();

    /** choices for the {@link #rightValue} */
    private final WritableList<Object> rightChoices = new WritableList<>();

    /** choices for the {@link #leftValue} */
    private final WritableList<Object> leftChoices = new WritableList<>();

    public SnapperWizardPage(final IEclipseContext context, final ObservablesManager observablesManager, final Profile profile, final String pageTitle) {
        super(context, profile, observablesManager, pageTitle, Messages.SnapperPage_ErrorContext);
        setTitle(pageTitle);
        setMessage(Messages.SnapperPage_Message);

        // The right side offers the up steps and the left side the down steps, and both get the
        // same three constants.
        this.rightChoices.addAll(Controlled3Bit.upValues());
        this.rightChoices.add(Constants.NIL);
        this.rightChoices.add(Constants.TRUE);
        this.rightChoices.add(Constants.FALSE);

        this.leftChoices.addAll(Controlled3Bit.downValues());
        this.leftChoices.add(Constants.NIL);
        this.leftChoices.add(Constants.TRUE);
        this.leftChoices.add(Constants.FALSE);

        // Registered so disposing the manager also disposes these with the page's other
        // observables.
        observablesManager.addObservable(this.rightValue);
        observablesManager.addObservable(this.leftValue);
        observablesManager.addObservable(this.rightChoices);
        observablesManager.addObservable(this.leftChoices);
    }

    @Override
    protected final void createContents(final Composite parent) {
        super.createContents(parent);
        ControlFactory.createSeparator(parent);

        // enumeration list editors:

        controlFactory.createCollectionCombo(
            parent,
            Messages.SnapperPage_LabelSnapperRightValue,
            Messages.SnapperPage_ToolTipSnapperRightValue,
            this.rightChoices,
            this.rightValue);
        // The defaults assume a 3-bit address until a selection reaches the listener.
        this.rightValue.setValue(Controlled3Bit.UP_3);

        controlFactory.createCollectionCombo(
            parent,
            Messages.SnapperPage_LabelSnapperLeftValue,
            Messages.SnapperPage_ToolTipSnapperLeftValue,
            this.leftChoices,
            this.leftValue);
        this.leftValue.setValue(Controlled3Bit.DOWN_3);

        // From here on, each address selection overwrites both values.
        selectedAddress.addValueChangeListener(new SnapperAddressListener(this));
    }

    @Override
    protected final AddressSelectionOptions getSelectionOptions() {
        // Limits the address selector to the types in dataTypes.
        return new AddressSelectionOptions(filterValue, true, false, dataTypes);
    }

    /**
     * @return {@link SequencePair}
     */
    public final SequencePair buildResult() {
        // With address mode off, neither side gets a sequence.
        if (!addressModeEnabled.getValue()) {
            return new SequencePair(null, null);
        }

        final Address address = selectedAddress.getValue();
        final Object right = this.rightValue.getValue();

        // A Controlled3Bit choice is converted through Constants.forControlled3Bit; any other
        // non-Constant value fails the cast.
        final Constant rightConstant = (right instanceof Constant) ? (Constant) right : Constants.forControlled3Bit((Controlled3Bit) right);
        final WriteEntry rightEntry = new WriteEntry(address, rightConstant);

        final EventSequence rightSequence = new EventSequence();
        rightSequence.add(rightEntry);

        // The left side is built the same way, against the same address.
        final Object left = this.leftValue.getValue();
        final Constant leftConstant = (left instanceof Constant) ? (Constant) left : Constants.forControlled3Bit((Controlled3Bit) left);
        final WriteEntry leftEntry = new WriteEntry(address, leftConstant);

        final EventSequence leftSequence = new EventSequence();
        leftSequence.add(leftEntry);

        return new SequencePair(rightSequence, leftSequence);
    }
}
