/*
 * Intercepts navigation in an embedded SWT browser. Blank pages and javascript locations stay
 * inside the browser, and locations under the base URL load normally. Every other location is
 * cancelled and opened in the system browser instead, and a failure to launch it shows an error
 * dialog and is logged.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.awt.Desktop;
import java.net.URI;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Shell;

/**
 * Listener that redirects URLs to the
 * system default web browser
 */
final class ExternalUrlListener implements LocationListener {

	private final Shell shell;
	private final String baseUrl;

	public ExternalUrlListener(Shell shell, String baseUrl) {
		this.shell = shell;
		this.baseUrl = baseUrl;
	}

	@Override
	public final void changing(LocationEvent event) {
		String location = event.location;
		if (location.equals("about:blank") //$NON-NLS-1$
				|| location.startsWith("javascript")) { //$NON-NLS-1$
			InfoPart.logger.info("Opening URL {} in internal browser", location); //$NON-NLS-1$
		} else if (!location.trim().toLowerCase().startsWith(baseUrl.trim().toLowerCase())) {
			// Cancels the embedded navigation before the external launch, so the embedded page
			// does not change even if the launch fails.
			event.doit = false;
			try {
				InfoPart.logger.info("Opening URL {} in external browser", location); //$NON-NLS-1$
				Desktop.getDesktop().browse(new URI(location));
			} catch (Exception ex) {
				MessageDialog.openError(
						shell, Messages.Common_LabelError,
						Messages.InfoPart_ErrorOpenBrowser);
				InfoPart.logger.error("Exception in Desktop.getDesktop().browse({})", location, ex); //$NON-NLS-1$
			}
		}
	}

	@Override
	public final void changed(LocationEvent event) {
	}
}
