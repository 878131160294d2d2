/*
 * Marker life cycle options; CameraState.markerLifeCycle holds the current one.
 */
package com.jalrilio.android.sdk.ar.Camera;

public enum UBMarkerLifeCycle {
    TRACK_AND_SPLASH, 
    MULTIPLE,
    READ_ONLY,
    TRACK_ONLY,
    SPLASH_ONLY,
    LONG_RANGE_READ_ONLY,
    LONG_RANGE_DISPLAY;
}
