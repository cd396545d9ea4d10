/*
 * Edits a webcam viewer control: its URL, a refresh interval in milliseconds, and a webcam type
 * chosen with three buttons (video stream, motion JPEG, JPEG). The type is not stored directly; it
 * is derived from the motionJpeg flag and the refresh interval, and setConfig maps these back to
 * one selected button when a config is bound. When the user picks a type,
 * WebcamTypeSelectionListener calls getSelectedType and then applyWebcamType, which resets the
 * spinner's range and value and writes the motionJpeg flag.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.control.WebcamViewerConfig;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditPauseEventSequenceEntryDialog;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;
import com.dalrovia.droidcontrol.config.editor.validation.WebcamUrlValidator;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

/**
 * Editor for the details of a webcam viewer control.
 *
 */
public class WebcamViewerDetailsEditor extends ControlDetailsEditor {
	
	/**
	 * Help context child named "webcamViewer", passed to the base class's activator.
	 */
	private static HelpContext descriptor =  ProfileControlsEditor.helpContext.child("webcamViewer");
	
	/**
	 * WritableValues holding the current config's history observables; the fields observe their
	 * details.
	 */
	private final WritableValue<IObservableValue<String>> urlValue = new WritableValue<IObservableValue<String>>();
	private final WritableValue<IObservableValue<Integer>> refreshIntervalValue = new WritableValue<IObservableValue<Integer>>();
	private final WritableValue<IObservableValue<Boolean>> motionJpegValue = new WritableValue<IObservableValue<Boolean>>();
	/**
	 * Package-visible so the static helpers and WebcamTypeSelectionListener can read and change
	 * them.
	 */
	Button videoStreamButton, jpegButton, motionJpegButton;
	Spinner refreshIntervalSpinner;
	/**
	 * Detail of motionJpegValue, kept so applyWebcamType can write the flag into the current
	 * config.
	 */
	IObservableValue<Boolean> motionJpegObservable;
	
	public WebcamViewerDetailsEditor() {
		super(new HelpContextActivator(descriptor));
	}
	
	@Override
	protected final void createFields(Composite result) {
		super.createFields(result);
		
		factory.createTextField(result, Messages.WebcamViewerDetailsEditor_LabelUrl,
                Messages.WebcamViewerDetailsEditor_ToolTipUrl,
                Properties.<String>observableValue(String.class).observeDetail(urlValue), new WebcamUrlValidator());

		this.motionJpegObservable = Properties.<Boolean>observableValue(Boolean.class).observeDetail(motionJpegValue);
		
		ControlFactory.createFieldLabel(result, Messages.WebcamViewerDetailsEditor_LabelWebcamType, Messages.WebcamViewerDetailsEditor_ToolTipWebcamType);
		
		final Composite c = factory.createPanel(result, 1);
		
		this.videoStreamButton = ControlFactory.createRadioButton(c, Messages.WebcamViewerDetailsEditor_WebcamTypeVideoStream);
		this.motionJpegButton = ControlFactory.createRadioButton(c, Messages.WebcamViewerDetailsEditor_WebcamTypeMotionJpeg);
		this.jpegButton = ControlFactory.createRadioButton(c, Messages.WebcamViewerDetailsEditor_WebcamTypeJpeg);
		
		// The spinner sits in the button panel, allows 0 to Integer.MAX_VALUE and is labelled with
		// the name of the milliseconds delay unit.
		this.refreshIntervalSpinner = factory.createSpinner(c, Messages.WebcamViewerDetailsEditor_LabelRefreshInterval,
                Messages.WebcamViewerDetailsEditor_ToolTipRefreshInterval,
                Enums.getName(EditPauseEventSequenceEntryDialog.DelayUnit.MILLISECONDS),
                Properties.<Integer>observableValue(Integer.class).observeDetail(refreshIntervalValue), 0, Integer.MAX_VALUE);
		// Arrows step by 500, matching the minimum of 500 that applyWebcamType sets for JPEG.
		refreshIntervalSpinner.setIncrement(500);
		
		// All three buttons share one listener, which acts only for the button that became
		// selected.
		final WebcamTypeSelectionListener l = new WebcamTypeSelectionListener(this);
		videoStreamButton.addSelectionListener(l);
		jpegButton.addSelectionListener(l);
		motionJpegButton.addSelectionListener(l);
	}
	
	@Override
	protected final void setConfig(Object config) {
		super.setConfig(config);
		final WebcamViewerConfig c;
		final boolean mjpeg, jpeg;
		
		c = (WebcamViewerConfig) config;
		
		bindValue(urlValue, "url", String.class, c);
		// The minimum is reset to 0 before binding, because an earlier applyWebcamType may have
		// left it at 500, and a stored interval of 0 would otherwise be raised to 500 in the
		// spinner.
		refreshIntervalSpinner.setMinimum(0);
		bindValue(refreshIntervalValue, "refreshInterval", Integer.class, c);
		bindValue(motionJpegValue, "motionJpeg", Boolean.class, c);
		
		// The type is derived with motionJpeg taking precedence. motionJpeg true gives motion JPEG
		// whatever the interval. Otherwise an interval above 0, such as 5000, gives JPEG, and 0
		// gives video stream. Each branch selects exactly one button.
		mjpeg = c.isMotionJpeg();
		jpeg = c.getRefreshInterval() > 0;
		if (mjpeg) {
			motionJpegButton.setSelection(true);
			jpegButton.setSelection(false);
			videoStreamButton.setSelection(false);
		} else if (jpeg) {
			jpegButton.setSelection(true);
			motionJpegButton.setSelection(false);
			videoStreamButton.setSelection(false);
		} else {
			videoStreamButton.setSelection(true);
			jpegButton.setSelection(false);
			motionJpegButton.setSelection(false);
		}
		// The spinner is editable only in JPEG mode.
		refreshIntervalSpinner.setEnabled(!mjpeg && jpeg);
	}
	
	@Override
	public final void refresh() {
		// nothing
	}
	
	/**
	 * Returns the type of the first selected button, checked in the order video stream, JPEG,
	 * motion JPEG; throws IllegalStateException when none is selected.
	 */
	static WebcamType getSelectedType(WebcamViewerDetailsEditor editor) {
		if (editor.videoStreamButton.getSelection())
			return WebcamType.VIDEO_STREAM;
		if (editor.jpegButton.getSelection())
			return WebcamType.JPEG;
		if (editor.motionJpegButton.getSelection())
			return WebcamType.MOTION_JPEG;
		throw new IllegalStateException("No webcam type selected");
	}
	
	/**
	 * JPEG enables the spinner with minimum 500 and sets it to 5000; any other type disables it
	 * with minimum 0 and value 0. The minimum is changed before the value, so switching away from
	 * JPEG does not raise 0 to the old minimum of 500.
	 */
	static void applyWebcamType(WebcamViewerDetailsEditor editor, WebcamType type) {
		final boolean jpeg, mjpeg;
		
		jpeg = type == WebcamType.JPEG;
		editor.refreshIntervalSpinner.setEnabled(jpeg);
		editor.refreshIntervalSpinner.setMinimum(jpeg ? 500 : 0);
		editor.refreshIntervalSpinner.setSelection(jpeg ? 5000 : 0);
		mjpeg = type == WebcamType.MOTION_JPEG;
		// Writes the motionJpeg flag into the current config through the detail observable; it is
		// true only for MOTION_JPEG.
		editor.motionJpegObservable.setValue(mjpeg);
	}
	
	/**
	 * The three modes offered by the type buttons; the config stores only the motionJpeg flag and
	 * the refresh interval.
	 */
	public enum WebcamType {
		VIDEO_STREAM,
		JPEG,
		MOTION_JPEG
	}
	
}
