package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.notifications.notifier.NotifierDialog;
import com.dalrovia.droidcontrol.config.editor.parts.Images;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Shell;

/**
 * Custom implementation of {@link WizardDialog}. It adds an image to the shell title and dismisses all
 * {@link NotifierDialog}s after each button press.
 */
public final class ConfigWizardDialog extends WizardDialog {

	public ConfigWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		// make the shell resizable
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setImage(Images.getImage("window/32x32_32.png"));
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// notify the current page before the Next button is handled
		if (buttonId == IDialogConstants.NEXT_ID) {
			IWizardPage curPage = getCurrentPage();
			if (curPage instanceof FinishAwarePage) {
				((FinishAwarePage) curPage).beforeFinish();
			}
		}
		// SWT errors raised while handling the button are ignored
		try {
			// An SWTException raised here is swallowed so that the notifiers below are still
			// dismissed.
			super.buttonPressed(buttonId);
		} catch (SWTException e) {
			// ignore
		}
		NotifierDialog.dismissAll();
	}
}
