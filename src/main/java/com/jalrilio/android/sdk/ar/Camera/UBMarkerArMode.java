/*
 * Per-tag AR modes returned by UBArDataCallback.getTagMode.
 */
package com.jalrilio.android.sdk.ar.Camera;

public enum UBMarkerArMode {
    TRACK_AND_SPLASH,
    TRACK_ONLY,
    SPLASH_ONLY;
}
