/*
 * A Runnable whose run calls removeSelected on the owner ValueDisplayEditor.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

final class ReloadRunnable implements Runnable {
	
	private ValueDisplayEditor owner;
	
	ReloadRunnable(ValueDisplayEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.removeSelected();
	}
	
}
