package com.jalrilio.android.sdk.ar.texture;

import android.graphics.Typeface;

/**
 * A text drawn over a texture bitmap by TextureBitmap
 */
public final class TextOverlay {

    /**
     * The text to draw
     */
    public String text;

    /**
     * The colour of the text
     */
    public int color;

    /**
     * The typeface of the text, or null for the default one
     */
    public Typeface typeface;

    /**
     * The size of the text, as a fraction of the bitmap height
     */
    public float textSize;

    /**
     * 0 centres the text on x, 1 ends it at x, any other value starts it at x
     */
    public int alignment;

    /**
     * The horizontal position, from -1 (left edge) to 1 (right edge)
     */
    public float x;

    /**
     * The baseline position, from -1 (top edge) to 1 (bottom edge)
     */
    public float y;
}
