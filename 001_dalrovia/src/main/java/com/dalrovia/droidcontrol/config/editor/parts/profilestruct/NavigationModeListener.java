/*
 * Switches the profile editor's controls between tile navigation and the other navigation modes
 * whenever the observed mode changes. On each change it reads the mode from its own modeValue,
 * enables the welcome message fields and the three image editors only in tile mode, and enables
 * the default room buttons only outside it. Its fields are all set once in the constructor.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.NavigationMode;
import com.dalrovia.droidcontrol.config.editor.parts.TextButtonPair;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Button;

final class NavigationModeListener implements IValueChangeListener<NavigationMode> {

	private ProfileDetailsEditor editor;

	private final IObservableValue modeValue;
	private final Button editDefaultRoomButton;
	private final Button clearDefaultRoomButton;
	private final TextButtonPair welcomeMessageField;
	private final TextButtonPair shortWelcomeMessageField;

	NavigationModeListener(ProfileDetailsEditor editor, IObservableValue modeValue, TextButtonPair welcomeMessageField, TextButtonPair shortWelcomeMessageField, Button editDefaultRoomButton, Button clearDefaultRoomButton) {
		this.editor = editor;
		this.modeValue = modeValue;
		this.welcomeMessageField = welcomeMessageField;
		this.shortWelcomeMessageField = shortWelcomeMessageField;
		this.editDefaultRoomButton = editDefaultRoomButton;
		this.clearDefaultRoomButton = clearDefaultRoomButton;
	}

	@Override
	public final void handleValueChange(ValueChangeEvent<? extends NavigationMode> event) {
		// Reads modeValue rather than the event, so it always uses that observable's current
		// value; a null mode counts as not tile mode.
		boolean isTileMode = modeValue.getValue() == NavigationMode.TILES;
		welcomeMessageField.getText().setEnabled(isTileMode);
		welcomeMessageField.getButton().setEnabled(isTileMode);
		shortWelcomeMessageField.getText().setEnabled(isTileMode);
		shortWelcomeMessageField.getButton().setEnabled(isTileMode);

		// The default room buttons are enabled only outside tile mode, the inverse of the tile controls.
		editDefaultRoomButton.setEnabled(!isTileMode);
		clearDefaultRoomButton.setEnabled(!isTileMode);

		// The image editors are reached through the editor's fields, so these must be set before
		// the first mode change.
		editor.tilesLogoEditor.setEnabled(isTileMode);
		editor.tilesLogoEditor.refresh();
		editor.landscapeBackgroundEditor.setEnabled(isTileMode);
		editor.landscapeBackgroundEditor.refresh();
		editor.portraitBackgroundEditor.setEnabled(isTileMode);
		editor.portraitBackgroundEditor.refresh();
	}
}
