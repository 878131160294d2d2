package com.jalrilio.android.sdk.ar.geometry;

/**
 * An integer vector class
 */
public final class IntVector2 {

    /**
     * The x component of the integer vector
     */
    public int x;

    /**
     * The y component of the integer vector
     */
    public int y;

    /**
     * Empty constructor
     */
    public IntVector2() {
    }

    /**
     * Constructor with both components
     *
     * @param x x of vector
     * @param y y of vector
     */
    public IntVector2(int x, int y) {
        // Components are not checked, so negative values are stored as given.
        this.x = x;
        this.y = y;
    }

    /**
     * Output looks like IntVector2{x=3, y=4} and appears nested in IntRectangle.toString.
     */
    @Override
    public final String toString() {
        return "IntVector2{x=" + x + ", y=" + y + '}';
    }
}
