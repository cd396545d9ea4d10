/*
 * Keeps two SWT buttons in step with a boolean model value: singleLabelButton mirrors the value
 * and twoLabelsButton shows the opposite. The buttons are changed only when they differ, and each
 * change is followed by a Selection event, so listeners on the buttons react as they would to a
 * user click.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

final class SelectionSyncListener implements IValueChangeListener<Boolean> {
	private BlindsDetailsEditor editor;

	/**
	 * Creates a new instance.
	 * 
	 * @param editor
	 *            the hosting details editor
	 */
	SelectionSyncListener(final BlindsDetailsEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public final void handleValueChange(
			final ValueChangeEvent<? extends Boolean> event) {
		final boolean selected = event.getObservableValue().getValue();

		// setSelection alone sends no SWT.Selection event, so the listeners are notified by hand;
		// for example, true with singleLabelButton unselected selects it and fires one event.
		if (selected != editor.singleLabelButton.getSelection()) {
			editor.singleLabelButton.setSelection(selected);
			editor.singleLabelButton.notifyListeners(SWT.Selection, new Event());
		}

		// A twoLabelsButton state equal to the value is wrong, so it is flipped; true with
		// twoLabelsButton selected deselects it and fires one event.
		if (selected == editor.twoLabelsButton.getSelection()) {
			editor.twoLabelsButton.setSelection(!selected);
			editor.twoLabelsButton.notifyListeners(SWT.Selection, new Event());
		}
	}

}
