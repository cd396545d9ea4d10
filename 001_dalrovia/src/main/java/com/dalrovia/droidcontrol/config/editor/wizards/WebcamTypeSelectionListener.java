/*
 * One selection listener shared by the webcam page's three type radio buttons. It reads which
 * button is selected and passes the matching WebcamType to applyWebcamType.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.parts.profilecontrol.WebcamViewerDetailsEditor.WebcamType;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

final class WebcamTypeSelectionListener extends SelectionAdapter {

	private WebcamViewerWizardPage webcamPage;

	WebcamTypeSelectionListener(WebcamViewerWizardPage page) {
		this.webcamPage = page;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		Button b = (Button) event.getSource();
		// Changing a radio selection also fires an event for the button being deselected. Ignoring
		// events whose source is not selected applies the type once per change.
		if (b.getSelection()) {
			WebcamType type;
			if (webcamPage.videoStreamButton.getSelection()) {
				type = WebcamType.VIDEO_STREAM;
			} else if (webcamPage.jpegButton.getSelection()) {
				type = WebcamType.JPEG;
			} else if (webcamPage.motionJpegButton.getSelection()) {
				type = WebcamType.MOTION_JPEG;
			} else {
				throw new IllegalStateException("No webcam type selected");
			}
			webcamPage.applyWebcamType(type);
		}
	}
}
