/*
 * Extends the snapper editor for a snapper that also acts as a switch. After the inherited snapper
 * fields it adds a switch sequence list, a switch expression, active and inactive highlight
 * colors, indicator settings and the text color editor. setConfig lets SnapperEditor bind the
 * snapper properties of the same config first, then binds the switch masters and updates the color
 * and indicator editors that createFields created, so createFields must come first. refresh runs
 * the inherited refresh and then validates the switch expression.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.control.SnapperSwitchConfig;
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

public class SnapperSwitchEditor extends SnapperEditor {

	/**
	 * Help context keyed "snapperSwitch", handed to SnapperEditor's protected constructor.
	 */
	private static HelpContext snapperSwitchKind = ProfileControlsEditor.helpContext.child("snapperSwitch");

	public SnapperSwitchEditor() {
		super(new HelpContextActivator(snapperSwitchKind));
	}

	/*
	 * model values
	 */
	private final WritableValue<IObservableList<SequenceEntry>> switchSequenceValue = new WritableValue<IObservableList<SequenceEntry>>();

	/**
	 * Each master holds the observable for one switch config property, and setConfig replaces it.
	 */
	private final WritableValue<IObservableValue<Expression>> switchExpressionValue = new WritableValue<IObservableValue<Expression>>();

	private final WritableValue<IObservableValue<Boolean>> useActiveColorValue = new WritableValue<IObservableValue<Boolean>>();

	private final WritableValue<IObservableValue<Integer>> activeColorValue = new WritableValue<IObservableValue<Integer>>();

	private final WritableValue<IObservableValue<Boolean>> useInactiveColorValue = new WritableValue<IObservableValue<Boolean>>();

	private final WritableValue<IObservableValue<Integer>> inactiveColorValue = new WritableValue<IObservableValue<Integer>>();

	/**
	 * The indicator color, its use flag and the hide flag are handed together to one indicator
	 * editor.
	 */
	private final WritableValue<IObservableValue<Integer>> indicatorColorValue = new WritableValue<IObservableValue<Integer>>();

	private final WritableValue<IObservableValue<Boolean>> useIndicatorColorValue = new WritableValue<IObservableValue<Boolean>>();

	private final WritableValue<IObservableValue<Boolean>> hideIndicatorValue = new WritableValue<IObservableValue<Boolean>>();

	/*
	 * fields for error marker support
	 */
	private Text expressionText;

	/*
	 * color editor
	 */
	private ColorEditor colorEditor;

	private ControlBindings indicatorEditor;

	@Override
	protected final void createFields(Composite parent) {
		// The snapper fields come first; SnapperEditor skips its color section for this class, so
		// every color editor here follows the switch rows.
		super.createFields(parent);
		// The list uses SnapperSwitchConfig.switchVariables, and its expressions are built from
		// SnapperSwitchConfig.switchVariable.
		factory.createListEditor(parent, Messages.SwitchDetailsEditor_LabelSwitchSequence, Messages.SwitchDetailsEditor_ToolTipSwitchSequence, Properties
				.<SequenceEntry>selfList(SequenceEntry.class).observeDetail(switchSequenceValue), profile, SnapperSwitchConfig.switchVariables, ExpressionBuilder
				.ofBoolean(SnapperSwitchConfig.switchVariable));
		// The Text widget is kept so that refresh can mark binding errors on the switch
		// expression.
		expressionText = factory.createExpressionEditor(parent, Messages.SwitchDetailsEditor_LabelSwitchExpression,
				Messages.SwitchDetailsEditor_ToolTipSwitchExpression, Properties.<Expression>observableValue(Expression.class).observeDetail(switchExpressionValue), profile)
				.getText();
		// One editor manages both highlight colors and their two use flags.
		colorEditor = factory.createActiveInactiveColorEditor(parent, activeColorValue, useActiveColorValue, inactiveColorValue, useInactiveColorValue);
		indicatorEditor = factory.createIndicatorColorEditor(parent, indicatorColorValue, useIndicatorColorValue, hideIndicatorValue);
		// The text color editor is created here, because SnapperEditor left it out for this class.
		colorFactory = factory
				.createTextColorEditor(parent, (IObservableValue) useTextColor, (IObservableValue) textColor);
	}

	@Override
	protected final void setConfig(Object config) {
		// SnapperEditor casts the same object to SnapperConfig, so a SnapperSwitchConfig must also
		// be a SnapperConfig.
		super.setConfig(config);
		SnapperSwitchConfig ssc = (SnapperSwitchConfig) config;
		// The switch sequence is wrapped by observableCache and set directly instead of through
		// bindValue.
		switchSequenceValue.setValue(observableCache.observe(ssc.getSwitchSequence()));
		// Only the expression binding passes the extra true argument.
		bindValue(switchExpressionValue, "switchExpression", Expression.class, ssc, true);
		bindValue(useActiveColorValue, "useActiveHighlightColor", Boolean.class, ssc);
		bindValue(activeColorValue, "activeHighlightColor", Integer.class, ssc);
		bindValue(useInactiveColorValue, "useInactiveHighlightColor", Boolean.class, ssc);
		bindValue(inactiveColorValue, "inactiveHighlightColor", Integer.class, ssc);
		bindValue(indicatorColorValue, "indicatorColor", Integer.class, ssc);
		bindValue(useIndicatorColorValue, "useIndicatorColor", Boolean.class, ssc);
		bindValue(hideIndicatorValue, "hideIndicator", Boolean.class, ssc);
		// Runs after all eight bindValue calls, so both editors see the observables of the new
		// config.
		colorEditor.update();
		indicatorEditor.bind();
	}

	@Override
	public final void refresh() {
		// Runs SnapperEditor's refresh first, which currently does nothing, before validating the
		// expression binding.
		super.refresh();
		validateBinding(expressionText);
	}
}
