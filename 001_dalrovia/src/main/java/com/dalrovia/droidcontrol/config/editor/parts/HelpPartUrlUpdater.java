/*
 * Loads the URL waiting in pendingUrl[0] into the help browser and empties that slot, doing
 * nothing if the browser is disposed or currentUrl already equals it. Setting initialized first
 * makes HelpPartLocationListener treat the load as a fresh start.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

final class HelpPartUrlUpdater implements Runnable {
	private HelpPart helpPart;

	HelpPartUrlUpdater(HelpPart helpPart) {
		this.helpPart = helpPart;
	}

	@Override
	public final void run() {
		if(helpPart.browser.isDisposed()) {
			return;
		}
		String updateUrl = helpPart.pendingUrl[0];
		helpPart.pendingUrl[0] = null;

		if(updateUrl.equals(helpPart.currentUrl)) {
			return;
		}

		helpPart.initialized = true;
		helpPart.browser.setUrl(updateUrl);
		helpPart.currentUrl = updateUrl;
	}
}
