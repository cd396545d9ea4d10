/*
 * Holds an image's width and height in pixels as a fixed pair, which ImageResource fills from a
 * decoded image file.
 */
package com.dalrovia.droidcontrol.config.editor.resources;

/**
 * Very simple utility class to hold image dimensions
 */
final class ImageSize {

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

}
