/*
 * Single-page wizard for a webcam viewer control. Its main page is replaced by a
 * WebcamViewerWizardPage, and buildConfig turns that page's settings plus the inherited label into
 * a WebcamViewerConfig.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.WebcamViewerConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * The wizard to create a new webcam viewer.
 */
public final class WebcamViewerWizard extends ConfigWizard {

	final Language defaultLanguage;

	public WebcamViewerWizard(IEclipseContext ctx) {
		super(ctx, false, Enums.getName(ControlType.WEBCAM_VIEWER));
		// The context must hold a Profile. Its default language is read here and later used by
		// WebcamViewerSettings through the package-visible field.
		Profile config = ctx.get(Profile.class);
		defaultLanguage = config.getDefaultLanguage();

		// create the page
		mainPage = new WebcamViewerWizardPage(this, ctx, observables);
		addPage(mainPage);
	}

	@Override
	protected ControlConfig buildConfig() {
		WebcamViewerSettings cfg = ((WebcamViewerWizardPage) mainPage).buildSettings();
		return new WebcamViewerConfig(label, cfg.getUrl(), cfg.getRefreshInterval(), cfg.isMotionJpeg());
	}
}
