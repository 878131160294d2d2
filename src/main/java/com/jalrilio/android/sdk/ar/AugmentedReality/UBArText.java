package com.jalrilio.android.sdk.ar.AugmentedReality;

import android.graphics.Typeface;

/**
 * UbArText represent texts display in the camera lfie cycle
 */

public final class UBArText {

    /*
     * General paremeters needed to describe the element to display
     */
    private String text;
    /**
     * This is meant to hold an ORIGIN_POSITION_* constant. The constructor stores any int without
     * checking it.
     */
    private int xOriginPosition;
    private float posX;
    private float posY;

    /*
     * Optional paremeters
     */
    private int color;
    private Typeface font;
    private float fontSize;

    /**
     * Display this text at the center of the x axis.
     */
    public static final int ORIGIN_POSITION_CENTER = 0;

    /**
     * Display this text at the right of its current position in the x axis.
     */
    public static final int ORIGIN_POSITION_RIGHT = 1;

    /**
     * Display this text at the left of its current position in the x axis.
     */
    public static final int ORIGIN_POSITION_LEFT = 2;

    /**
     * Empty constructor
     */
    public UBArText() {
    }

    /**
     * Constructor of the UbARText object
     */
    public UBArText(String text, int xOriginPosition, float posX, float posY, int color, Typeface font, float fontSize){
        // Values are stored exactly as given, with no validation. The font may be null.
        this.text = text;
        this.xOriginPosition = xOriginPosition;
        this.posX = posX;
        this.posY = posY;
        this.color = color;
        this.font = font;
        this.fontSize = fontSize;
    }

    /**
     * There are no setters. An instance built by the empty constructor keeps a null text and font
     * and zero numbers.
     */
    public final String getText() {
        return this.text;
    }

    public final int getxOriginPosition() {
        return this.xOriginPosition;
    }

    public final float getPosX() {
        return this.posX;
    }

    public final float getPosY() {
        return this.posY;
    }

    public final int getColor() {
        return color;
    }

    public final Typeface getFont() {
        return font;
    }

    public final float getFontSize() {
        return fontSize;
    }

}
