package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ButtonSelectionBinder;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.widgets.Composite;

/**
 * Extends the {@link ControlDetailsEditor} to add the label and color
 * properties.
 */
public class LabelDetailsEditor extends ControlDetailsEditor {

	/**
	 * Available help context.
	 */
	private static HelpContext descriptor = ProfileControlsEditor.helpContext.child("label");

	/**
	 * The label property.
	 */
	private final WritableValue<IObservableValue<LocalizedString>> labelValue = new WritableValue<IObservableValue<LocalizedString>>();

	/**
	 * Stores model observables for the label color properties.
	 */
	private final WritableValue<IObservableValue<Boolean>> useTextColor = new WritableValue<IObservableValue<Boolean>>();

	/**
	 * Stores model observables for the label color properties.
	 */
	private final WritableValue<IObservableValue<Integer>> textColor = new WritableValue<IObservableValue<Integer>>();

	/**
	 * Responsible for binding the additional fields.
	 */
	private ButtonSelectionBinder textColorFactory;

	/**
	 * Creates a new instance.
	 */
	public LabelDetailsEditor() {
		super(new HelpContextActivator(descriptor));
	}

	/**
	 * Extends the super class implementation to add label and color fields.
	 * 
	 * @param body
	 *            the form body
	 */
	@Override
	protected final void createFields(final Composite body) {
		// The label field is created before the super class fields, so it appears first in the
		// form.
		factory.createTextWithStyleButton(body,
				Messages.LabelDetailsEditor_LabelLabel,
				Messages.LabelDetailsEditor_ToolTipLabel, Properties
						.<LocalizedString>observableValue(LocalizedString.class).observeDetail(
								labelValue));

		super.createFields(body);

		// The text color editor is added after all inherited fields.
		textColorFactory = factory.createTextColorEditor(body, useTextColor,
				textColor);
	}

	/**
	 * Extends the super class implementation to bind the configuration fields.
	 * 
	 * @param configValue
	 *            the label configuration
	 */
	@Override
	protected final void setConfig(final Object configValue) {
		super.setConfig(configValue);
		
		// Any ControlConfig is accepted here; unlike the label-based editor there is no text color
		// type check.
		ControlConfig config = (ControlConfig) configValue;

		// The trailing true is passed only for the label binding among the three.
		bindValue(labelValue, "label",
				LocalizedString.class, config, true);

		bindValue(useTextColor, "useTextColor",
				Boolean.class, config);
		bindValue(textColor, "textColor", Integer.class,
				config);

		// Must run after both color properties are bound so the editor reflects the new config.
		textColorFactory.update();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void refresh() {
		// do nothing
	}

}
