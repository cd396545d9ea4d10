/*
 * Hides rooms whose label default text does not contain the text typed in the filter field,
 * reading that text afresh on each select call.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Room;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Text;

final class RoomFilter extends ViewerFilter {
	private final Text filterText;

	RoomFilter(Text text) {
		super();
		filterText = text;
	}

	@Override
	public final boolean select(Viewer viewer, Object parentObject, Object buildingStationObject) {
		final boolean result;
		final String filterString = this.filterText.getText();

		// An empty filter shows every room; otherwise the match is a case-insensitive substring
		// test, so "kit" matches "Kitchen".
		if (filterString.isEmpty()) {
			result = true;
		} else {
			result = ((Room) buildingStationObject).getLabel()
					.getDefaultText().toLowerCase().contains(filterString.toLowerCase());
		}

		return result;
	}
}
