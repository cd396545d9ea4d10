package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;
import com.dalrovia.droidcontrol.util.ControlAddressCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.widgets.Event;

/**
 * Tool tip for the control grid preview.
 */
final class GridPreviewToolTip extends DefaultToolTip {

	/** The currently hovered entry. */
	private GridLayoutEntry hoveredEntry = null;

	/** The control grid preview. */
	private ProfileStructureViewer preview;

	/**
	 * Creates a new tool tip.
	 *
	 * @param preview The control grid preview.
	 */
	public GridPreviewToolTip(ProfileStructureViewer preview) {
		// NO_RECREATE keeps the popup open while the area object from getToolTipArea stays the
		// same.
		super(preview._canvas, ToolTip.NO_RECREATE, false);

		this.preview = preview;

		// The popup appears after 250 ms of hovering.
		setPopupDelay(250);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see org.eclipse.jface.window.DefaultToolTip#getToolTipArea(org.eclipse.swt.widgets.Event)
	 */
	@Override
	protected final Object getToolTipArea(Event event) {
		GridLayoutEntry element = preview.findElementAt(event.x, event.y);
		// Text is rebuilt only when the hovered element changes, so the address collectors do not
		// run on every mouse move.
		if (hoveredEntry != element) {
			hoveredEntry = element;

			String text;
			if (element == null) {
				// An empty text is set when no element is under the cursor.
				text = "";

			} else {
				String entryType = preview._className.getText(element);

				// Get the control config of the entry (if it is a control)
				ControlConfig controlConfig = findControlConfig(element);

				// Collect write (manipulate by user) addresses, of which the entry is typically the handler
				String writeAddresses;
				// Non-control elements have no addresses; empty strings make the matching lines
				// below be left out.
				if (controlConfig == null) {
					writeAddresses = "";
				} else {
					writeAddresses = getWriteAddresses(controlConfig);
				}

				// Collect read (update from server) addresses
				String readAddresses;
				if (controlConfig == null) {
					readAddresses = "";
				} else {
					readAddresses = getReadAddresses(controlConfig);
				}

				StringBuilder t = new StringBuilder();

				// The entry type is always available
				t.append(String.format(Messages.ControlsGridPreviewEditor_ToolTipEntryType, entryType));

				// Write addresses are only present if the entry is a control config
				if (!writeAddresses.isEmpty()) {
					t.append('\n').append(
							String.format(Messages.ControlsGridPreviewEditor_ToolTipWriteAddresses,
									writeAddresses));
				}

				// Read addresses are only present if the entry is a control with any expressions
				if (!readAddresses.isEmpty()) {
					t.append('\n').append(
							String.format(Messages.ControlsGridPreviewEditor_ToolTipReadAddresses,
									readAddresses));
				}
				text = t.toString();
			}
			setText(text);
		}
		// The element is the tool tip area, so moving to another element, or to empty space,
		// counts as a new area.
		return element;
	}

	/**
	 * Returns write addresses of the specified control config - those to be manipulated by the user
	 * and, as such, handled by this element.
	 *
	 * @param controlConfig The control config of the control.
	 * @return The write addresses.
	 */
	private String getWriteAddresses(ControlConfig controlConfig) {
		// Event addresses are the write side, so a KNX data point shows its write address here.
		Set<Address> addressSet = new ControlAddressCollector(preview.config)
				.collectEventAddresses(controlConfig);
		List<String> addressNames = new ArrayList<String>(addressSet.size());
		for (Address address : addressSet) {
			String addrName;
			if (address instanceof KnxDataPoint) {
				addrName =
						String.format("%s (%s)", address.getName(),
								((KnxDataPoint) address).getWriteAddress());
			} else {
				addrName = address.getName();
			}
			addressNames.add(addrName);
		}
		// Each name after the first goes on a new indented line.
		return joinSorted(addressNames, ",\n    ");
	}

	/**
	 * Returns read addresses of the specified control config which this element obtains data from
	 * and updates.
	 *
	 * @param controlConfig The control config of the control.
	 * @return The read addresses.
	 */
	private String getReadAddresses(ControlConfig controlConfig) {
		// Expression addresses are the read side, so a KNX data point shows its read address here.
		Set<Address> addressSet = new ControlAddressCollector(preview.config)
				.collectExpressionAddresses(controlConfig);
		List<String> readAddrs = new ArrayList<String>(addressSet.size());
		for (Address address : addressSet) {
			String addrName;
			if (address instanceof KnxDataPoint) {
				addrName =
						String.format("%s (%s)", address.getName(),
								((KnxDataPoint) address).getReadAddress());
			} else {
				addrName = address.getName();
			}
			readAddrs.add(addrName);
		}
		return joinSorted(readAddrs, ",\n    ");
	}

	/**
	 * Finds the control config of an element, or {@code null} if it is not a control element.
	 *
	 * @param element The element.
	 * @return The control config of the element.
	 */
	private static ControlConfig findControlConfig(GridLayoutEntry element) {
		LayoutComponent component = element.getComponent();
		if (component instanceof ControlElementComponent) {
			ControlConfig controlConfig = ((ControlElementComponent) component).getControlConfig();
			return controlConfig;
		} else {
			return null;
		}
	}

	/**
	 * Sorts a list of strings and joins its elements together using a separator.
	 *
	 * @param items The list to be sorted
	 * @param separator The separator.
	 * @return The list as a string.
	 */
	private static String joinSorted(List<String> items, String separator) {
		// Sorting is case-insensitive and changes the passed list in place.
		Collections.sort(items, String.CASE_INSENSITIVE_ORDER);
		return EditorUtils.join(items, separator);
	}
}
