package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.util.AddressUtils;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.validation.NonEmptyValidator;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ConfigBinding;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page with an optional text field for entering the label of a control.
 */
public class ControlLabelPage extends AbstractWizardPage {

  /** Default {@link Language} of the profile. */
  protected final Language language;

  /** Keeps binding to name text field. */
  protected final WritableValue<String> textValue = new WritableValue<>();

  private Text textField;
  private final String labelText;
  private final String tooltipText;
  private final String errorMessage;
  protected Binding binding;
  private final boolean editable;


  /**
   * Constructor.
   *
   * @param context Eclipse context.
   * @param observables Databinding observables manager to register new {@link Binding}s with.
   * @param editable If <code>true</code>, show text field for label entry, allow editing, otherwise just display header texts.
   */
  public ControlLabelPage(IEclipseContext context, ObservablesManager observables, boolean editable) {
    this(context, observables, Messages.ControlLabelPage_Title, Messages.ControlLabelPage_Message,
      editable);
  }

  /**
   * Constructor.
   *
   * @param context Eclipse context.
   * @param observables Databinding observables manager to register new {@link Binding}s with.
   * @param title Page title.
   * @param message Page header text.
   * @param editable If <code>true</code>, show text field for label entry.
   */
  public ControlLabelPage(IEclipseContext context, ObservablesManager observables, String title, String message,
    boolean editable) {
    this(context, observables, title, message, Messages.ControlLabelPage_LabelLabel,
      Messages.LabelDetailsEditor_ToolTipLabel, Messages.NewControlDialog_ErrorNameEmpty, editable);
  }

  private ControlLabelPage(IEclipseContext context, ObservablesManager observables, String title, String message,
    String labelText, String tooltipText, String errorMessage, boolean editable) {
    super(context, observables, title);

    // The context must hold a Profile; without one, getDefaultLanguage is called on null and
    // construction fails.
    final var profile = context.get(com.dalrovia.droidcontrol.config.Profile.class);
    language = profile.getDefaultLanguage();

    setTitle(title);
    setMessage(message);

    this.editable = editable;
    this.labelText = labelText;
    this.tooltipText = tooltipText;
    this.errorMessage = errorMessage;

    // The value is registered with the observables manager only when a text field will exist to
    // bind it.
    if (editable) {
      observables.addObservable(textValue);
    }
    // Starts as an empty string so getText and buildResult never see null before the user types.
    textValue.setValue("");
  }


  @Override
  protected void createContents(Composite parent) {
    // label input
    textField = null;
    if (editable) {
      textField = controlFactory.createTextField(parent, labelText, tooltipText, textValue,
        new NonEmptyValidator(errorMessage), true);
      // The control factory stores the binding in the widget data under the key "binding"; the
      // cast depends on that.
      binding = (Binding) textField.getData("binding");
      // Pushes the field's current text into the model so the non-empty validator runs as soon as
      // the page opens.
      binding.updateTargetToModel();
    }
  }

  /**
   * @return Config item that this page generates.
   */
  public ConfigBinding buildResult() {
    // The label is always stored in the profile's default language, whatever the editor's language
    // is.
    final LocalizedString name = new LocalizedString(language, textValue.getValue());
    return new ConfigBinding(name);
  }

  /**
   * @return Name of app control, or an empty string if {@link #editable} is <code>false</code>.
   */
  public final String getText() {
    if (!editable) {
      return "";
    }

    return textValue.getValue();
  }

  /**
   * Set name text value and update databindings.
   *
   * @param name Name to set.
   */
  public void setText(String name) {
    if (editable) {
      String prefix;

      // String.replace removes every occurrence of the prefix, not only a leading one.
      prefix = AddressUtils.getNamePrefix(name);
      if (prefix != null && !prefix.isEmpty()) {
        name = name.replace(prefix, "");
      }
      textValue.setValue(name);

      // The binding is null until createContents has run, so the field is refreshed only once it
      // exists.
      if (binding != null) {
        binding.updateTargetToModel();
      }
    }
  }


  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    // Selecting the whole text lets the first keystroke replace a suggested label.
    if (visible && editable) {
      textField.setFocus();
      textField.setSelection(0, textField.getText().length());
    }
  }


  /**
   * @param step Step number for page title.
   */
  public final void setStep(int step) {
    setTitle(String.format(Messages.ControlLabelPage_TitleStepNControlLabel, step));
  }

  /**
   * Get the label from the wizard the page is embedded in.
   *
   * @return Text to return.
   */
  protected final String getSharedValue() {
    // The page must sit inside a ConfigWizard, or this cast throws ClassCastException.
    final var wizard = (ConfigWizard) getWizard();
    return wizard.getLabel();
  }

}
