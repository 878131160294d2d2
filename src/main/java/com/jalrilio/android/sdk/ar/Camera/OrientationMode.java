/*
 * The two screen orientations; CameraState.orientation defaults to PORTRAIT_MODE.
 */
package com.jalrilio.android.sdk.ar.Camera;

public enum OrientationMode {
    PORTRAIT_MODE,
    LANDSCAPE_MODE;
}
