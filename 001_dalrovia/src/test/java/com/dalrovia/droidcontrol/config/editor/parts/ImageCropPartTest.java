/*
 * Checks that editing a page's background through the page layout details editor crops a square
 * image to the screen's 16:9 ratio. The test writes a 600 by 600 PNG, half red and half blue,
 * where the resource resolves. It then answers the crop dialog with OK and reads the file back.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import static com.dalrovia.droidcontrol.config.editor.parts.ScriptedUser.press;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.ControlsPageLayoutDetailsEditor;
import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.StructureTabFixture;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.res.IdQualifier;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;

class ImageCropPartTest {

	@Test
	void pageBackgroundIsCroppedToTheRatioOfTheScreen() throws Exception {
		StructureTabFixture.run(fx -> {
			// The page is for a landscape 16:9 handset; its background image is square
			PageLayoutComponent page = fx.profile.getSections().get(0).getRooms().get(0).getRoomLayouts().get(0)
					.getLayoutItems().get(0);
			// The last two arguments, 320 and 180, have the 16:9 ratio the crop aims at; the file
			// is then resolved for the no-dpi screen key as a PNG.
			ImageResource resource = fx.context.get(TempFileManager.class).collectResources(IdQualifier.of(page.getId()),
					"page", "background", ImageResource.SUPPORTED_EXTENSIONS, 320, 180);
			File background = EditorUtils.resolveResourceFile(fx.context, resource,
					new ScreenConfigKey(DisplayDensity.NODPI, null), ".png");
			// The resource folder may not exist yet, so it is created before the image is saved
			// into it.
			background.getParentFile().mkdirs();
			// A 24-bit direct palette with red, green and blue masks; pixels with x below 300 are
			// red, the rest blue.
			ImageData square = new ImageData(600, 600, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
			for (int y = 0; y < 600; y++)
				for (int x = 0; x < 600; x++)
					square.setPixel(x, y, x < 300 ? 0xFF0000 : 0x0000FF);
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] { square };
			loader.save(background.getPath(), SWT.IMAGE_PNG);

			fx.show(page, ControlsPageLayoutDetailsEditor.class);
			// The crop dialog opens on the image with the largest 16:9 area; OK keeps it
			fx.user.when(Window.class, d -> press(d, IDialogConstants.OK_ID));
			fx.click(fx.button(Messages.Common_TableEdit));

			ImageData cropped = new ImageLoader().load(background.getPath())[0];
			// The largest 16:9 area in 600 by 600 keeps the full width of 600 and is 600 × 9 / 16
			// = 337.5 high, so a whole-pixel height gives a ratio near 1.78, within the 0.01
			// slack.
			assertEquals(600, cropped.width);
			assertEquals(16.0 / 9, (double) cropped.width / cropped.height, 0.01);
		});
	}
}
