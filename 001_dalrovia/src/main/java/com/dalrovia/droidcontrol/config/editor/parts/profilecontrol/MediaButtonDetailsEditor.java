package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.control.MediaButtonConfig;
import com.dalrovia.droidcontrol.config.control.MediaButtonType;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ImageChooserField;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Extends the {@link ControlDetailsEditor} to add media button specific fields.
 */
public class MediaButtonDetailsEditor extends ControlDetailsEditor {

	/**
	 * Available help context.
	 */
	private static HelpContext descriptor = ProfileControlsEditor.helpContext
			.child("mediaButton");

	static {
		// Constructed in a static block and discarded; it runs once when the class is loaded.
		new ScreenConfigKey(DisplayDensity.XHDPI, null);
	}

	/**
	 * The media button type property.
	 */
	private final WritableValue<IObservableValue<MediaButtonType>> mediaButtonTypeValue = new WritableValue<IObservableValue<MediaButtonType>>();

	/**
	 * The button-up sequence.
	 */
	private final WritableValue<IObservableList<SequenceEntry>> upSequences = new WritableValue<IObservableList<SequenceEntry>>();

	/**
	 * Binds media button type specific fields.
	 */
	private ImageChooserField typeFactory;

	/**
	 * Remembers the last config so refreshFromConfig can rebind it.
	 */
	private MediaButtonConfig config2;

	/**
	 * Creates a new instance.
	 */
	public MediaButtonDetailsEditor() {
		super(new HelpContextActivator(descriptor));
	}

	/**
	 * Extends the super class implementation to add the media button type and
	 * sequence.
	 * 
	 * @param body
	 *            the form body
	 */
	@Override
	protected final void createFields(final Composite body) {
		super.createFields(body);

		// Kept in a local so the type listener below can be attached to the same observable the
		// editor uses.
		IObservableValue typeValue = Properties.<MediaButtonType>observableValue(MediaButtonType.class).observeDetail(mediaButtonTypeValue);

		// The image path passed here is null when no config is set yet; setConfig later supplies
		// the real id.
		typeFactory = factory.createMediaButtonEditor(body,
				Messages.MediaButtonDetailsEditor_LabelType,
				Messages.MediaButtonDetailsEditor_ToolTipType,
				typeValue,
				noteValue,
				body.getDisplay().getSystemColor(SWT.COLOR_BLACK),
				config == null ? null : config.getId());

		// Changing the type updates the note requirement through the listener.
		typeValue.addValueChangeListener(new MediaButtonTypeListener(this));

		factory.createListEditor(
				body,
				Messages.MediaButtonDetailsEditor_LabelButtonSequence,
				Messages.ButtonDetailsEditor_ToolTipButtonUpSequence,
				Properties.<SequenceEntry>selfList(SequenceEntry.class).observeDetail(
						upSequences), profile);
	}

	/**
	 * Extends the super class implementation to bind the media button type and
	 * sequence.
	 * 
	 * @param configValue
	 *            the media button configuration
	 */
	@Override
	protected final void setConfig(final Object configValue) {
		super.setConfig(configValue);
		
		// Stored before use so a later refreshFromConfig rebinds the same config.
		config2 = (MediaButtonConfig) configValue;

		// The type editor is updated directly before the type binding changes, so it shows the new
		// config's image and type.
		typeFactory.setImagePath(config2.getId());
		typeFactory.setSelected(config2.getMediaButtonType());

		bindValue(noteValue, "note", String.class, config2);
		bindValue(mediaButtonTypeValue,
				"mediaButtonType", MediaButtonType.class,
				config2);

		upSequences.setValue(observableCache.observe(config2
				.getButtonUpSequence()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void refresh() {
		// do nothing
	}

	/**
	 * Refresh the control contents from config.
	 */
	public final void refreshFromConfig() {
		// Rebinds everything, including the super class fields, from the stored config; it needs
		// setConfig to have run once first.
		setConfig(config2);
	}
}
