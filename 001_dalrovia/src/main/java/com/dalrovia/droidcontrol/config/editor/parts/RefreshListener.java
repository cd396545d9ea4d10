/*
 * Callback that PageMapEditor calls once, after creating its room combo.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

public interface RefreshListener {
	
  void refresh();
}
