package com.jalrilio.android.sdk.ar.ResourcesManagement;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.jalrilio.android.sdk.ar.PermissionRequester;
import com.jalrilio.android.sdk.ar.R;

import java.util.Arrays;

public final class DeviceInfo {


    /**
     * Returns null and asks for READ_PHONE_STATE when it is not granted, so call again after the
     * grant. The result has the form ANDROID_xxxx-xxxx_xxxx-xxxx.
     */
    public static String getAndroidDeviceId(final Context context){
        String androidDeviceId = null;
        if (PermissionRequester.hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
            String telephonyId;
            TelephonyManager manager;
            String androidId;
            manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyId = manager.getDeviceId();
            // Devices without a telephony id use a fixed placeholder, so the id always has two
            // halves.
            if (telephonyId == null || telephonyId.equals("")) {
                telephonyId = "NoTelephonyId";
            }
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Only hash codes go into the id. For example, a hash of 0x1a2b becomes "0000-1a2b".
            String deviceId = toPaddedHex(telephonyId.hashCode()) + "_" + toPaddedHex(androidId.hashCode());
            androidDeviceId = "ANDROID_" + deviceId;
        } else {
            PermissionRequester.requestPermissions(null, Manifest.permission.READ_PHONE_STATE);
        }

        return androidDeviceId;
    }

    /**
     * Formats a value as 8 zero-padded hex digits, grouped by 4 with dashes.
     */
    private static String toPaddedHex(int val) {
        String ret = "";
        String hex = Integer.toHexString(val);
        // toHexString gives 1 to 8 digits (8 for negative values), so the padding length is never
        // negative.
        final char[] padding = new char[8 - hex.length()];
        Arrays.fill(padding, '0');
        hex = new String(padding) + hex;
        int j = 0;
        for (int i = hex.length() - 1; i >= 0; i--) {
            j++;
            ret = hex.substring(i, (i + 1)) + ret;
            if (j == 4) {
                ret = "-" + ret;
                j = 0;
            }
        }
        // With 8 digits a dash is added after the 4th and the 8th digit. The leading dash left by
        // the 8th is dropped here.
        if (ret.startsWith("-")) {
            ret = ret.substring(1, ret.length());
        }
        return ret;
    }

    public static String getSystemLocale() {
        return Resources.getSystem().getConfiguration().locale.toString();
    }


    /**
     * Gets the screen width.
     *
     * @param activity The calling activity.
     * @return The screen width in pixels.
     */
    public static int getScreenWidth(final Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Checks if the application is running on a tablet.
     *
     * @param context The application context.
     * @return True if the application is running on a tablet.
     */
    public static boolean isTablet(final Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Determines whether the application is in horizontal or vertical mode.
     *
     * @param context The application context.
     * @return True if the application is in horizontal mode.
     */
    public static boolean isLandscape(final Context context) {
        // True only in landscape. Portrait and undefined orientations return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
