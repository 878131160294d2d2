package com.jalrilio.android.sdk.ar;

import android.app.Activity;

import com.jalrilio.android.sdk.ar.ResourcesManagement.SdkConfig;

public class JalrilioSdkAr {

    /**
     * This method has to be call to indicate if you handle server or not. Use
     * the @param {@link ConnectionMode} to indicates it.
     *
     * @param userKey User key.
     * @param sdkKey  SDK key.
     * @param mode    The mode of connection.
     */
    public static void init(String userKey, String sdkKey, ConnectionMode mode) {
        // The mode is compared by identity, so a null mode matches neither branch and leaves the
        // current config unchanged.
        if (ConnectionMode.SDK_IS_CONNECTED_TO_JALRILIO_SERVER == mode) {
            SdkConfig.setConfig(userKey, sdkKey, SdkConfig.Mode.FIRST);
        } else if (ConnectionMode.SDK_IS_NOT_CONNECTED_TO_JALRILIO_SERVER == mode) {
            SdkConfig.setConfig(userKey, sdkKey, SdkConfig.Mode.SECOND);
        }
    }

    /**
     * This method has to be call to indicate if you handle server or not. Use
     * the @param {@link ConnectionMode} to indicates it.
     *
     * @param activity The current caller activity.
     * @param userKey  User key.
     * @param sdkKey   SDK key.
     * @param mode     The mode of connection.
     */
    public static void init(Activity activity, String userKey, String sdkKey, ConnectionMode mode) {
        // The config is set before the permission helper is bound. A caller using only the
        // overload without an activity never initializes PermissionRequester.
        init(userKey, sdkKey, mode);
        // This replaces any earlier PermissionRequester instance, so only the latest activity
        // shows permission dialogs.
        PermissionRequester.initialize(activity);
    }

    /**
     * Enum to indicate if the data must be supply from user or not via the
     * {@link com.jalrilio.android.sdk.ar.AugmentedReality.UBArDataCallback} callbacks.
     */
    public enum ConnectionMode {
        SDK_IS_CONNECTED_TO_JALRILIO_SERVER,
        SDK_IS_NOT_CONNECTED_TO_JALRILIO_SERVER
    }

    /**
     * The Activity caller has to call this method because the SDK ask sometime
     * for permissions.
     *
     * @param requestCode  The request code passed in
     *                     {@link android.support.v4.app.ActivityCompat#requestPermissions(Activity, String[], int)}
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     *                     or {@link android.content.pm.PackageManager#PERMISSION_DENIED}. Never null.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Callbacks are matched by request code alone, so the permission names are not forwarded.
        PermissionRequester.handlePermissionResult(requestCode, grantResults);
    }
}
