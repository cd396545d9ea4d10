package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.NavigationMode;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.util.DeviceLayouts;

import java.util.List;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for adding a room layout to a room: the user picks a display size and orientation that
 * the device layouts support and the room has no layout for yet. The new layout has one page.
 */
public final class NewRoomLayoutDialog extends ValidatedDialog<RoomLayout> {
	/** The layouts the room already has. */
	private final List<RoomLayout> existingLayouts;
	/** Navigation mode of the profile, which decides the page layout. */
	private final NavigationMode navigationMode;
	/** Selected display size. */
	private final WritableValue<DisplaySize> sizeValue;
	/** Selected display orientation; also set by the {@link DisplaySizeChangeListener}. */
	final WritableValue<DisplayOrientation> orientationValue;

	/**
	 * Creates the dialog.
	 * @param context the Eclipse context
	 * @param existingLayouts the layouts of the room, whose size and orientation are not offered again
	 * @param navigationMode navigation mode of the profile
	 */
	public NewRoomLayoutDialog(IEclipseContext context, List<RoomLayout> existingLayouts, NavigationMode navigationMode) {
		super(context);
		this.existingLayouts = existingLayouts;
		this.navigationMode = navigationMode;

		// Owned observables
		sizeValue = new WritableValue<DisplaySize>(null, DisplaySize.class);
		// Both values start null, and validate reports a null pair as unsupported until a size is
		// chosen.
		orientationValue = new WritableValue<DisplayOrientation>(null, DisplayOrientation.class);

		// Register observables
		observables.addObservable(sizeValue);
		observables.addObservable(orientationValue);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite compositeContent = (Composite) super.createDialogArea(parent);

		final Shell shell = getShell();
		shell.setText(Messages.NewRoomLayoutDialog_ShellTitle);

		setTitle(Messages.NewRoomLayoutDialog_Title);
		setMessage(Messages.NewRoomLayoutDialog_Message);
		setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$

		// Fields
		final Composite controlContainer = controlFactory.createGridContainer2(compositeContent, 3);

		// Sizes and orientations keep their declaration order.
		controlFactory.createEnumCombo(controlContainer, Messages.NewRoomLayoutDialog_LabelDisplaySize,
				Messages.NewRoomLayoutDialog_ToolTipDisplaySize, DisplaySize.class, sizeValue, false);
		final ComboViewer orientationViewer = controlFactory.createEnumCombo(controlContainer,
				Messages.NewRoomLayoutDialog_LabelDisplayOrientation, Messages.NewRoomLayoutDialog_ToolTipDisplayOrientation,
				DisplayOrientation.class, orientationValue, false);

		// A new size picks a fitting orientation; either change checks the dialog again.
		sizeValue.addValueChangeListener(new DisplaySizeChangeListener(this, orientationViewer.getCombo()));
		addValueListeners(sizeValue);
		addValueListeners(orientationValue);

		// Starts with the first size that still has a free supported orientation.
		sizeValue.setValue(findFreeSize());

		return compositeContent;
	}

	/**
	 * @return the first size with a supported orientation the room has no layout for, or the first
	 *         size if there is none
	 */
	private DisplaySize findFreeSize() {
		for (final DisplaySize size : DisplaySize.values()) {
			for (final DisplayOrientation orientation : DisplayOrientation.values()) {
				// Sizes and orientations are tried in declaration order, so the earliest size with
				// a free supported orientation wins.
				if (DeviceLayouts.isSupported(size, orientation) && !isInUse(size, orientation)) {
					return size;
				}
			}
		}
		// If every supported pair is taken, the first size is still shown, and validate reports
		// the conflict.
		return DisplaySize.values()[0];
	}

	/**
	 * @return the selected display size
	 */
	DisplaySize getSize() {
		return sizeValue.getValue();
	}

	/**
	 * @return true if the room already has a layout for the size and orientation
	 */
	boolean isInUse(DisplaySize size, DisplayOrientation orientation) {
		// The existing layouts are scanned for the exact size and orientation pair. An empty list
		// means nothing is in use.
		for (final RoomLayout layout : existingLayouts) {
			if (layout.getSize() == size && layout.getOrientation() == orientation) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected IStatus validate() {
		final DisplaySize size = sizeValue.getValue();
		final DisplayOrientation orientation = orientationValue.getValue();
		// Unsupported is checked first, so a null or unsupported pair is never reported as in use.
		if (size == null || orientation == null || !DeviceLayouts.isSupported(size, orientation)) {
			return ValidationStatus.error(Messages.NewRoomLayoutDialog_ErrorUnsupported);
		}
		if (isInUse(size, orientation)) {
			return ValidationStatus.error(Messages.NewRoomLayoutDialog_ErrorInUse);
		}
		return ValidationStatus.ok();
	}

	@Override
	protected RoomLayout getResult() {
		final DisplaySize size = sizeValue.getValue();
		final DisplayOrientation orientation = orientationValue.getValue();
		final RoomLayout roomLayout = new RoomLayout(new DisplayLayout(size, orientation));
		// The new layout gets exactly one item: the page component for the size, orientation and
		// navigation mode.
		roomLayout.getLayoutItems().add(DeviceLayouts.createPageComponent(size, orientation, navigationMode));
		return roomLayout;
	}
}
