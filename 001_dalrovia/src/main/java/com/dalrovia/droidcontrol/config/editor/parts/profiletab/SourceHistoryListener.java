/*
 * Calls refresh on the profile source editor for every history event it receives, without looking
 * at the event, so each history change triggers a refresh.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.editor.history.History.Event;
import com.dalrovia.droidcontrol.config.editor.history.HistoryListener;

final class SourceHistoryListener implements HistoryListener {
	private ProfileSourceEditor editor;

	SourceHistoryListener(ProfileSourceEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onEvent(Event event) {
		editor.refresh();
	}
}
