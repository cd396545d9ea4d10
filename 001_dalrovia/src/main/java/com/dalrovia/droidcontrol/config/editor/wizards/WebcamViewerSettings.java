/*
 * Immutable holder for the webcam page's results: the stream URL, the motion-JPEG flag and the
 * refresh interval. It is passed to ConfigBinding with an empty localized string in the owning
 * wizard's default language.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ConfigBinding;

final class WebcamViewerSettings extends ConfigBinding {

	private final String url;
	private final boolean motionJpeg;
	private final int refreshInterval;

	public WebcamViewerSettings(WebcamViewerWizard owner, String url, boolean motionJpeg, int refreshInterval) {
		super(new LocalizedString(owner.defaultLanguage, ""));
		this.url = url;
		this.motionJpeg = motionJpeg;
		this.refreshInterval = refreshInterval;
	}

	public String getUrl() {
		return url;
	}

	public boolean isMotionJpeg() {
		return motionJpeg;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}
}
