package com.jalrilio.android.sdk.ar;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Convenience singleton class to help you handle Android runtime permissions
 * (version >= 6.0).
 */
public final class PermissionRequester {

    /**
     * This is null until initialize runs. Every static method below reads it.
     */
    private static PermissionRequester instance = null;

    private Activity activity;
    private AtomicInteger requestCounter;
    private Map<Integer, PermissionRequester.PermissionCallback> pendingCallbacks;

    private PermissionRequester(Activity activity) {
        this.activity = activity;
        this.requestCounter = new AtomicInteger();
        this.pendingCallbacks = new HashMap<>();
    }

    /**
     * Initialize the lib with your activity. This method must be called before
     * any other from this class.
     *
     * @param activity Your {@link Activity}.
     */
    public static void initialize(Activity activity) {
        // Each call builds a fresh instance. It discards the previous request counter and any
        // callbacks still waiting for a result.
        instance = new PermissionRequester(activity);
    }

    /**
     * Check whether you have been granted the desired permissions.
     *
     * @param permissions The desired permissions you want to check.
     * @return true if you have been granted all of the desired permissions
     * or the class is not initialized, else false.
     */
    public static boolean hasPermissions(String... permissions) {
        // With no instance, nothing is checked and true is returned. An empty permission list also
        // returns true.
        if (instance != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(instance.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Check whether the permissions can be requested without first displaying
     * a rationale explaining why they are required.
     *
     * @param permissions The desired permissions to request.
     * @return false if a rationale should be shown for any of the permissions,
     * else true.
     */
    public static boolean canRequestWithoutRationale(String... permissions) {
        // This requires initialize to have run first, since instance is read without a null test.
        // An empty list returns true.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(instance.activity, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the permissions to be granted to this application.
     *
     * @param callback    A class implementing {@link PermissionCallback} to be
     *                    notified of whether the permissions have been granted or
     *                    not. You can use null if you do not want to receive
     *                    any notifications.
     * @param permissions The desired permissions to request.
     */
    public static void requestPermissions(PermissionCallback callback, String... permissions) {
        if (instance != null) {
            // Codes start at 1 and grow with each request, so each tracked callback gets its own
            // key.
            int requestCode = instance.requestCounter.incrementAndGet();

            // If a callback has been provided, we keep track of it so that we
            // may notify the receiver when the user agrees to the permission
            // request or not.
            if (callback != null) {
                // A null callback stores no entry, so the later result for this code is ignored.
                instance.pendingCallbacks.put(requestCode, callback);
            }

            // Final call.
            ActivityCompat.requestPermissions(instance.activity, permissions, requestCode);
        }
    }

    /**
     * Handle the result of a permission request.
     *
     * @param requestCode  The request code passed in
     *                     {@link android.support.v4.app.ActivityCompat#requestPermissions(Activity, String[], int)}
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     *                     or {@link android.content.pm.PackageManager#PERMISSION_DENIED}. Never null.
     */
    public static void handlePermissionResult(int requestCode, int[] grantResults) {
        // Results arriving before initialize, or after a re-initialize for older codes, reach no
        // callback.
        if (instance != null) {
            // Notify the receiver of whether the request has been accepted or
            // not according to the permissions result (if any passed to
            // `requestPermissions`).
            PermissionCallback pending = instance.pendingCallbacks.remove(requestCode);
            // Empty arrays mean the request was cancelled (another one was showing): no callback,
            // or a callback that asks again would be cancelled again at once, without end.
            if (pending != null && grantResults.length > 0) {
                // Any single denied entry makes it false.
                boolean granted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }
                pending.onResult(granted);
            }
        }
    }

    /**
     * Interface definition for a callback to be invoked when the user agrees to
     * a group of permissions request or not.
     */
    public interface PermissionCallback {
        /**
         * Called when the user allow or deny a permission request.
         *
         * @param allowed Is true when all the permissions have been granted, else
         *                if one is denied, is false.
         */
        void onResult(boolean allowed);
    }
}
