/*
 * Lets the user pick an UNSIGNED_8 address for one color channel of the owning RgbWizard and turns
 * that choice into an expression plus an event sequence. buildResult reads the address chosen
 * through the inherited selection. It writes the channel expression multiplied by 255 to that
 * address, and pairs the write with the address value divided by 255 as the condition. Before the
 * wizard finishes, beforeFinish asks the parent wizard to refresh its titles.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.AddressSelectionOptions;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.expr.Literal;
import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.knx.KnxDataType;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Address page for one color channel of the RGB wizard.
 *
 * The channel value is scaled by 255 when written to the selected
 * UNSIGNED_8 address.
 */
final class ColorAddressPage extends AddressSelectionPage2 implements FinishAwarePage {

    /**
     * Owning wizard; this page calls back to it only in beforeFinish.
     */
    private RgbWizard parentWizard;
    /**
     * Channel expression supplied by the wizard; buildResult multiplies it by 255 for the write.
     */
    private final Identifier valueExpression;

    public ColorAddressPage(RgbWizard parentWizard, IEclipseContext context,
        ObservablesManager observables, String title, String message,
        Identifier valueExpression, Profile profile) {

        super(context, profile, observables, title, Messages.NewRgbWizard_ErrorContextColor, false);
        this.parentWizard = parentWizard;
        this.valueExpression = valueExpression;
        setTitle(title);
        setMessage(message);
    }

    /**
     * Requires an address to be selected, because the selected value is dereferenced at once. Both
     * directions use the same factor: for an address with id x, the condition is the x identifier
     * divided by 255, and the single write sends channel times 255 to x. So a channel value v is
     * sent as v * 255 and read back as the stored value / 255.
     */
    public ExpressionSequence buildResult() {
        final Address address = selectedAddress.getValue();
        final Identifier addrExpr = new Identifier("addr", address.getId());
        final Literal factor = EditorUtils.ofInt(255);
        final Expression condition = EditorUtils.divide(addrExpr, factor);
        final Expression value = EditorUtils.multiply(valueExpression, factor);
        final EventSequence sequence = new EventSequence();
        final WriteEntry writeEntry = new WriteEntry(address, value);
        sequence.add(writeEntry);
        return new ExpressionSequence(condition, sequence);
    }

    @Override
    protected AddressSelectionOptions getSelectionOptions() {
        // Restricts the choice to addresses of KNX type UNSIGNED_8 and script type
        // UNSIGNED_INTEGER, combined with the current filter text and two flags passed as true.
        return new AddressSelectionOptions(filterValue, true, true, KnxDataType.UNSIGNED_8, JavascriptAddress.Type.UNSIGNED_INTEGER);
    }

    @Override
    public void beforeFinish() {
        parentWizard.updateTitles();
    }
}
