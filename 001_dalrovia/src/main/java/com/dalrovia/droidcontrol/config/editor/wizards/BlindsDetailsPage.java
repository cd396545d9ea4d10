/*
 * Wizard page for blinds controls that adds three things to the ControlLabelPage contents: a
 * slider symbol list, a single-label text field bound to the inherited textValue, and left and
 * right label fields. Selecting the single-label button runs SingleLabelToggleListener, which
 * calls updateFieldsEnabled to switch which fields are editable and to record the mode. buildData
 * reads the three writable values plus that mode to produce a BlindsConfigData, and buildResult
 * hands it on. The writable values are registered with the shared ObservablesManager so they are
 * disposed with the wizard. createContents must run before setText, updateFieldsEnabled or
 * setVisible, since those touch the text fields.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ConfigBinding;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

final class BlindsDetailsPage extends ControlLabelPage {
    /**
     * Registered with the observables manager in the constructor.
     */
    private final WritableValue<SliderSymbols> symbolsValue = new WritableValue<>();
    private final WritableValue<String> rightLabelValue = new WritableValue<>();
    private final WritableValue<String> leftLabelValue = new WritableValue<>();
    private NewBlindsWizard wizard;
    private Text singleLabelText;
    private Text leftLabelText;
    private Text rightLabelText;
    /**
     * Label mode as last set by updateFieldsEnabled; false until createContents fires the first
     * selection event.
     */
    private boolean singleLabel;
    /**
     * Package-private so SingleLabelToggleListener can read its selection state.
     */
    Button singleLabelButton;

    public BlindsDetailsPage(NewBlindsWizard wizard, IEclipseContext context,
            ObservablesManager observables) {
        super(context, observables, false);
        this.wizard = wizard;
        observables.addObservable(symbolsValue);
        observables.addObservable(rightLabelValue);
        observables.addObservable(leftLabelValue);
    }

    @Override
    protected void createContents(Composite root) {
        super.createContents(root);

        ControlFactory.createSeparator(root);

        controlFactory.createEnumList(root, Messages.BlindsDetailsEditor_LabelSymbols,
                Messages.BlindsDetailsEditor_ToolTipSymbols, SliderSymbols.class, symbolsValue,
                root.getDisplay().getSystemColor(SWT.COLOR_WHITE), wizard.label);
        // The symbol list starts at ARROW.
        symbolsValue.setValue(SliderSymbols.ARROW);

        ControlFactory.createSeparator(root);

        singleLabelButton = ControlFactory.createButton(root,
                Messages.BlindsDetailsEditor_LabelSingleLabel, null, 3);
        singleLabelText = controlFactory.createTextField(root, Messages.LabelDetailsEditor_LabelLabel,
                Messages.NewBlindsWizard_ToolTipSingleLabel, textValue);

        // This second button keeps no reference and gets no listener; only the first button's
        // selection drives the field state.
        ControlFactory.createButton(root, Messages.BlindsDetailsEditor_LabelTwoLabels, null, 3);
        leftLabelText = controlFactory.createTextField(root,
                Messages.BlindsDetailsEditor_LabelLeftLabel,
                Messages.BlindsDetailsEditor_ToolTipLeftLabel, leftLabelValue);
        rightLabelText = controlFactory.createTextField(root,
                Messages.BlindsDetailsEditor_LabelRightLabel,
                Messages.BlindsDetailsEditor_ToolTipRightLabel, rightLabelValue);
        singleLabelButton.addSelectionListener(new SingleLabelToggleListener(this));
        // SWT does not send a selection event for a programmatic setSelection, so the event is
        // fired by hand to run the toggle listener once and start in single-label mode.
        singleLabelButton.setSelection(true);
        singleLabelButton.notifyListeners(SWT.Selection, new Event());
    }

    @Override
    public void setText(String text) {
        // Forces single-label mode before storing the text, then pushes the text to the model when
        // a binding exists.
        updateFieldsEnabled(true);
        textValue.setValue(text);
        if (binding != null) {
            binding.updateTargetToModel();
        }
    }

    /**
     * True means single-label mode: the single field is enabled and both side fields are disabled;
     * false reverses this.
     */
    protected void updateFieldsEnabled(boolean enabled) {
        this.singleLabel = enabled;
        singleLabelText.setEnabled(enabled);
        leftLabelText.setEnabled(!enabled);
        rightLabelText.setEnabled(!enabled);
    }

    public BlindsConfigData buildData() {
        SliderSymbols symbols = symbolsValue.getValue();
        // Values of the inactive mode become empty strings. Example: with singleLabel false, left
        // "Up" and right "Down", the result has text "", left "Up", right "Down".
        String singleLabelString = singleLabel ? textValue.getValue() : "";
        String leftLabelString = !singleLabel ? leftLabelValue.getValue() : "";
        String rightLabelString = !singleLabel ? rightLabelValue.getValue() : "";

        LocalizedString text = new LocalizedString(language, singleLabelString);
        LocalizedString leftText = new LocalizedString(language, leftLabelString);
        LocalizedString rightText = new LocalizedString(language, rightLabelString);
        // Right comes before left to match the BlindsConfigData constructor.
        return new BlindsConfigData(text, symbols, singleLabel, rightText, leftText);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        if (visible) {
            // give focus, select text value
            singleLabelText.setFocus();
            // Selecting the whole text lets typing replace the current label at once.
            singleLabelText.setSelection(0, singleLabelText.getText().length());
        }
    }

    @Override
    public ConfigBinding buildResult() {
        return buildData();
    }
}
