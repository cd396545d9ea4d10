/*
 * Describes how a label is drawn: horizontal and vertical alignment, a size, and bold and italic
 * flags. All fields are final, so a style never changes after construction and a new object is
 * needed for each variation. The no-argument constructor gives the default style, and equals
 * compares all five fields.
 */
package com.dalrovia.droidcontrol.config.control;

public final class LabelStyle {

    private final HorizontalAlignment horizontalAlignment;
    
    private final VerticalAlignment verticalAlignment;
    
    private final Size size;
    
    private final boolean bold;
    
    private final boolean italic;

    public LabelStyle(HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment,
            Size size, boolean bold, boolean italic) {
        this.horizontalAlignment = horizontalAlignment;
        this.verticalAlignment = verticalAlignment;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
    }

    /**
     * Default style: left-aligned, at the bottom, medium size, neither bold nor italic.
     */
    public LabelStyle() {
        this.horizontalAlignment = HorizontalAlignment.LEFT;
        this.verticalAlignment = VerticalAlignment.BOTTOM;
        this.size = Size.MEDIUM;
        this.bold = false;
        this.italic = false;
    }

    public final HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public final VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public final Size getSize() {
        return size;
    }

    public final boolean isBold() {
        return bold;
    }

    public final boolean isItalic() {
        return italic;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof LabelStyle) {
            LabelStyle that = (LabelStyle) o;
            return (that.horizontalAlignment == this.horizontalAlignment) &&
                    (that.verticalAlignment == this.verticalAlignment) &&
                    (that.size == this.size) &&
                    (that.bold == this.bold) &&
                    (that.italic == this.italic);
        }
        return super.equals(o);
    }

    public enum HorizontalAlignment {
        LEFT,
        CENTER,
        RIGHT
    }

    public enum VerticalAlignment {
        TOP,
        CENTER,
        BOTTOM
    }

    public enum Size {
        SMALL,
        MEDIUM,
        LARGE
    }
}
