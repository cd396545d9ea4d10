package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

/**
 * A runnable that just refreshes the structure viewer.
 * 
 */
final class RefreshRunnable implements Runnable {

	private ProfileStructureViewer editor;

	// construction
	
	RefreshRunnable(ProfileStructureViewer editor) {
		this.editor = editor;
	}

	// Runnable interface method
	
	@Override
	public final void run() {
		
		// Lets a refresh be posted as a Runnable, for example through a Display async call.
		this.editor.refresh();
	}
}
