package com.jalrilio.android.sdk.ar.Camera;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;

import com.jalrilio.android.sdk.ar.AugmentedReality.UBArDataCallback;
import com.jalrilio.android.sdk.ar.ComputerVision.TrackingRecord;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * Every field is static, so a single camera session's state is shared across the whole process.
 * markerScale 0.75 draws markers at 75% size. The lock is a fair semaphore with one permit, so
 * only one thread holds it at a time and waiters get it in arrival order.
 */
public final class CameraState {

	/**
	 * The host activity.
	 */
	static Activity activity;

	/**
	 * The progress bar used from the camera fragment.
	 */
	static ProgressBar progressBar;

	/**
	 * The camera fragment callback.
	 */
	static UBCameraFragmentCallback cameraFragmentCallback = null;

	/**
	 * Default Camera Orientation
	 */
	public static OrientationMode orientation = OrientationMode.PORTRAIT_MODE;

	/**
	 * Setting the display state is a way to find out what is on the screen
	 */
	static int displayState;

	/**
	 * Rotation of the display, a Surface.ROTATION_* value.
	 */
	public static int screenRotation;

	/**
	 * Orientation of the camera sensor in degrees.
	 */
	public static int sensorOrientation;

	/**
	 * Default scale (size) of the image marker when splashed or displayed.
	 */
	static float markerScale = 0.75f;

	/**
	 * Whether the front camera is selected rather than the rear one.
	 */
	static boolean frontCameraSelected;

	/**
	 * Set augment mode enable or disable for the SDK.
	 */
	static boolean augmentEnabled;

	/**
	 * Set display mode enable or disable for the SDK.
	 */
	static boolean displayEnabled;

	/**
	 * Set waiting mode enable or disable for the SDK.
	 */
	static boolean waitingEnabled;

	/**
	 * The SDK fragment context.
	 */
	public static Context context;

	/**
	 * Default data callback.
	 */
	static UBArDataCallback dataCallback = null;

	/**
	 * The current list of tracked markers.
	 */
	static ArrayList<TrackingRecord> markers;

	/**
	 * The current marker life cycle.
	 */
	static UBMarkerLifeCycle markerLifeCycle;

	/**
	 * The current marker AR size mode.
	 */
	static UBMarkerArSize markerArSize;

    /**
     *  Used for synchronizing thread.
     */
    static final Semaphore lock = new Semaphore(1, true);
}
