/*
 * Lays out four image folders in a temporary directory, scans them and queries the resulting
 * index. The expected results show that find returns a set of configurations per folder type and
 * file name, that each folder name is split into typed qualifiers, and that an unscanned folder
 * type gives null, not an empty set.
 */
package com.dalrovia.droidcontrol.config.res;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.Language;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ResourceScanner lists the image files of the known resource folders, and the index it builds
 * finds them by folder name and file name with their parsed qualifiers.
 */
class ResourceIndexTest {

	@Test
	void indexFindsQualifiedImageFiles(@TempDir final Path resDir) throws Exception {
		createFile(resDir, "control-c1-xhdpi", "icon.png");
		// Same type and ID as above but another density, which is why two configurations are
		// expected for icon.png.
		createFile(resDir, "control-c1-hdpi", "icon.png");
		createFile(resDir, "room-r1-de-land-mdpi", "background.png");
		createFile(resDir, "unknown-hdpi", "icon.png");

		final ResourceScanner scanner = ResourceScanner.scan(resDir.toFile());
		final ResourceIndex index = scanner.toIndex();

		final Set<ResourceConfig> icons = index.find("control", "icon.png");
		assertEquals(2, icons.size());
		for (final ResourceConfig config : icons) {
			assertEquals("c1", config.getQualifier(QualifierType.ID).getData());
		}

		// Only one room file exists, so the set's first element is the one to check.
		final ResourceConfig background = index.find("room", "background.png").iterator().next();
		assertEquals("room-r1-de-land-mdpi", background.getFullName());
		assertEquals(Language.GERMAN, background.getQualifier(QualifierType.LANGUAGE).getData());
		assertEquals(DisplayOrientation.LANDSCAPE, background.getQualifier(QualifierType.DISPLAY_ORIENTATION).getData());
		assertEquals(DisplayDensity.MDPI, background.getQualifier(QualifierType.DISPLAY_DENSITY).getData());

		// Folders of unknown resource types are not scanned.
		assertNull(index.find("unknown", "icon.png"));
	}

	private static void createFile(final Path resDir, final String folder, final String name) throws Exception {
		final File dir = resDir.resolve(folder).toFile();
		dir.mkdirs();
		// The bytes are arbitrary; only the file's folder and name matter to these checks.
		Files.write(new File(dir, name).toPath(), new byte[] { 1, 2, 3 });
	}
}
