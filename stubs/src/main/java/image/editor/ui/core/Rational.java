/*
 * Stand-in for image.editor.ui.core.Rational of the outside image crop editor component
 * image.editor.ui, which no package registry serves. Written from its callers in the editor
 * (ImageCropListener): it only holds the aspect ratio, width to height, that the crop area keeps.
 */
package image.editor.ui.core;

/**
 * An aspect ratio as width to height, for example 16:9. A ratio with a width or height of zero or
 * less leaves the crop area free.
 */
public class Rational {

	/** The width part of the ratio. */
	private int w;

	/** The height part of the ratio. */
	private int h;

	/**
	 * Creates a ratio.
	 *
	 * @param w the width part
	 * @param h the height part
	 */
	public Rational(int w, int h) {
		this.w = w;
		this.h = h;
	}

	/**
	 * @return the width part
	 */
	public int getW() {
		return w;
	}

	/**
	 * @param w the width part
	 */
	public void setW(int w) {
		this.w = w;
	}

	/**
	 * @return the height part
	 */
	public int getH() {
		return h;
	}

	/**
	 * @param h the height part
	 */
	public void setH(int h) {
		this.h = h;
	}

	/**
	 * @return {@code true} if the ratio binds the crop area, that is both parts are above zero
	 */
	public boolean isFixed() {
		return w > 0 && h > 0;
	}

	/**
	 * @return width divided by height, or 0 for a free ratio
	 */
	public double doubleValue() {
		return isFixed() ? (double) w / h : 0;
	}

	@Override
	public String toString() {
		return w + ":" + h;
	}
}
