/*
 * Checks that WebcamUrlValidator accepts an http address with a path and an rtsp address with
 * port, path and query, and rejects an ftp address with the invalid-protocol message.
 */
package com.dalrovia.droidcontrol.config.editor.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

/** The address check of the webcam viewer wizard and its details editor. */
class WebcamUrlValidatorTest {

	@Test
	void cameraUrlWithPortAndPathPassesAndAnUnknownSchemeFails() {
		WebcamUrlValidator validator = new WebcamUrlValidator();
		assertTrue(validator.validate("http://192.168.1.50/snapshot.jpg").isOK());
		assertTrue(validator.validate("rtsp://camera.local:8554/live?channel=1").isOK());
		assertEquals(Messages.WebcamUrlValidator_ToolTipInvalidProtocol, validator.validate("ftp://192.168.1.50/video").getMessage());
	}
}
