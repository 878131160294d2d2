package com.jalrilio.android.sdk.ar.geometry;

/**
 * This class implements aspect fit algorithms
 */
public final class AspectFit {

    /**
     * This method resize image to fit in outer
     *
     * @param outer The outer bounds
     * @param inner The reference size of the image to be resized
     *
     * @return The new rectangle for the resized image to fit into outer
     */
    public static IntRectangle fit(IntVector2 outer, IntVector2 inner) {
        IntRectangle fit = new IntRectangle();
        // Aspect ratios are compared by cross-multiplying ints, so products past Integer.MAX_VALUE
        // overflow, and a zero inner component divides by zero below.
        if (outer.x * inner.y <= inner.x * outer.y) {
            fit.dim.y = outer.y;
            fit.dim.x = (outer.y * inner.x) / inner.y;
            // Only the axis not taken from outer gets an origin offset; the division truncates
            // toward zero.
            fit.origin.x = (outer.x - fit.dim.x) / 2;
        } else {
            fit.dim.x = outer.x;
            fit.dim.y = (outer.x * inner.y) / inner.x;
            fit.origin.y = (outer.y - fit.dim.y) / 2;
        }
        return fit;
    }
}
