/*
 * Stand-in for image.editor.ui.manager.ImageEditor of the outside image crop editor component
 * image.editor.ui, which no package registry serves. Written from its callers in the editor
 * (ImageCropListener and ImageCropPart): it holds the chosen image, the crop area kept at the asked
 * aspect ratio, and writes the modified image (the whole chosen image) and the cropped image into
 * the files the callers read afterwards. SWT only; nothing here needs a display.
 */
package image.editor.ui.manager;

import image.editor.ui.core.Rational;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * The state of one crop session: source image, aspect ratio, largest output size, crop area and the
 * two result files.
 */
public class ImageEditor {

	/** JPEG quality of written files, 1 to 100. */
	private static final int JPEG_QUALITY = 90;

	/** The image to crop; {@code null} until one is chosen. */
	private File sourceFile;

	/** The aspect ratio the crop area keeps. */
	private final Rational ratio;

	/** The largest width of the cropped image; a larger crop is scaled down. */
	private final int maxWidth;

	/** The largest height of the cropped image; a larger crop is scaled down. */
	private final int maxHeight;

	/** The crop area in pixels of the source image; {@code null} for the default area. */
	private Rectangle cropArea;

	/** The file that receives the cropped image. */
	private File imageCroppedFile;

	/** The file that receives the whole (modified) image. */
	private File imageModifiedFile;

	/** The loaded source image; {@code null} until loaded. */
	private ImageData imageData;

	/**
	 * Creates a crop session that starts with the default crop area.
	 *
	 * @param sourceFile the image to crop, {@code null} if none is chosen yet
	 * @param ratio the aspect ratio of the crop area
	 * @param maxWidth the largest width of the cropped image
	 * @param maxHeight the largest height of the cropped image
	 */
	public ImageEditor(File sourceFile, Rational ratio, int maxWidth, int maxHeight) {
		this(sourceFile, ratio, maxWidth, maxHeight, null);
	}

	/**
	 * Creates a crop session that starts with the given crop area.
	 *
	 * @param sourceFile the image to crop, {@code null} if none is chosen yet
	 * @param ratio the aspect ratio of the crop area
	 * @param maxWidth the largest width of the cropped image
	 * @param maxHeight the largest height of the cropped image
	 * @param cropArea the crop area of an earlier session, in pixels of the source image
	 */
	public ImageEditor(File sourceFile, Rational ratio, int maxWidth, int maxHeight, Rectangle cropArea) {
		this.sourceFile = sourceFile;
		this.ratio = ratio == null ? new Rational(0, 0) : ratio;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.cropArea = cropArea == null ? null : new Rectangle(cropArea);
	}

	/**
	 * @return the image to crop, {@code null} if none is chosen
	 */
	public File getSourceFile() {
		return sourceFile;
	}

	/**
	 * Chooses another image to crop; the crop area goes back to the default.
	 *
	 * @param sourceFile the image to crop
	 */
	public void setSourceFile(File sourceFile) {
		this.sourceFile = sourceFile;
		this.imageData = null;
		this.cropArea = null;
	}

	/**
	 * @return the aspect ratio of the crop area
	 */
	public Rational getRatio() {
		return ratio;
	}

	/**
	 * @return the largest width of the cropped image
	 */
	public int getMaxWidth() {
		return maxWidth;
	}

	/**
	 * @return the largest height of the cropped image
	 */
	public int getMaxHeight() {
		return maxHeight;
	}

	/**
	 * Returns the crop area in pixels of the source image. Once the image is loaded, an area that
	 * does not fit the image or the ratio is replaced by the default area.
	 *
	 * @return the crop area, {@code null} if no image is loaded and none was given
	 */
	public Rectangle getCropArea() {
		if (imageData != null)
			cropArea = fitCropArea(cropArea, imageData.width, imageData.height);
		return cropArea == null ? null : new Rectangle(cropArea);
	}

	/**
	 * @param cropArea the crop area in pixels of the source image
	 */
	public void setCropArea(Rectangle cropArea) {
		this.cropArea = cropArea == null ? null : new Rectangle(cropArea);
	}

	/**
	 * @return the file that receives the cropped image
	 */
	public File getImageCroppedFile() {
		return imageCroppedFile;
	}

	/**
	 * @param imageCroppedFile the file that receives the cropped image
	 */
	public void setImageCroppedFile(File imageCroppedFile) {
		this.imageCroppedFile = imageCroppedFile;
	}

	/**
	 * @return the file that receives the whole (modified) image
	 */
	public File getImageModifiedFile() {
		return imageModifiedFile;
	}

	/**
	 * @param imageModifiedFile the file that receives the whole (modified) image
	 */
	public void setImageModifiedFile(File imageModifiedFile) {
		this.imageModifiedFile = imageModifiedFile;
	}

	/**
	 * Loads the source image on first use.
	 *
	 * @return the source image, {@code null} if none is chosen
	 * @throws IOException if the image cannot be read
	 */
	public ImageData getImageData() throws IOException {
		if (imageData == null && sourceFile != null) {
			try {
				ImageData[] frames = new ImageLoader().load(sourceFile.getPath());
				if (frames.length == 0)
					throw new IOException("No image in " + sourceFile);
				imageData = frames[0];
			} catch (SWTException e) {
				throw new IOException("Cannot read image " + sourceFile + ": " + e.getMessage(), e);
			}
		}
		return imageData;
	}

	/**
	 * Returns the given area if it lies within the image and keeps the ratio (within a pixel of
	 * rounding), and otherwise the largest area of the ratio centred in the image.
	 *
	 * @param area the wanted area, may be {@code null}
	 * @param imageWidth the image width
	 * @param imageHeight the image height
	 * @return the area to use
	 */
	public Rectangle fitCropArea(Rectangle area, int imageWidth, int imageHeight) {
		if (area != null && area.width > 0 && area.height > 0 && area.x >= 0 && area.y >= 0
				&& area.x + area.width <= imageWidth && area.y + area.height <= imageHeight
				&& (!ratio.isFixed() || Math.abs(area.height * ratio.doubleValue() - area.width) <= 1
						|| Math.abs(area.width / ratio.doubleValue() - area.height) <= 1))
			return area;
		int w = imageWidth;
		int h = imageHeight;
		if (ratio.isFixed()) {
			// Full width if the image is taller than the ratio, else full height.
			if ((double) imageWidth / imageHeight > ratio.doubleValue())
				w = Math.max(1, (int) Math.round(imageHeight * ratio.doubleValue()));
			else
				h = Math.max(1, (int) Math.round(imageWidth / ratio.doubleValue()));
		}
		return new Rectangle((imageWidth - w) / 2, (imageHeight - h) / 2, w, h);
	}

	/**
	 * Writes the whole image to the modified file and the crop area, scaled down to the largest
	 * size if it is larger, to the cropped file. A result file whose extension names another
	 * format than the one written is replaced by a new file beside it with the right extension.
	 *
	 * @throws IOException if no image is chosen, it cannot be read or a file cannot be written
	 */
	public void save() throws IOException {
		ImageData image = getImageData();
		if (image == null)
			throw new IOException("No image chosen");
		Rectangle area = getCropArea();

		String sourceExtension = extensionOf(sourceFile);
		// Only JPEG and PNG are written; any other source is written as PNG.
		String extension = isJpeg(sourceExtension) ? sourceExtension : "png";
		int format = isJpeg(extension) ? SWT.IMAGE_JPEG : SWT.IMAGE_PNG;

		if (imageModifiedFile != null) {
			imageModifiedFile = withExtension(imageModifiedFile, extension);
			if (extension.equals(sourceExtension))
				Files.copy(sourceFile.toPath(), imageModifiedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			else
				write(toDirect(image, 0, 0, image.width, image.height, image.width, image.height, format),
						imageModifiedFile, format);
		}

		if (imageCroppedFile != null) {
			imageCroppedFile = withExtension(imageCroppedFile, extension);
			int width = area.width;
			int height = area.height;
			// Scaled down to fit the largest size, keeping the ratio of the area.
			double scale = 1;
			if (maxWidth > 0 && width > maxWidth)
				scale = Math.min(scale, (double) maxWidth / width);
			if (maxHeight > 0 && height > maxHeight)
				scale = Math.min(scale, (double) maxHeight / height);
			int targetWidth = Math.max(1, (int) Math.round(width * scale));
			int targetHeight = Math.max(1, (int) Math.round(height * scale));
			write(toDirect(image, area.x, area.y, width, height, targetWidth, targetHeight, format),
					imageCroppedFile, format);
		}
	}

	/**
	 * Copies an area of an image into a 24 bit image of the target size, averaging the source
	 * pixels that each target pixel covers. Transparency is kept for PNG and laid on white for
	 * JPEG.
	 */
	private static ImageData toDirect(ImageData source, int x0, int y0, int width, int height,
			int targetWidth, int targetHeight, int format) {
		long[] red = new long[targetWidth * targetHeight];
		long[] green = new long[red.length];
		long[] blue = new long[red.length];
		long[] alpha = new long[red.length];
		long[] count = new long[red.length];
		int[] pixels = new int[width];
		byte[] alphas = new byte[width];
		PaletteData palette = source.palette;
		for (int y = 0; y < height; y++) {
			int ty = (int) ((long) y * targetHeight / height);
			source.getPixels(x0, y0 + y, width, pixels, 0);
			if (source.alphaData != null)
				source.getAlphas(x0, y0 + y, width, alphas, 0);
			for (int x = 0; x < width; x++) {
				int tx = (int) ((long) x * targetWidth / width);
				int i = ty * targetWidth + tx;
				int pixel = pixels[x];
				RGB rgb = palette.getRGB(pixel);
				int a = source.alphaData != null ? alphas[x] & 0xFF
						: source.alpha != -1 ? source.alpha
								: source.transparentPixel != -1 && pixel == source.transparentPixel ? 0 : 255;
				// Colours are weighted by their alpha so that transparent pixels do not darken
				// the average.
				red[i] += (long) rgb.red * a;
				green[i] += (long) rgb.green * a;
				blue[i] += (long) rgb.blue * a;
				alpha[i] += a;
				count[i]++;
			}
		}
		boolean jpeg = format == SWT.IMAGE_JPEG;
		ImageData target = new ImageData(targetWidth, targetHeight, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		boolean transparent = false;
		byte[] targetAlphas = new byte[red.length];
		for (int i = 0; i < red.length; i++) {
			long n = Math.max(1, count[i]);
			int a = (int) (alpha[i] / n);
			int r = 0, g = 0, b = 0;
			if (alpha[i] > 0) {
				r = (int) (red[i] / alpha[i]);
				g = (int) (green[i] / alpha[i]);
				b = (int) (blue[i] / alpha[i]);
			}
			if (jpeg && a < 255) {
				r = (r * a + 255 * (255 - a)) / 255;
				g = (g * a + 255 * (255 - a)) / 255;
				b = (b * a + 255 * (255 - a)) / 255;
			}
			transparent |= a < 255;
			targetAlphas[i] = (byte) a;
			target.setPixel(i % targetWidth, i / targetWidth, (r << 16) | (g << 8) | b);
		}
		if (transparent && !jpeg)
			target.alphaData = targetAlphas;
		return target;
	}

	/**
	 * Writes an image in the given format.
	 */
	private static void write(ImageData data, File file, int format) throws IOException {
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { data };
		if (format == SWT.IMAGE_JPEG)
			loader.compression = JPEG_QUALITY;
		try {
			loader.save(file.getPath(), format);
		} catch (SWTException e) {
			throw new IOException("Cannot write image " + file + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Returns the file if it has the extension (jpg and jpeg count as one), else a new empty file
	 * beside it that has the extension; the old file is then deleted.
	 */
	private static File withExtension(File file, String extension) throws IOException {
		String current = extensionOf(file);
		if (current.equals(extension) || (isJpeg(current) && isJpeg(extension)))
			return file;
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String prefix = dot > 0 ? name.substring(0, dot) : name;
		File replacement = File.createTempFile(prefix.length() < 3 ? prefix + "___" : prefix, "." + extension,
				file.getAbsoluteFile().getParentFile());
		Files.deleteIfExists(file.toPath());
		return replacement;
	}

	/**
	 * @return the lower case extension of the file name without the dot, "" if none
	 */
	private static String extensionOf(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	/**
	 * @return {@code true} for the JPEG extensions
	 */
	private static boolean isJpeg(String extension) {
		return extension.equals("jpg") || extension.equals("jpeg");
	}
}
