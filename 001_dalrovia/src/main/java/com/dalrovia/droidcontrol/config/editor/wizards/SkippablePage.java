/*
 * Lets a ButtonPage be switched off. setSkipped stores its flag and writes Constants.NIL into
 * valueObservable when skipped, or clears it to null when not. While the flag is true, both
 * computeStatus and validate return OK, so the page does not block the wizard.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.parser.Constants;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Extends {@link ButtonPage} with the ability to skip the page.
 */
public final class SkippablePage extends ButtonPage {

	/**
	 * Holds the last argument given to setSkipped; true means skipped.
	 */
	private boolean enabled;

	public SkippablePage(IEclipseContext ctx, ObservablesManager observables, WizardPage nextPage, Profile config, String pageTitle, String pageMessage) {
		super(ctx, observables, nextPage, config, pageTitle, pageMessage);
	}

	public void setSkipped(boolean skipped) {
		enabled = skipped;
		if (skipped) {
			valueObservable.setValue(Constants.NIL);
		} else {
			valueObservable.setValue(null);
		}
	}

	@Override
	protected IStatus computeStatus() {
		if (enabled) {
			return ValidationStatus.ok();
		}
		return super.computeStatus();
	}

	@Override
	protected IStatus validate() {
		if (enabled) {
			return ValidationStatus.ok();
		}
		return super.validate();
	}
}
