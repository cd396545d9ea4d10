package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.util.AddressSelectionOptions;
import com.dalrovia.droidcontrol.config.expr.Constant;
import com.dalrovia.droidcontrol.config.parser.Constants;
import com.dalrovia.knx.KnxDataType;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;

/** Boolean selection combo with {@link AddressSelectionPage2} for the {@link NewBlindsWizard}. */
final class BlindsBooleanPage extends AddressSelectionPage2 {
  private final WritableValue<NewBlindsWizard.BooleanValues> boolValue;
  private final String labelText;
  private final String tooltipText;
  private final boolean messageEnabled;


  /**
   * Constructor.
   *
   * @param wizard Owning wizard.
   * @param context Eclipse context.
   * @param observables Databinding resources manager.
   * @param title Page title.
   * @param description Long page description text.
   * @param profile Profile containing addresses to select from.
   * @param labelText Combo label.
   * @param tooltipText Combo tooltip.
   * @param errorContext Context text for error messages.
   * @param messageEnabled If <code>true</code>, wizard messages of the address selection are shown.
   */
  public BlindsBooleanPage(NewBlindsWizard wizard, IEclipseContext context, ObservablesManager observables,
    String title, String description, Profile profile, String labelText, String tooltipText, String errorContext,
    boolean messageEnabled) {
    super(context, profile, observables, title, errorContext);

    boolValue = new WritableValue<>();
    this.labelText = labelText;
    this.tooltipText = tooltipText;
    this.messageEnabled = messageEnabled;

    setTitle(title);
    setMessage(description);
    observables.addObservable(boolValue);
  }

  /**
   * @return Value of the boolean combo.
   */
  public final WritableValue<NewBlindsWizard.BooleanValues> getBoolValue() {
    return boolValue;
  }

  /**
   * @return Generated event sequences.
   */
  public final EventSequencePair buildSequences() {
    // no address selected: don't generate any script content
    if (!addressModeEnabled.getValue()) {
      // Both branches are null so no script is generated.
      return new EventSequencePair(null, null);
    }

    Constant constant;
    EventSequence write;
    final var address = selectedAddress.getValue();

    // Any value other than TRUE, including null, counts as false.
    final boolean value = boolValue.getValue() == NewBlindsWizard.BooleanValues.TRUE;

    constant = Constants.forBoolean(value);
    write = new EventSequence();
    write.add(new WriteEntry(address, constant));

    // The false branch writes the inverse constant to the same address, e.g. TRUE gives write true
    // / inverse false.
    constant = Constants.forBoolean(!value);
    final var inverse = new EventSequence();
    inverse.add(new WriteEntry(address, constant));

    return new EventSequencePair(write, inverse);
  }


  @Override
  protected final void createContents(Composite parent) {
    super.createContents(parent);

    ControlFactory.createSeparator(parent);

    final var combo = controlFactory.createEnumCombo(parent, labelText, tooltipText,
      NewBlindsWizard.BooleanValues.class, boolValue);
    // Default set after the combo is bound so the combo shows TRUE.
    boolValue.setValue(NewBlindsWizard.BooleanValues.TRUE);

    // The combo follows the address mode, since its value is meaningless without an address.
    addressModeEnabled.addValueChangeListener(new ComboEnabledListener(combo));
  }


  @Override
  protected final AddressSelectionOptions getSelectionOptions() {
    final var options =
      new AddressSelectionOptions(filterValue, true, false, KnxDataType.BOOLEAN, JavascriptAddress.Type.BOOLEAN);
    return options;
  }


  @Override
  protected final void setWizardMessage(String message) {
    // When disabled, messages from the address selection are suppressed for this page.
    if (messageEnabled) {
      super.setWizardMessage(message);
    }
  }

}
