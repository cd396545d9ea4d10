package com.dalrovia.droidcontrol.config.editor.parts;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/** Images finds its icons through the bundle; without OSGi the tests put them into its cache from the class path. */
public final class TestIcons {

	private TestIcons() {
	}

	/**
	 * Puts every icon of the class path into the cache of Images: those missing, and with
	 * {@code reloadDisposed} also those an earlier IconChooser disposed.
	 */
	@SuppressWarnings("unchecked")
	public static void fillCache(Display display, boolean reloadDisposed) throws Exception {
		// The cache is a static field, hence get(null); its name is looked up by string.
		Field field = Images.class.getDeclaredField("imageCache");
		field.setAccessible(true);
		Map<String, Image> cache = (Map<String, Image>) field.get(null);
		// Paths.get on the resource URI needs the icons folder on the file system; inside a jar it
		// fails.
		Path root = Paths.get(Images.class.getResource("/icons").toURI());
		try (Stream<Path> files = Files.walk(root)) {
			files.filter(p -> p.toString().endsWith(".png")).forEach(p -> {
				if (reloadDisposed) {
					// The key is the path below the icons folder, for example "a/b.png" for
					// "/icons/a/b.png", with the platform's separator.
					cache.compute(root.relativize(p).toString(),
							(key, image) -> image == null || image.isDisposed() ? new Image(display, p.toString()) : image);
				} else {
					cache.putIfAbsent(root.relativize(p).toString(), new Image(display, p.toString()));
				}
			});
		}
	}
}
