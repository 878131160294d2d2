package com.jalrilio.android.sdk.ar.geometry;

/**
 * An integer rectangle class
 */
public final class IntRectangle {

    /**
     * The origin of the rectangle
     */
    public IntVector2 origin;

    /**
     * The dimensions of the rectangle
     */
    public IntVector2 dim;

    /**
     * The only constructor
     */
    public IntRectangle() {
        // Both start at (0, 0), so AspectFit can leave one origin coordinate unset and have it
        // read as 0.
        origin = new IntVector2();
        dim = new IntVector2();
    }

    @Override
    public final String toString() {
        return "IntRectangle{origin=" + origin + ", dim=" + dim + '}';
    }
}
