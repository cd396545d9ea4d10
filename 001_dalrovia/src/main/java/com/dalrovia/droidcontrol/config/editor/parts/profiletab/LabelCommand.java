/*
 * Replaces a LabelItem's localized label as an undoable step; the label in place before the change
 * is captured so that revert can put it back.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.editor.commands.UndoableViewerCommand;

final class LabelCommand extends UndoableViewerCommand {

	private final LabelItem item;
	private final LocalizedString newLabel;
	private LocalizedString oldLabel;

	public LabelCommand(LabelItem item, LocalizedString newLabel) {
		super(null);
		this.item = item;
		this.newLabel = newLabel;
	}

	@Override
	protected boolean prepare() {
		// The old label is read here rather than in the constructor, so it is the label current
		// when prepare is called; preparation never refuses and always returns true.
		this.oldLabel = this.item.getLabel();
		return true;
	}

	@Override
	protected void execute() {
		this.item.setLabel(this.newLabel);
	}

	@Override
	protected void revert() {
		this.item.setLabel(this.oldLabel);
	}

}
