package com.jalrilio.android.sdk.ar.urlparams;

import android.content.Context;

import com.jalrilio.android.sdk.ar.LocationServices.ULSLocation;
import com.jalrilio.android.sdk.ar.ResourcesManagement.DeviceInfo;
import com.jalrilio.android.sdk.ar.ResourcesManagement.SdkConfig;

/**
 * This class build the query of a Bleam triggering request
 */
public final class BleamQueryBuilder {

    /**
     * Call this method to get the query to trigger a Bleam using a GET http request, without history
     * @param context The context of the application
     * @param baseUrl The base of the query
     * @param fullTag The full tag of the Bleam code
     * @return A string representing the query
     */
    public static String buildQuery(Context context, String baseUrl, String fullTag) {
        // Location is checked once here; only a non-null location adds the three gps parameters,
        // and both branches otherwise emit the same parameters in the same order.
        if(ULSLocation.sharedInstance(context).getLocation()!=null) {
            // Parameters follow baseUrl separated by ';' rather than '?' and '&', and each value
            // is inserted as it is.
            return baseUrl + ";ubCode=" + fullTag + ";deviceId=" + DeviceInfo.getAndroidDeviceId(context)
                    + ";language=" + DeviceInfo.getSystemLocale() + ";appPackage=" + context.getApplicationContext().getPackageName()
                    + ";appVersion=ANDROID_v65;userKey=" + SdkConfig.getName() + ";gpsLatitude="
                    + ULSLocation.getGpsLatitude(context) + ";gpsLongitude=" + ULSLocation.getGpsLongitude(context) + ";gpsHA=" + ULSLocation.getGpsHA(context);
        }
        // No location: same query as above, without gpsLatitude, gpsLongitude and gpsHA.
        return baseUrl + ";ubCode=" + fullTag + ";deviceId=" + DeviceInfo.getAndroidDeviceId(context)
                + ";language=" + DeviceInfo.getSystemLocale() + ";appPackage=" + context.getApplicationContext().getPackageName()
                + ";appVersion=ANDROID_v65;userKey=" + SdkConfig.getName();
    }

    /**
     * Call this method to get the query to trigger a Bleam using a GET http request, with history
     * @param context The context of the application
     * @param baseUrl The base of the query
     * @param fullTag The full tag of the Bleam code
     * @return A string representing the query
     */
    public static String buildQueryWithHistory(Context context, String baseUrl, String fullTag) {
        // Same query as buildQuery, with ";history=true" always appended as the last parameter in
        // both branches.
        if(ULSLocation.sharedInstance(context).getLocation()!=null) {
            return baseUrl + ";ubCode=" + fullTag + ";deviceId=" + DeviceInfo.getAndroidDeviceId(context)
                    + ";language=" + DeviceInfo.getSystemLocale() + ";appPackage=" + context.getApplicationContext().getPackageName()
                    + ";appVersion=ANDROID_v65;userKey=" + SdkConfig.getName() + ";gpsLatitude="
                    + ULSLocation.getGpsLatitude(context) + ";gpsLongitude=" + ULSLocation.getGpsLongitude(context) + ";gpsHA=" + ULSLocation.getGpsHA(context)
                    + ";history=true";
        }
        return baseUrl + ";ubCode=" + fullTag + ";deviceId=" + DeviceInfo.getAndroidDeviceId(context)
                + ";language=" + DeviceInfo.getSystemLocale() + ";appPackage=" + context.getApplicationContext().getPackageName()
                + ";appVersion=ANDROID_v65;userKey=" + SdkConfig.getName()
                + ";history=true";
    }
}
