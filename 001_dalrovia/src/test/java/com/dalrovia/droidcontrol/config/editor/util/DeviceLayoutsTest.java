/*
 * For every display size and orientation, checks that DeviceLayouts supports the pair and gives
 * its tiles page a grid. The grid must be taller than wide in portrait and wider than tall in
 * landscape, and must stay within the limits of the grid editor's spinners.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.NavigationMode;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;

class DeviceLayoutsTest {

	@Test
	void everyDisplayGetsADefaultGridShapedLikeItWithinTheEditorLimits() {
		for (DisplaySize size : DisplaySize.values())
			for (DisplayOrientation orientation : DisplayOrientation.values()) {
				// The size and orientation become the failure message, so a failing pair is named.
				String layout = size + " " + orientation;
				assertTrue(DeviceLayouts.isSupported(size, orientation), layout);
				GridLayoutComponent grid = (GridLayoutComponent) DeviceLayouts
						.createPageComponent(size, orientation, NavigationMode.TILES).getComponent();
				int rows = grid.getNumberOfRows();
				int columns = grid.getNumberOfColumns();
				// The comparison is strict, so a square grid fails in either orientation.
				assertTrue(orientation == DisplayOrientation.PORTRAIT ? rows > columns : columns > rows, layout);
				// The grid editor's spinners take 1 to 15 rows and 1 to 9 columns
				assertTrue(rows <= 15 && columns <= 9, layout);
			}
	}
}
