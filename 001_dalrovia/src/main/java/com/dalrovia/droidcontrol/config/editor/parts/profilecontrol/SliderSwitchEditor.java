/*
 * Extends the slider editor for a slider that also acts as a switch. After the inherited slider
 * fields it adds a switch sequence list with boolean switch variables, a switch expression, active
 * and inactive highlight colors, indicator settings and the text color editor. setConfig first
 * lets SliderEditor bind the slider properties of the same config, then binds the switch masters
 * and updates the color and indicator editors. Those editors are created in createFields, so
 * setConfig must follow it. refresh validates only the switch expression text.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.control.SliderSwitchConfig;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ColorEditor;
import com.dalrovia.droidcontrol.config.editor.parts.ControlBindings;
import com.dalrovia.droidcontrol.config.editor.parts.ExpressionBuilder;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;
import com.dalrovia.droidcontrol.config.expr.Expression;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class SliderSwitchEditor extends SliderEditor {

	/**
	 * Help context keyed "sliderSwitch", handed to SliderEditor's protected constructor.
	 */
	private static HelpContext sliderSwitchKind = ProfileControlsEditor.helpContext.child("sliderSwitch");

	public SliderSwitchEditor() {
		super(new HelpContextActivator(sliderSwitchKind));
	}

	/*
	 * model values
	 */
	private final WritableValue<IObservableList<SequenceEntry>> switchSequenceValue = new WritableValue<IObservableList<SequenceEntry>>();

	/**
	 * Like the slider masters, each of these holds the observable for one switch config property,
	 * and setConfig replaces it.
	 */
	private final WritableValue<IObservableValue<Expression>> switchExpressionValue = new WritableValue<IObservableValue<Expression>>();

	private final WritableValue<IObservableValue<Boolean>> useActiveColorValue = new WritableValue<IObservableValue<Boolean>>();

	private final WritableValue<IObservableValue<Integer>> activeColorValue = new WritableValue<IObservableValue<Integer>>();

	private final WritableValue<IObservableValue<Boolean>> useInactiveColorValue = new WritableValue<IObservableValue<Boolean>>();

	private final WritableValue<IObservableValue<Integer>> inactiveColorValue = new WritableValue<IObservableValue<Integer>>();

	/**
	 * The indicator color, its use flag and the hide flag all go to a single indicator editor.
	 */
	private final WritableValue<IObservableValue<Integer>> indicatorColorValue = new WritableValue<IObservableValue<Integer>>();

	private final WritableValue<IObservableValue<Boolean>> useIndicatorColorValue = new WritableValue<IObservableValue<Boolean>>();

	private final WritableValue<IObservableValue<Boolean>> hideIndicatorValue = new WritableValue<IObservableValue<Boolean>>();

	/*
	 * fields for error marker support
	 */
	private Text expressionText2;

	/*
	 * color editor
	 */
	private ColorEditor colorEditor;

	private ControlBindings indicatorEditor;

	@Override
	protected final void createFields(Composite parent) {
		// The slider fields come first; because SliderEditor skips its color section for this
		// class, all color editors appear after the switch rows.
		super.createFields(parent);
		// Unlike the slider sequence, the switch sequence uses the switch variables and a boolean
		// expression builder over SliderSwitchConfig.switchVariable.
		factory.createListEditor(parent, Messages.SwitchDetailsEditor_LabelSwitchSequence, Messages.SwitchDetailsEditor_ToolTipSwitchSequence, Properties
				.<SequenceEntry>selfList(SequenceEntry.class).observeDetail(switchSequenceValue), profile, SliderSwitchConfig.switchVariables, ExpressionBuilder
				.ofBoolean(SliderSwitchConfig.switchVariable));
		// Kept apart from SliderEditor's private expressionText; refresh uses it to mark errors on
		// the switch expression.
		expressionText2 = factory.createExpressionEditor(parent, Messages.SwitchDetailsEditor_LabelSwitchExpression,
				Messages.SwitchDetailsEditor_ToolTipSwitchExpression, Properties.<Expression>observableValue(Expression.class).observeDetail(switchExpressionValue), profile)
				.getText();
		// One editor covers both highlight colors and their two use flags.
		colorEditor = factory.createActiveInactiveColorEditor(parent, activeColorValue, useActiveColorValue, inactiveColorValue, useInactiveColorValue);
		indicatorEditor = factory.createIndicatorColorEditor(parent, indicatorColorValue, useIndicatorColorValue, hideIndicatorValue);
		// The text color editor is created here because SliderEditor did not create one for this
		// class.
		colorFactory = factory
				.createTextColorEditor(parent, (IObservableValue) useTextColor, (IObservableValue) textColor);
	}

	@Override
	protected final void setConfig(Object config) {
		// SliderEditor casts the same object to SliderConfig, so a SliderSwitchConfig must also be
		// a SliderConfig.
		super.setConfig(config);
		SliderSwitchConfig swc = (SliderSwitchConfig) config;
		// The switch sequence list is wrapped through observableCache and set directly, as the
		// slider sequence is.
		switchSequenceValue.setValue(observableCache.observe(swc.getSwitchSequence()));
		// As with the slider expression, only the expression binding passes the extra true
		// argument.
		bindValue(switchExpressionValue, "switchExpression", Expression.class, swc, true);
		// The five color masters below map onto five properties of the same config.
		bindValue(useActiveColorValue, "useActiveHighlightColor", Boolean.class, swc);
		bindValue(activeColorValue, "activeHighlightColor", Integer.class, swc);
		bindValue(useInactiveColorValue, "useInactiveHighlightColor", Boolean.class, swc);
		bindValue(inactiveColorValue, "inactiveHighlightColor", Integer.class, swc);
		bindValue(indicatorColorValue, "indicatorColor", Integer.class, swc);
		bindValue(useIndicatorColorValue, "useIndicatorColor", Boolean.class, swc);
		bindValue(hideIndicatorValue, "hideIndicator", Boolean.class, swc);
		// Called only after all eight bindValue calls, so both editors see the observables of the
		// new config.
		colorEditor.update();
		indicatorEditor.bind();
	}

	@Override
	public final void refresh() {
		// Validates the switch expression binding and marks its text field.
		validateBinding(expressionText2);
	}
}
