/*
 * Immutable pairing of a stroke width and a Brush with value semantics: equality checks the width
 * first and then the brush, and the hash combines the width's hash with the brush's using the
 * usual factor of 31, so equal strokes hash alike.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class BorderStroke {
    public final float width;
    public final Brush brush;

    public BorderStroke(float f, Brush brush) {
        super();
        this.width = f;
        this.brush = brush;
    }

    public final Brush getBrush() {
        return this.brush;
    }

    public final float getWidth() {
        return this.width;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof  BorderStroke)) {
            return false;
        } else {
            if (!Dp.h(this.getWidth(), ((BorderStroke)other).getWidth())) {
                return false;
            } else if (!Intrinsics.d(this.brush, ((BorderStroke)other).brush)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        return Dp.i(this.getWidth()) * 31 + this.brush.hashCode();
    }

    @Override
    public String toString() {
        return "BorderStroke(width=" + Dp.j(this.getWidth()) + ", brush=" + this.brush + ')';
    }

    /**
     * Extra constructor that takes a DefaultConstructorMarker and only delegates to the
     * two-argument constructor; the marker is ignored.
     */
    public BorderStroke(float f, Brush brush, DefaultConstructorMarker marker) {
        this(f, brush);
    }
}
