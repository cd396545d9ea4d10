package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.TextColorConfig;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ButtonSelectionBinder;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.widgets.Composite;

/**
 * A specialization of the {@link ControlDetailsEditor}, adding common behavior
 * for all controls that have a label.
 */
public abstract class LabelBasedDetailsEditor extends ControlDetailsEditor {

	static {
		// looks up the label help context, the result is not kept
		ProfileControlsEditor.helpContext.child("label");
	}

	/**
	 * The label property.
	 */
	private final WritableValue<IObservableValue<LocalizedString>> labelValue = new WritableValue<IObservableValue<LocalizedString>>();

	/**
	 * Stores model observables for the label color properties.
	 */
	protected final WritableValue<IObservableValue<Boolean>> useTextColor = new WritableValue<IObservableValue<Boolean>>();

	/**
	 * Stores model observables for the label color properties.
	 */
	protected final WritableValue<IObservableValue<Integer>> textColor = new WritableValue<IObservableValue<Integer>>();

	/**
	 * Responsible for binding the additional fields.
	 */
	protected ButtonSelectionBinder colorFactory;

	/**
	 * Creates a new instance.
	 * 
	 * @param helpContextActivator
	 *            the help context activator
	 */
	protected LabelBasedDetailsEditor(
			final HelpContextActivator helpContextActivator) {
		super(helpContextActivator);
	}

	/**
	 * Extends the super class implementation to add the label field.
	 * 
	 * @param body
	 *            the form body
	 */
	@Override
	protected void createFields(final Composite body) {
		// Created before the inherited fields so the label is placed at the top of the form.
		factory.createTextWithEditButton(body,
				Messages.LabelDetailsEditor_LabelLabel,
				Messages.LabelDetailsEditor_ToolTipLabel, Properties
						.<LocalizedString>observableValue(LocalizedString.class).observeDetail(
								labelValue));

		super.createFields(body);
	}

	/**
	 * Extends the super class implementation to bind the configuration fields.
	 * 
	 * @param configValue
	 *            the label configuration
	 */
	@Override
	protected void setConfig(final Object configValue) {
		super.setConfig(configValue);
		
		ControlConfig config = (ControlConfig) configValue;

		bindValue(labelValue, "label",
				LocalizedString.class, config, true);

		// Only text color configs have the color properties, so other configs leave them unbound.
		if (config instanceof TextColorConfig) {
			bindValue(useTextColor, "useTextColor",
					Boolean.class, config);
			bindValue(textColor, "textColor",
					Integer.class, config);

			// colorFactory is null unless a subclass created a text color editor in createFields.
			if (colorFactory != null) {
				colorFactory.update();
			}
		}
	}

}
