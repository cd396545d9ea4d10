/*
 * Builds and binds the details form for an RGB control. createFields lays out a color sequence,
 * three color expression editors, a send interval spinner, a switch sequence with its expression,
 * and two checkboxes, each observing the detail of a WritableValue or list holder. setConfig later
 * fills those holders from an RgbConfig, so one set of widgets can be rebound to another config
 * without being rebuilt. The four expression Text widgets are kept so that refresh can re-validate
 * their bindings; createFields must run before refresh, or those fields are still null.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.control.RgbConfig;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditPauseEventSequenceEntryDialog.DelayUnit;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ExpressionBuilder;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;
import com.dalrovia.droidcontrol.config.expr.Expression;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Extends the {@link LabelBasedDetailsEditor} to add RGB specific fields.
 */
public class RgbDetailsEditor extends LabelBasedDetailsEditor {

	/**
	 * Available help context.
	 */
	private static HelpContext descriptor = ProfileControlsEditor.helpContext.child("rgb");

	/**
	 * The RGB sequence list.
	 */
	private final WritableValue<IObservableList<SequenceEntry>> rgbSequences = new WritableValue<IObservableList<SequenceEntry>>();

	/**
	 * The red value expression.
	 */
	private final WritableValue<IObservableValue<Expression>> redExpression = new WritableValue<IObservableValue<Expression>>();

	/**
	 * The green value expression.
	 */
	private final WritableValue<IObservableValue<Expression>> greenExpression = new WritableValue<IObservableValue<Expression>>();

	/**
	 * The blue value expression.
	 */
	private final WritableValue<IObservableValue<Expression>> blueExpression = new WritableValue<IObservableValue<Expression>>();

	/**
	 * The slider interval value.
	 */
	private final WritableValue<IObservableValue<Integer>> sliderSendInterval = new WritableValue<IObservableValue<Integer>>();

	/**
	 * The switch sequence.
	 */
	private final WritableValue<IObservableList<SequenceEntry>> switchSequences = new WritableValue<IObservableList<SequenceEntry>>();

	/**
	 * The switch value expression.
	 */
	private final WritableValue<IObservableValue<Expression>> switchExpression = new WritableValue<IObservableValue<Expression>>();

	/**
	 * The show color indicator value.
	 */
	private final WritableValue<IObservableValue<Boolean>> showColorIndicator = new WritableValue<IObservableValue<Boolean>>();

	/**
	 * The show preset color toolbar value.
	 */
	private final WritableValue<IObservableValue<Boolean>> showColorPresets = new WritableValue<IObservableValue<Boolean>>();

	/**
	 * The red value expression text.
	 */
	private Text redText;

	/**
	 * The green value expression text.
	 */
	private Text greenText;

	/**
	 * The blue value expression text.
	 */
	private Text blueText;

	/**
	 * The switch value expression text.
	 */
	private Text switchText;

	/**
	 * Creates a new instance.
	 */
	public RgbDetailsEditor() {
		// The help context is the "rgb" child of the profile controls context, resolved once when
		// the class is loaded.
		super(new HelpContextActivator(descriptor));
	}

	/**
	 * Extends the super class implementation to add RGB specific fields.
	 * 
	 * @param body
	 *            the form body
	 */
	@Override
	protected final void createFields(final Composite body) {
		// The superclass adds the label field first and then the common control fields, so the RGB
		// fields appear below them.
		super.createFields(body);

		// The sequence editor gets RgbConfig.VARIABLES, so entries in this list can refer to the
		// RGB variables that the switch sequence also receives.
		factory.createListEditor(
				body,
				Messages.RgbDetailsEditor_LabelRgbSequence,
				Messages.RgbDetailsEditor_ToolTipRgbSequence,
				Properties.<SequenceEntry>selfList(SequenceEntry.class).observeDetail(rgbSequences),
				profile,
				RgbConfig.VARIABLES);

		// Only the Text widget of each expression editor is kept; refresh needs it to re-run that
		// field's validation.
		redText = factory.createExpressionEditor(
				body,
				Messages.RgbDetailsEditor_LabelRedExpression,
				Messages.RgbDetailsEditor_ToolTipRedExpression,
				Properties.<Expression>observableValue(Expression.class).observeDetail(
						redExpression), profile).getText();
		greenText = factory.createExpressionEditor(
				body,
				Messages.RgbDetailsEditor_LabelGreenExpression,
				Messages.RgbDetailsEditor_ToolTipGreenExpression,
				Properties.<Expression>observableValue(Expression.class).observeDetail(
						greenExpression), profile).getText();
		blueText = factory.createExpressionEditor(
				body,
				Messages.RgbDetailsEditor_LabelBlueExpression,
				Messages.RgbDetailsEditor_ToolTipBlueValue,
				Properties.<Expression>observableValue(Expression.class).observeDetail(
						blueExpression), profile).getText();

		// The spinner accepts 0 to 1000 and is labeled with the localized millisecond unit name;
		// for example, 250 means one send every 250 milliseconds while the color is changed.
		factory.createSpinner(
				body,
				Messages.RgbDetailsEditor_LabelColorChooserSendInterval,
				Messages.RgbDetailsEditor_ToolTipColorChooserSendInterval,
				Enums.getName(DelayUnit.MILLISECONDS), Properties.<Integer>observableValue(Integer.class)
						.observeDetail(sliderSendInterval), 0, 1000);

		// Besides the RGB variables, the switch sequence editor gets a boolean expression built
		// from RgbConfig.SWITCH.
		factory.createListEditor(
				body,
				Messages.SwitchDetailsEditor_LabelSwitchSequence,
				Messages.SwitchDetailsEditor_LabelSwitchSequence,
				Properties.<SequenceEntry>selfList(SequenceEntry.class).observeDetail(switchSequences),
				profile,
				RgbConfig.VARIABLES,
				ExpressionBuilder
						.ofBoolean(RgbConfig.SWITCH));

		// The switch expression editor reuses the switch sequence label message as its tooltip.
		switchText = factory.createExpressionEditor(
				body,
				Messages.SwitchDetailsEditor_LabelSwitchExpression,
				Messages.SwitchDetailsEditor_LabelSwitchExpression,
				Properties.<Expression>observableValue(Expression.class).observeDetail(
						switchExpression), profile).getText();

		// The two checkboxes bind booleans directly and need no Text reference, because refresh
		// does not validate them.
		factory.createCheckbox(body,
				Messages.RgbDetailsEditor_LabelShowColorIndicator,
				Messages.RgbDetailsEditor_ToolTipShowColorIndicator,
				Properties.<Boolean>observableValue(Boolean.class).observeDetail(showColorIndicator));

		factory.createCheckbox(body,
				Messages.RgbDetailsEditor_LabelShowColorPresets,
				Messages.RgbDetailsEditor_ToolTipShowColorPresets,
				Properties.<Boolean>observableValue(Boolean.class).observeDetail(showColorPresets));
	}

	/**
	 * Extends the super class implementation to bind the RGB specific fields.
	 * 
	 * @param configValue
	 *            the RGB configuration
	 */
	@Override
	protected final void setConfig(final Object configValue) {
		// The superclass binds the note, label and, for TextColorConfig instances, the text colors
		// before the RGB properties are bound.
		super.setConfig(configValue);
		
		// A config that is not an RgbConfig fails here with a ClassCastException after the
		// superclass bindings are already done.
		RgbConfig config = (RgbConfig) configValue;

		// Sequence lists are not bound by property name; the holder receives the cached observable
		// for the config's own list, so edits in the list editor change that list.
		rgbSequences.setValue(observableCache.observe(config
				.getRgbSequence()));
		// The expression properties use the five-argument bindValue with true, as the label
		// binding does, while the interval and checkbox properties use the four-argument form.
		bindValue(redExpression, "redExpression", Expression.class,
				config, true);
		bindValue(greenExpression, "greenExpression",
				Expression.class, config, true);
		bindValue(blueExpression, "blueExpression", Expression.class,
				config, true);
		bindValue(sliderSendInterval, "sliderSendInterval", Integer.class,
				config);
		switchSequences.setValue(observableCache.observe(config
				.getSwitchSequence()));
		bindValue(switchExpression, "switchExpression",
				Expression.class, config, true);
		bindValue(showColorIndicator, "showColorIndicator",
				Boolean.class, config);
		bindValue(showColorPresets, "showColorPresets",
				Boolean.class, config);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void refresh() {
		// Each expression field is validated in turn, so a stale error on one field does not
		// prevent the others from being refreshed.
		validateBinding(redText);
		validateBinding(greenText);
		validateBinding(blueText);
		validateBinding(switchText);
	}
}
