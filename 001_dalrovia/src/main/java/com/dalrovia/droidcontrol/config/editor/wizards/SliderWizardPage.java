/*
 * Wizard page for a slider that drives an address. On top of AddressSelectionPage2's address
 * choice, it collects a minimum, a maximum and either stepless motion or a fixed step size. The
 * spinners hold integers scaled by the field digits, which DataPointValueListener sets per data
 * type and toExpression divides back out. Two radio listeners refresh useStepSize through
 * updateStepControls, and AddressModeToggleListener ties the range spinners to address mode.
 * buildResult reads all of this to form an expression writing the slider position to the address
 * and one mapping the address value back to a position.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.control.SliderConfig;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.util.AddressSelectionOptions;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ExpressionSequence;
import com.dalrovia.droidcontrol.config.expr.BinaryExpr;
import com.dalrovia.droidcontrol.config.expr.BinaryOperator;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.expr.Literal;
import com.dalrovia.knx.KnxDataType;
import com.dalrovia.knx.KnxTypeMarker;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

@SuppressWarnings("restriction")
public final class SliderWizardPage extends AddressSelectionPage2 {
    /**
     * Types offered by the address selector. DataPointValueListener must derive a range for any
     * type it receives, otherwise it throws.
     */
    public static final KnxTypeMarker[] dataTypes = { KnxDataType.FLOAT_16, KnxDataType.FLOAT_32, KnxDataType.SIGNED_8, KnxDataType.UNSIGNED_8,
            KnxDataType.SIGNED_16, KnxDataType.UNSIGNED_16, KnxDataType.SIGNED_32, KnxDataType.UNSIGNED_32, JavascriptAddress.Type.FLOAT, JavascriptAddress.Type.SIGNED_INTEGER, JavascriptAddress.Type.UNSIGNED_INTEGER, SonosAddress.DataType.INTEGER };
    /**
     * Package-visible so the listeners can write them: min, max and step hold spinner values
     * scaled by 10^digits, defaulting to 0, Integer.MAX_VALUE and 1.
     */
    final WritableValue<Integer> minValue = new WritableValue<Integer>(Integer.valueOf(0), Integer.class);
    final WritableValue<Integer> maxValue = new WritableValue<Integer>(Integer.valueOf(Integer.MAX_VALUE), Integer.class);
    final WritableValue<Integer> stepSize = new WritableValue<Integer>(Integer.valueOf(1), Integer.class);
    int digits;
    private final WritableValue<Integer> defaultStepCount = new WritableValue<Integer>(Integer.valueOf(4), Integer.class);
    private Button steplessButton;
    private Button stepSizeButton;

    Spinner minSpinner;
    Spinner maxSpinner;
    Spinner stepSizeSpinner;
    /**
     * Mirrors the step-size radio button for buildResult; only updateStepControls sets it.
     */
    private boolean useStepSize = false;

    public SliderWizardPage(final IEclipseContext context, final ObservablesManager observablesManager, final Profile profile, final String pageTitle) {
        super(context, profile, observablesManager, pageTitle, Messages.SliderPage_ErrorContextSlider);
        setTitle(pageTitle);
        setMessage(Messages.SliderPage_Message);

        observablesManager.addObservable(minValue);
        observablesManager.addObservable(maxValue);
        observablesManager.addObservable(stepSize);
        observablesManager.addObservable(defaultStepCount);
    }

    @Override
    protected final void createContents(final Composite parent) {
        super.createContents(parent);
        Composite container;

        ControlFactory.createSeparator(parent);

        // min and max value inputs
        ControlFactory.addEmptyLabel(parent);
        container = controlFactory.createPanel(parent, 7);
        ((GridData)container.getLayoutData()).horizontalSpan = 2;

        // Spinners start at 0..Integer.MAX_VALUE with no digits; DataPointValueListener replaces
        // range and digits once an address is selected.
        this.minSpinner = controlFactory.createSpinner(
                container,
                Messages.NewSliderWizard_LabelMinValue,
                Messages.NewSliderWizard_ToolTipMinValue,
                minValue,
                0,
                Integer.MAX_VALUE);

        ControlFactory.addEmptyLabel(parent);
        this.maxSpinner = controlFactory.createSpinner(
                container,
                Messages.NewSliderWizard_LabelMaxValue,
                Messages.NewSliderWizard_ToolTipMaxValue,
                maxValue,
                0,
                Integer.MAX_VALUE);

        // step size
        ControlFactory.createSeparator(parent);

        ControlFactory.createFieldLabel(parent, Messages.SliderPage_LabelSliderSteps, Messages.SliderPage_ToolTipSliderSteps);
        container = controlFactory.createPanel(parent, 3);
        ((GridData)container.getLayoutData()).horizontalSpan = 2;

        final Composite radioPanel = controlFactory.createPanel(container, 3);
        ((GridData)radioPanel.getLayoutData()).horizontalSpan = 1;
        this.steplessButton = ControlFactory.createRadioButton(radioPanel, Messages.SliderPage_LabelStepless);
        ((GridData)steplessButton.getLayoutData()).horizontalSpan = 3;
        this.steplessButton.addSelectionListener(new StepSelectionListener(this));
        // Stepless is the default, so useStepSize starts false and the step spinner disabled once
        // updateStepControls runs below.
        this.steplessButton.setSelection(true);
        this.stepSizeButton = ControlFactory.createRadioButton(radioPanel, Messages.SliderPage_LabelStepSize);
        this.stepSizeButton.addSelectionListener(new StepSizeSelectionListener(this));
        // Starts at 0..10; DataPointValueListener later sets 1..absoluteMax / 2.
        this.stepSizeSpinner = controlFactory.createSpinner(radioPanel, "", Messages.SliderPage_ToolTipStepSize, stepSize, 0, 10); //$NON-NLS-1$
        ((GridData)stepSizeSpinner.getLayoutData()).horizontalSpan = 1;
        ((GridData)stepSizeSpinner.getLayoutData()).horizontalAlignment = SWT.LEFT;

        final Label hiddenLabel = ControlFactory.createLabel(container, SWT.NONE, Messages.SliderPage_ToolTipSliderSteps, null);
        final GridData hiddenLabelData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        hiddenLabelData.horizontalSpan = 1;
        hiddenLabel.setLayoutData(hiddenLabelData);

        // Brings the step spinner in line with the initial radio state before any click.
        updateStepControls();
        // Attached only after the spinners exist, since both listeners dereference them on the
        // next value change.
        selectedAddress.addValueChangeListener(new DataPointValueListener(this));
        addressModeEnabled.addValueChangeListener(new AddressModeToggleListener(this));
    }

    protected final void updateStepControls() {
        // Reading stepSizeButton rather than the event gives the same result whichever radio
        // button fired.
        this.useStepSize = stepSizeButton.getSelection();
        stepSizeSpinner.setEnabled(useStepSize);
    }

    @Override
    protected final AddressSelectionOptions getSelectionOptions() {
        // Limits the address selector to the types in dataTypes.
        return new AddressSelectionOptions(filterValue, true, true, dataTypes);
    }

    /**
     * Builds the slider read expression and the reverse write expression. When address mode is
     * off, both parts are null. The read maps slider position to address value: with min 0 it is
     * slider * max, otherwise min + slider * (max - min). The write maps back: (addr - min) / (max -
     * min), or addr / max when min is zero.
     */
    public final ExpressionSequence buildResult() {
        if (!addressModeEnabled.getValue()) {
            return new ExpressionSequence(null, null);
        }

        final Address address = selectedAddress.getValue();
        final Literal min = minValueExpression();
        final Literal max = maxValueExpression();

        final EventSequence writeSequence = new EventSequence();
        // Example: min 20, max 30 and slider 0.5 give 20 + 0.5 * 10 = 25. With min zero the
        // shorter slider * max is used.
        Expression readExpression = EditorUtils.isZero(min) ? EditorUtils.multiply(SliderConfig.sliderVariable, max) :
                EditorUtils.add(min, EditorUtils.multiply(SliderConfig.sliderVariable, EditorUtils.subtract(max, min)));

        // Adding half a step and then subtracting the remainder modulo step rounds to the nearest
        // multiple. With step 10, 43 becomes 48 - 8 = 40 and 46 becomes 51 - 1 = 50.
        if (useStepSize) {
            final Expression posStep = this.toExpression(stepSize.getValue());
            readExpression = EditorUtils.add(readExpression, EditorUtils.divide(posStep, new Literal(2)));
            final BinaryExpr modulus = new BinaryExpr(BinaryOperator.MODULUS, readExpression, posStep);
            // If the remainder comes out negative, as -8 for -38, subtracting -8 + 10 = 2 gives
            // -40, the lower multiple.
            readExpression = EditorUtils.subtract(readExpression, EditorUtils.functionCall("if", new BinaryExpr(BinaryOperator.GREATER_OR_EQUAL, modulus, new Literal(0)), modulus, EditorUtils.add(modulus, posStep))); //$NON-NLS-1$
            final Literal actualMin = minValueExpression();
            final Literal actualMax = maxValueExpression();
            // Rounding can pass the ends, e.g. max 95 with step 10 turns 96 into 100, so the
            // result is clamped to min and then max.
            readExpression = EditorUtils.functionCall("max", actualMin, readExpression); //$NON-NLS-1$
            readExpression = EditorUtils.functionCall("min", actualMax, readExpression); //$NON-NLS-1$
        }

        writeSequence.add(new WriteEntry(address, readExpression));
        // The identifier addr stands for the address value under the address's id. For example,
        // min 20, max 30 and addr 25 give (25 - 20) / 10 = 0.5.
        Expression writeExpression = new Identifier("addr", address.getId()); //$NON-NLS-1$
        writeExpression = EditorUtils.isZero(min) ? EditorUtils.divide(writeExpression, max) :
                EditorUtils.divide(EditorUtils.subtract(writeExpression, min), EditorUtils.subtract(max, min));
        return new ExpressionSequence(writeExpression, writeSequence);
    }

    private Literal minValueExpression() {
        return this.toExpression(this.minValue.getValue());
    }

    private Literal maxValueExpression() {
        return this.toExpression(this.maxValue.getValue());
    }

    private Literal toExpression(final long value) {
        // With digits 0 values stay integral; otherwise, for example, digits 2 turn 1550 into
        // 15.5.
        if (digits == 0) {
            return EditorUtils.ofLong(value);
        }
        return EditorUtils.ofDouble(value / Math.pow(10, digits));
    }
}
