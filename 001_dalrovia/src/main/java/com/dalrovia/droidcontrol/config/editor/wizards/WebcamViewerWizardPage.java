/*
 * Collects a webcam viewer's URL, stream type and refresh interval on top of the control label
 * fields. The URL and interval live in writable values registered with the shared observables
 * manager. The three type radio buttons share one WebcamTypeSelectionListener that calls back into
 * applyWebcamType, which keeps the spinner and the stored type in step. buildSettings turns the
 * stored type and values into a WebcamViewerSettings, which is also what buildResult returns.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.dialogs.EditPauseEventSequenceEntryDialog.DelayUnit;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.WebcamViewerDetailsEditor.WebcamType;
import com.dalrovia.droidcontrol.config.editor.validation.WebcamUrlValidator;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ConfigBinding;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

final class WebcamViewerWizardPage extends ControlLabelPage {

	/**
	 * Gives buildSettings access to the wizard's default language.
	 */
	private WebcamViewerWizard owner;

	private final WritableValue<String> urlValue = new WritableValue<>();
	private final WritableValue<Boolean> enabledValue = new WritableValue<>();
	private final WritableValue<Integer> refreshIntervalValue = new WritableValue<>();

	/**
	 * Last type passed to applyWebcamType; it decides which values buildSettings uses.
	 */
	private WebcamType webcamType;
	private Spinner refreshIntervalSpinner;
	/**
	 * Package-visible so the selection listener can read which type is selected.
	 */
	Button videoStreamButton;
	Button motionJpegButton;
	Button jpegButton;

	public WebcamViewerWizardPage(WebcamViewerWizard owner, IEclipseContext ctx, ObservablesManager observables) {
		super(ctx, observables, Messages.NewWebcamViewerWizard_WebcamPageTitle, Messages.NewWebcamViewerWizard_WebcamPageMessage, false);
		this.owner = owner;
		observables.addObservable(urlValue);
		observables.addObservable(enabledValue);
		observables.addObservable(refreshIntervalValue);
	}

	@Override
	protected void createContents(Composite composite) {
		super.createContents(composite);
		Text urlField =
		      controlFactory.createTextField(composite, Messages.WebcamViewerDetailsEditor_LabelUrl,
		            Messages.WebcamViewerDetailsEditor_ToolTipUrl, urlValue, new WebcamUrlValidator());
		ControlFactory.createFieldLabel(composite, Messages.WebcamViewerDetailsEditor_LabelWebcamType, Messages.WebcamViewerDetailsEditor_ToolTipWebcamType);
		Composite webcamTypeGroup = controlFactory.createPanel(composite, 1);
		videoStreamButton = ControlFactory.createRadioButton(webcamTypeGroup, Messages.WebcamViewerDetailsEditor_WebcamTypeVideoStream);
		motionJpegButton = ControlFactory.createRadioButton(webcamTypeGroup, Messages.WebcamViewerDetailsEditor_WebcamTypeMotionJpeg);
		jpegButton = ControlFactory.createRadioButton(webcamTypeGroup, Messages.WebcamViewerDetailsEditor_WebcamTypeJpeg);
		refreshIntervalSpinner =
		      controlFactory.createSpinner(webcamTypeGroup, Messages.WebcamViewerDetailsEditor_LabelRefreshInterval,
		            Messages.WebcamViewerDetailsEditor_ToolTipRefreshInterval, Enums.getName(DelayUnit.MILLISECONDS), refreshIntervalValue, 0, Integer.MAX_VALUE);

		// Created only after the buttons and the spinner exist, because the listener reads the
		// buttons and applyWebcamType changes the spinner.
		WebcamTypeSelectionListener listener = new WebcamTypeSelectionListener(this);
		videoStreamButton.addSelectionListener(listener);
		jpegButton.addSelectionListener(listener);
		motionJpegButton.addSelectionListener(listener);

		// select video stream as default
		videoStreamButton.setSelection(true);
		// Setting a selection from code fires no selection event, so the type is applied directly
		// to set up the spinner and the page state.
		applyWebcamType(WebcamType.VIDEO_STREAM);

		// copy the initial text of the URL field into the model
		((Binding) urlField.getData("binding")).updateTargetToModel();
	}

	@Override
	protected IStatus validate() {
		// Video stream is preselected in createContents, so this error appears only if all three
		// radio buttons end up deselected.
		if (!videoStreamButton.getSelection() && !jpegButton.getSelection() && !motionJpegButton.getSelection()) {
			return ValidationStatus.error(Messages.NewWebcamViewerWizard_ErrorNoWebcamTypeSelected);
		}
		return super.validate();
	}

	void applyWebcamType(WebcamType type) {
		webcamType = type;

		// enable and set default refresh interval for jpeg type
		boolean isJpeg = type == WebcamType.JPEG;
		// Other types reset the spinner to 0 and disable it, because buildSettings uses the
		// interval only for JPEG.
		refreshIntervalSpinner.setSelection(isJpeg ? 5000 : 0);
		refreshIntervalSpinner.setEnabled(isJpeg);

		// Runs after the spinner change so the page state reflects the new type.
		updatePageState();
	}

	public WebcamViewerSettings buildSettings() {
		boolean motionJpeg = false;
		int refreshInterval = 0;
		String siteUrl = urlValue.getValue();
		// Video stream yields false and 0, and motion JPEG sets only the flag. JPEG takes the
		// interval from refreshIntervalValue, which is unboxed and so must not be null.
		if (webcamType == WebcamType.MOTION_JPEG) {
			motionJpeg = true;
		} else if (webcamType == WebcamType.JPEG) {
			refreshInterval = refreshIntervalValue.getValue();
		}
		return new WebcamViewerSettings(owner, siteUrl, motionJpeg, refreshInterval);
	}

	@Override
	public ConfigBinding buildResult() {
		return buildSettings();
	}
}
