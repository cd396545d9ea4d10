package com.dalrovia.droidcontrol.config.control;

/**
 * Immutable set of text style options. The no-argument constructor gives left, bottom, medium,
 * with neither bold nor italic.
 */
public final class LabelStyle {

    private final LabelStyle$HorizontalAlignment horizontalAlignment;
    
    private final LabelStyle$VerticalAlignment verticalAlignment;
    
    private final LabelStyle$Size size;
    
    private final boolean bold;
    
    private final boolean italic;

    public LabelStyle(LabelStyle$HorizontalAlignment horizontalAlignment, LabelStyle$VerticalAlignment verticalAlignment,
            LabelStyle$Size size, boolean bold, boolean italic) {
        this.horizontalAlignment = horizontalAlignment;
        this.verticalAlignment = verticalAlignment;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
    }

    public LabelStyle() {
        this.horizontalAlignment = LabelStyle$HorizontalAlignment.LEFT;
        this.verticalAlignment = LabelStyle$VerticalAlignment.BOTTOM;
        this.size = LabelStyle$Size.MEDIUM;
        this.bold = false;
        this.italic = false;
    }

    public final LabelStyle$HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public final LabelStyle$VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public final LabelStyle$Size getSize() {
        return size;
    }

    public final boolean isBold() {
        return bold;
    }

    public final boolean isItalic() {
        return italic;
    }

    /**
     * All five fields are compared, and the enum values by identity. hashCode is not overridden,
     * so these objects should not be used as hash keys.
     */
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
        // Anything that is not a LabelStyle falls back to identity comparison, which is false.
        return super.equals(o);
    }
}
