package com.dalrovia.droidcontrol.config.editor.infrared;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

/** Notifies the UI of a newly recorded command. */
final class RecordedCommandNotifier implements Runnable {

	private InfraredRecorder recorder;

	/** Initialize a new RecordedCommandNotifier. */
	RecordedCommandNotifier(InfraredRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		recorder.dialog.setMessage(Messages.InfraredRecorderDialog_MessageCommandRecorded);
		recorder.dialog.setCommand(recorder.command);
		recorder.dialog.refreshState();
	}
}
