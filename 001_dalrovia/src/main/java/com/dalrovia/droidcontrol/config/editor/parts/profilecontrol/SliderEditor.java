/*
 * Edits a slider control: symbol choice, a slider sequence list that uses numeric slider
 * variables, a slider expression, a send interval in milliseconds, and, for plain sliders only,
 * highlight and text color editors. createFields creates the widgets once, against detail
 * observables of the master WritableValue fields. setConfig points those masters at the selected
 * SliderConfig and pushes the symbol selection and highlight state into their editors. setConfig
 * dereferences symbolsEditor unconditionally, so createFields must run first. SliderSwitchEditor
 * reuses all of this, and the color section is skipped for it.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.control.SliderConfig;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditPauseEventSequenceEntryDialog.DelayUnit;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ButtonSelectionBinder;
import com.dalrovia.droidcontrol.config.editor.parts.ExpressionBuilder;
import com.dalrovia.droidcontrol.config.editor.parts.IconChooser;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;
import com.dalrovia.droidcontrol.config.expr.Expression;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class SliderEditor extends LabelBasedDetailsEditor {

	/**
	 * Help context keyed "slider"; the public constructor uses it.
	 */
	private static HelpContext sliderKind = ProfileControlsEditor.helpContext.child("slider");

	public SliderEditor() {
		super(new HelpContextActivator(sliderKind));
	}

	/**
	 * Lets a subclass supply its own help context; SliderSwitchEditor passes its "sliderSwitch"
	 * context here.
	 */
	protected SliderEditor(HelpContextActivator helpContextActivator) {
		super(helpContextActivator);
	}

	/*
	 * model values
	 */
	private final WritableValue<IObservableValue<SliderSymbols>> sliderSymbolsValue = new WritableValue<IObservableValue<SliderSymbols>>();

	/**
	 * The sequence master holds an observable list rather than a value, and setConfig fills it
	 * through observableCache instead of bindValue.
	 */
	private final WritableValue<IObservableList<SequenceEntry>> sliderSequenceValue = new WritableValue<IObservableList<SequenceEntry>>();

	private final WritableValue<IObservableValue<Expression>> sliderExpressionValue = new WritableValue<IObservableValue<Expression>>();

	private final WritableValue<IObservableValue<Integer>> sendIntervalValue = new WritableValue<IObservableValue<Integer>>();

	/*
	 * fields for error marker support
	 */
	private Text expressionText;

	/*
	 * color editor
	 */
	private IconChooser<SliderSymbols> symbolsEditor;
	/**
	 * The highlight masters are bound in setConfig even when no highlight editor was created for
	 * them.
	 */
	private final WritableValue<IObservableValue<Boolean>> useHighlightColorValue = new WritableValue<IObservableValue<Boolean>>();

	private final WritableValue<IObservableValue<Integer>> highlightColorValue = new WritableValue<IObservableValue<Integer>>();

	private ButtonSelectionBinder highlightEditor;

	@Override
	protected void createFields(Composite parent) {
		super.createFields(parent);
		Display display = parent.getDisplay();
		// The chooser gets the white system color and the config id; the id is null when
		// createFields runs before any config is set.
		symbolsEditor = factory.createEnumList(parent, Messages.SliderDetailsEditor_LabelSliderSymbol, Messages.SliderDetailsEditor_ToolTipSliderSymbol,
				SliderSymbols.class, Properties.<SliderSymbols>observableValue(SliderSymbols.class).observeDetail(sliderSymbolsValue), display.getSystemColor(SWT.COLOR_WHITE),
				config == null ? null : config.getId());
		// The sequence editor receives the slider variables and a numeric expression builder over
		// SliderConfig.sliderVariable.
		factory.createListEditor(parent, Messages.SliderDetailsEditor_LabelSliderSequence, Messages.SliderDetailsEditor_ToolTipSliderSequence, Properties
				.<SequenceEntry>selfList(SequenceEntry.class).observeDetail(sliderSequenceValue), profile, SliderConfig.sliderVariables, ExpressionBuilder
				.ofNumeric(SliderConfig.sliderVariable));
		// The Text widget is kept so that refresh can mark binding errors on the expression field.
		expressionText = factory.createExpressionEditor(parent, Messages.SliderDetailsEditor_LabelSliderExpression,
				Messages.SliderDetailsEditor_ToolTipSliderExpression, Properties.<Expression>observableValue(Expression.class).observeDetail(sliderExpressionValue),
				profile).getText();
		// The send interval spinner runs from 0 to 1000 and is labelled with the millisecond unit
		// name.
		factory.createSpinner(parent, Messages.SliderDetailsEditor_LabelSliderSendInterval, Messages.SliderDetailsEditor_ToolTipSliderSendInterval, Enums
				.getName(DelayUnit.MILLISECONDS), Properties.<Integer>observableValue(Integer.class).observeDetail(sendIntervalValue), 0, 1000);
		// Skipped for SliderSwitchEditor, which builds its own active/inactive, indicator and text
		// color editors; highlightEditor therefore stays null for it.
		if (!(this instanceof SliderSwitchEditor)) {
			highlightEditor = factory.createAdjustedColorEditor(parent, (IObservableValue) useHighlightColorValue,
					(IObservableValue) highlightColorValue);
			colorFactory = factory.createTextColorEditor(parent, (IObservableValue) useTextColor,
					(IObservableValue) textColor);
		}
	}

	@Override
	protected void setConfig(Object config) {
		super.setConfig(config);
		// The cast accepts subclasses such as SliderSwitchConfig, which reach this method through
		// super.setConfig.
		SliderConfig sc = (SliderConfig) config;
		bindValue(sliderSymbolsValue, "sliderSymbols", SliderSymbols.class, sc);
		// The chooser's selection is set directly from the config as well as bound; this throws
		// NullPointerException if createFields has not yet run.
		symbolsEditor.setSelected(sc.getSliderSymbols());
		sliderSequenceValue.setValue(observableCache.observe(sc.getSliderSequence()));
		// Of the bindings here, only the expression binding passes the extra true argument.
		bindValue(sliderExpressionValue, "sliderExpression", Expression.class, sc, true);
		bindValue(sendIntervalValue, "sliderSendInterval", Integer.class, sc);
		bindValue(useHighlightColorValue, "useHighlightColor", Boolean.class, sc);
		bindValue(highlightColorValue, "highlightColor", Integer.class, sc);
		// The null check covers the SliderSwitchEditor case, where no highlight editor exists.
		if (highlightEditor != null)
			highlightEditor.update();
	}

	@Override
	public void refresh() {
		// Checks the expression binding and marks the expression text field accordingly.
		validateBinding(expressionText);
	}
}
