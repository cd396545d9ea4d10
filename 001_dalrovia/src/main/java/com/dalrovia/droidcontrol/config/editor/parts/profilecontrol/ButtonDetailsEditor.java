package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.control.ButtonConfig;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ButtonSelectionBinder;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.widgets.Composite;

/**
 * Extends the {@link LabelBasedDetailsEditor} to add a button sequence and a
 * color chooser.
 */
public class ButtonDetailsEditor extends LabelBasedDetailsEditor {

	/**
	 * Available help context.
	 */
	private static HelpContext descriptor = ProfileControlsEditor.helpContext.child("button");

	/**
	 * The button-down sequence.
	 */
	private final WritableValue<IObservableList<SequenceEntry>> downSequences = new WritableValue<IObservableList<SequenceEntry>>();

	/**
	 * The button-up sequence.
	 */
	private final WritableValue<IObservableList<SequenceEntry>> upSequences = new WritableValue<IObservableList<SequenceEntry>>();

	/**
	 * The use highlight color model property.
	 */
	private final WritableValue<IObservableValue<Boolean>> useHighlightColor = new WritableValue<IObservableValue<Boolean>>();

	/**
	 * The highlight color model property.
	 */
	private final WritableValue<IObservableValue<Integer>> highlightColor = new WritableValue<IObservableValue<Integer>>();

	/**
	 * Binds additional model properties.
	 */
	private ButtonSelectionBinder colorFactory2;

	/**
	 * Creates a new instance.
	 */
	public ButtonDetailsEditor() {
		super(new HelpContextActivator(descriptor));
	}

	/**
	 * Extends the super class implementation to add the button sequences.
	 * 
	 * @param body
	 *            the form body
	 */
	@Override
	protected final void createFields(final Composite body) {
		super.createFields(body);

		// Both list editors observe the writable holders, so replacing the held list in setConfig
		// switches their contents without rebuilding widgets.
		factory.createListEditor(
				body,
				Messages.ButtonDetailsEditor_LabelButtonDownSequence,
				Messages.ButtonDetailsEditor_ToolTipButtonDownSequence,
				Properties.<SequenceEntry>selfList(SequenceEntry.class)
						.observeDetail(downSequences), profile);
		factory.createListEditor(
				body,
				Messages.ButtonDetailsEditor_LabelButtonUpSequence,
				Messages.ButtonDetailsEditor_ToolTipButtonUpSequence,
				Properties.<SequenceEntry>selfList(SequenceEntry.class)
						.observeDetail(upSequences), profile);

		// The highlight color editor is created before the text color editor, so it sits above it
		// in the form.
		colorFactory2 = factory.createAdjustedColorEditor(body,
				useHighlightColor, highlightColor);

		// Assigns the inherited colorFactory, which the super class setConfig updates for text
		// color configs.
		colorFactory = factory.createTextColorEditor(body, useTextColor,
				textColor);
	}

	/**
	 * Extends the super class implementation to bind the button sequences.
	 * 
	 * @param configValue
	 *            the button configuration
	 */
	@Override
	protected final void setConfig(final Object configValue) {
		// The super class binds the label and, for text color configs, the text colors before the
		// sequences here.
		super.setConfig(configValue);
		
		// The cast fails with a ClassCastException for any config that is not a ButtonConfig.
		ButtonConfig config = (ButtonConfig) configValue;

		// sequences
		upSequences.setValue(observableCache.observe(config
				.getButtonUpSequence()));
		// Each sequence is wrapped through the shared observable cache, so the list editors
		// observe the config's own lists.
		downSequences.setValue(observableCache.observe(config
				.getButtonDownSequence()));

		// colors
		bindValue(useHighlightColor, "useHighlightColor",
				Boolean.class, config);
		bindValue(highlightColor, "highlightColor",
				Integer.class, config);

		// Updates the highlight color editor after both of its properties have been rebound to the
		// new config.
		colorFactory2.update();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void refresh() {
		// do nothing
	}

}
