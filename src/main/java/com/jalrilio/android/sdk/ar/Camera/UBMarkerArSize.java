/*
 * Marker AR sizing options; CameraState.markerArSize holds the current one.
 */
package com.jalrilio.android.sdk.ar.Camera;

public enum UBMarkerArSize {
	RELATIVE,
	CONSTANT;
}
