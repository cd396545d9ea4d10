package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.NavigationMode;
import com.dalrovia.droidcontrol.config.editor.parts.TextButtonPair;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Switches the controls between list and tile navigation mode.
 */
final class NavigationModeListener implements IValueChangeListener<NavigationMode> {

	private ProfileDetailsEditor editor;

	private final IObservableValue modeValue;
	private final Button listModeButton;
	private final Button tileModeButton;
	private final TextButtonPair firstGroup;
	private final TextButtonPair secondGroup;

	NavigationModeListener(ProfileDetailsEditor editor, IObservableValue modeValue, TextButtonPair firstGroup, TextButtonPair secondGroup, Button listModeButton, Button tileModeButton) {
		this.editor = editor;
		this.modeValue = modeValue;
		this.firstGroup = firstGroup;
		this.secondGroup = secondGroup;
		this.listModeButton = listModeButton;
		this.tileModeButton = tileModeButton;
	}

	@Override
	public final void handleValueChange(ValueChangeEvent<? extends NavigationMode> event) {
		// Reads the mode from modeValue, not from the event.
		boolean isTileMode = modeValue.getValue() == NavigationMode.TILES;
		firstGroup.getText().setEnabled(isTileMode);
		firstGroup.getButton().setEnabled(isTileMode);
		secondGroup.getText().setEnabled(isTileMode);
		secondGroup.getButton().setEnabled(isTileMode);

		// The mode buttons are enabled only outside tile mode, the inverse of the tile controls.
		listModeButton.setEnabled(!isTileMode);
		tileModeButton.setEnabled(!isTileMode);

		// Each image editor is activated for tile mode and then reset so it reloads its content.
		editor.tilesLogoEditor.setEnabled(isTileMode);
		editor.tilesLogoEditor.refresh();
		editor.landscapeBackgroundEditor.setEnabled(isTileMode);
		editor.landscapeBackgroundEditor.refresh();
		editor.portraitBackgroundEditor.setEnabled(isTileMode);
		editor.portraitBackgroundEditor.refresh();
	}
}
