package com.dalrovia.droidcontrol.config.editor.resources;

import com.dalrovia.codec.ValueCodec;
import com.dalrovia.droidcontrol.config.BaseBean;
import com.dalrovia.droidcontrol.config.DisplayDensity;
import com.dalrovia.droidcontrol.config.res.IdQualifier;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Image resource holding one image file per screen configuration. Each file is
 * checked against the recommended MDPI size, scaled to its density.
 */
public class ImageResource extends BaseBean {

    /**
     * Recommended MDPI image width, scaled
     * for each density
     */
    private int recommendedMdpiWidth;

    /**
     * Recommended MDPI image height, scaled
     * for each density
     */
    private int recommendedMdpiHeight;

    /**
     * Resource naming element, to identify the image
     * on resource 'folder' qualifier
     */
    private final IdQualifier resourceIdQualifier;

    /**
     * Resource folder name
     */
    private final String resourceFolderName;

    /**
     * Resource file name
     */
    private final String resourceFileName;

    /**
     * Maps the file for each of the screen configurations
     */
    private final HashMap<ScreenConfigKey,ValueCodec> imageMap;

    /**
     * Image extensions supported
     */
    public static final String[] SUPPORTED_EXTENSIONS = new String[] { ".jpg", ".jpeg", ".png" };

    /**
     * Constructor
     */
    public ImageResource(
            IdQualifier resourceId,
            String resourceFolderName,
            String resourceFileName,
            int recommendedMdpiWidth,
            int recommendedMdpiHeight
    ) {
        this.resourceIdQualifier = resourceId;
        this.resourceFolderName = resourceFolderName;
        this.resourceFileName = resourceFileName;
        this.recommendedMdpiWidth = recommendedMdpiWidth;
        this.recommendedMdpiHeight = recommendedMdpiHeight;
        // Keyed by screen configuration. Each value pairs the file with its status.
        this.imageMap = new HashMap<ScreenConfigKey,ValueCodec>();
    }

    /**
     * Sets the image file for the provided key.
     * The file is stored together with its status, which tells whether it is
     * missing, of low quality, of bad aspect ratio or OK
     */
    public final void setImageFile(ScreenConfigKey key, File file) {
        ImageResourceStatus status;
        //Check the file
        if ( file == null || ! file.exists() || ! file.canRead() ) {
            status = ImageResourceStatus.MISSING;
        }
        else {
            // Throws if key is null once the file exists.
            final DisplayDensity density = key.getDensity();
            //Recommended width used taking into account the
            //density
            int recommendedWidth = scaleToDensity(this.recommendedMdpiWidth, density);
            // For example, 48x48 MDPI at XHDPI (320 dpi) becomes 96x96.
            int recommendedHeight = scaleToDensity(this.recommendedMdpiHeight, density);

            // Read the file
            ImageSize imageSize = readImageSize(file);

            // Check if we have a real file (can be read as image)
            if (imageSize == null) {

                status = ImageResourceStatus.MISSING;

            // Check resolution / size
            } else if (
                    imageSize.getWidth() < recommendedWidth  * 0.9
                            || imageSize.getHeight() < recommendedHeight * 0.9) {

                // Up to 10% under the recommended size is tolerated: 96 needs at least 86.4, so 87
                // passes and 86 does not.
                status = ImageResourceStatus.LOW_QUALITY;

                // Check aspect ratio (width / height)
            } else {

                // Uses the MDPI values, since scaling keeps the ratio. If the recommended height
                // is 0 this divides by zero in double arithmetic and gives Infinity or NaN, not an
                // exception.
                final double recommendedAspectRatio =
                        (double) this.recommendedMdpiWidth
                        / (double) this.recommendedMdpiHeight;
                final double aspectRatio =
                        (double) imageSize.getWidth()
                        / (double) imageSize.getHeight();

                // A ±25% band. For a ratio of 1.0, ratios from 0.75 to 1.25 count as OK.
                final boolean correctAspectRatio =
                        aspectRatio >= recommendedAspectRatio * 0.75
                        && aspectRatio <= recommendedAspectRatio * 1.25;

                if (correctAspectRatio) {
                    status = ImageResourceStatus.OK;
                }
                else {
                    status = ImageResourceStatus.BAD_ASPECT_RATIO;
                }
            }
        }
        // A missing file is still stored, with status MISSING and possibly a null file, so the
        // entry stays in the map.
        ValueCodec vCodec = new ValueCodec(file,status);
        imageMap.put(key,vCodec);
        fireImageMapChanged();
    }

    /**
     * Removes the image for the provided key
     */
    public final void removeImage(ScreenConfigKey key) {
        imageMap.remove(key);
        fireImageMapChanged();
    }
	
	/*
	 * Fire a imageMap property changed event
	 */
    private void fireImageMapChanged() {
        // The old value is null and the map is passed as the new value, so listeners are always
        // notified even though the map is the same object.
        this.firePropertyChange("imageMap", null, this.imageMap );
    }
	
	/**
	 * Scales an MDPI value to the given density
	 */
    public static int scaleToDensity(int mdpiValue, DisplayDensity density) {
        // Integer arithmetic truncates: 10 MDPI at HDPI (240) gives 2400/160 = 15, and 11 gives 16
        // (16.5 rounded down). Large values can overflow int.
        return mdpiValue * getDensityDpi(density) / 160;
    }

	/*
	 * Get the density DPI value
	 */
    private static int getDensityDpi(DisplayDensity density) {
        if ( density == null || density == DisplayDensity.NODPI) {
            // With no fixed density (null or NODPI), the XHDPI size is required.
            return DisplayDensity.XHDPI.getDpi();
        } else {
            return density.getDpi();
        }
    }

    /**
     * Reads the dimensions of an image file.
     * @return the dimensions, or null if the file cannot be read as an image
     */
    private static ImageSize readImageSize(File file) {
        try {
            // Read the image
            final BufferedImage image = ImageIO.read(file);

            if (image == null) {
                // ImageIO returns null when no reader recognises the format.
                return null;
            }

            return new ImageSize(image.getWidth(), image.getHeight());

        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Obtain image icon info for the specified density
     */
    public final ValueCodec getImageInfo(DisplayDensity di) {
        // Looks up only keys with this density and a null second part. Other qualified keys need
        // getImageInfoByKey.
        return imageMap.get( new ScreenConfigKey(di,null) );
    }

    /**
     * Obtain image by ScreenConfigKey
     */
    public final ValueCodec getImageInfoByKey(ScreenConfigKey key) {
        return imageMap.get(key);
    }

    /**
     * Obtain the width image size for MDPI
     *
     * @return the recommendedMdpiWidth
     */
    public int getRecommendedMdpiWidth() {
        return recommendedMdpiWidth;
    }

    /**
     * Obtain the height image size for MDPI
     *
     * @return the recommendedMdpiHeight
     */
    public int getRecommendedMdpiHeight() {
        return recommendedMdpiHeight;
    }

    public IdQualifier getResourceIdQualifier() {
        return resourceIdQualifier;
    }

    public String getResourceFileName() {
        return resourceFileName;
    }

    public String getResourceFolderName() {
        return resourceFolderName;
    }

    public HashMap<ScreenConfigKey,ValueCodec> getImageMap() {
        // Returns the live map. Changes made through it skip fireImageMapChanged.
        return imageMap;
    }

}
