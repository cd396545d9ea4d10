/*
 * Steers navigation in the help browser. Links ending in .jpg, .jpeg or .png are cancelled and
 * shown in an ImagePreviewDialog, and .pdf links are cancelled and handed to the desktop browser.
 * Every other location updates the back and forward counts behind the help part's navigation
 * buttons, and changed() records where the browser ended up.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.dialogs.ImagePreviewDialog;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Shell;

final class HelpPartLocationListener implements LocationListener {
	private HelpPart helpPart;
	private final Shell shell;

	public HelpPartLocationListener(HelpPart helpPart, Shell shell) {
		this.helpPart = helpPart;
		this.shell = shell;
	}

	@Override
	public final void changing(LocationEvent event) {
		String location = event.location;
		String imagePath = ((location.trim()).toLowerCase());
		boolean image = imagePath.endsWith(".jpg") || imagePath.endsWith(".jpeg") || imagePath.endsWith(".png");
		if(image) {
			event.doit = false;
			// The file is resolved under pagesDirectory from the first "media" onward, so
			// .../help/media/wiring.png becomes media/wiring.png.
			String subPath = location.substring(location.indexOf("media"));
			ImagePreviewDialog dialog = new ImagePreviewDialog(shell, new File(helpPart.pagesDirectory, subPath));
			dialog.open();
		}
		else if(location.toLowerCase().endsWith(".pdf")) {
			event.doit = false;
			try {
				Desktop.getDesktop().browse(new URI(location));
			}
			catch(IOException | URISyntaxException ex) {
				// If the desktop browser cannot be opened, the help browser is allowed to load the
				// PDF itself.
				event.doit = true;
				HelpPart.logger.error("Couldn't open external browser", ex);
			}
		}
		else {
			// A load started by HelpPartUrlUpdater clears both counts; a link the user follows
			// outside a back or forward step adds one back step and drops the forward steps.
			if(helpPart.initialized) {
				helpPart.backCount = 0;
				HelpPart.resetForwardCount(helpPart);
			}
			else if(!helpPart.navigating) {
				HelpPart.resetForwardCount(helpPart);
				helpPart.backCount++;
			}
			helpPart.updateButtons();
		}
		// Reached for images and PDFs too, so every location event clears initialized and ends the
		// current navigation.
		helpPart.initialized = false;
		HelpPart.endNavigation(helpPart);
	}

	@Override
	public final void changed(LocationEvent locationEvent) {
		String url = locationEvent.location;
		if(url.startsWith("file://")) {
			url = "file:" + url.substring(7);
		}
		helpPart.currentUrl = url;
	}
}
