package com.jalrilio.android.sdk.ar.httprequests;

import android.content.Context;

import com.jalrilio.android.sdk.ar.LocationServices.ULSLocation;
import com.jalrilio.android.sdk.ar.ResourcesManagement.DeviceInfo;
import com.jalrilio.android.sdk.ar.ResourcesManagement.SdkConfig;

import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP Request Factory Class
 */
final class HttpRequestFactory {

    /**
     * Creates a new HTTP Post to trigger a Bleam
     * @param context The context of the application
     * @param fullTag The full tag of the Bleam
     * @param connectionTimeout The connection timeout delay
     * @return The new HTTP Post corresponding to the Bleam query
     */
    static HttpPost createScanPost(Context context, String fullTag, int connectionTimeout) {
        // fullTag goes into the path as it is; URI.create below throws IllegalArgumentException if
        // the result is not a valid URI, for example when the tag contains a space.
        String url = System.getProperty("jalrilio.server", "https://tag.jalrilio.com") + "/bleam-router/v4/mobile/bleams/"+fullTag+"/scans";
        HttpPost post = new HttpPost();
        HttpParams httpParameters = new BasicHttpParams();
        // connectionTimeout is in seconds and applies to both the connection and the socket read,
        // e.g. 5 gives 5000 ms each; values above 2147483 overflow int.
        int timeoutConnection = connectionTimeout*1000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = connectionTimeout*1000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        post.setParams(httpParameters);
        post.setURI(URI.create(url));
        // The body below is JSON built by concatenation, with the same fields as the BleamQueryBuilder
        // query; gps values are sent as quoted strings.
        post.addHeader("Content-Type", "application/json");
        // Location presence alone picks the body shape, so a location without usable gps values
        // still adds the three gps fields.
        if(ULSLocation.sharedInstance(context).getLocation()!=null) {
            try {
                ByteArrayEntity se = new ByteArrayEntity(("{\"deviceId\":\"" + DeviceInfo.getAndroidDeviceId(context) + "\","
                        + "\"language\":\"" + DeviceInfo.getSystemLocale() + "\","
                        + "\"appPackage\":\"" + context.getApplicationContext().getPackageName() + "\","
                        + "\"appVersion\":\"ANDROID_v65\","
                        + "\"userKey\":\"" + SdkConfig.getName() + "\","
                        + "\"gpsLatitude\":\"" + ULSLocation.getGpsLatitude(context) + "\","
                        + "\"gpsLongitude\":\"" + ULSLocation.getGpsLongitude(context) + "\","
                        + "\"gpsHA\":\"" + ULSLocation.getGpsHA(context) + "\"}").getBytes("UTF-8"));
                post.setEntity(se);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                ByteArrayEntity se = new ByteArrayEntity(("{\"deviceId\":\"" + DeviceInfo.getAndroidDeviceId(context) + "\","
                        + "\"language\":\"" + DeviceInfo.getSystemLocale() + "\","
                        + "\"appPackage\":\"" + context.getApplicationContext().getPackageName() + "\","
                        + "\"appVersion\":\"ANDROID_v65\","
                        + "\"userKey\":\"" + SdkConfig.getName() + "\"}").getBytes("UTF-8"));
                post.setEntity(se);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return post;
    }

    /**
     * Creates a new HTTP Post to trigger a Qr-Code content
     * @param context The context of the application
     * @param qrCodeContent The qr-code content
     * @return The new HTTP Post corresponding to the Bleam query
     */
    static HttpPost createQrCodePost(Context context, String qrCodeContent) {
        String url = System.getProperty("jalrilio.server", "https://tag.jalrilio.com") + "/bleam-router/v4/mobile/qrcodes";
        HttpPost post = new HttpPost();
        HttpParams httpParameters = new BasicHttpParams();
        // Fixed 3000 ms connection timeout; unlike createScanPost, no socket read timeout is set.
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        post.setParams(httpParameters);
        post.setURI(URI.create(url));
        // Built from the same version string and SdkConfig.getName() that are sent as appVersion
        // and userKey in the body.
        String secretKey = "ANDROID_v65_" + SdkConfig.getName();
        // setHeader replaces any existing Authorization header, while addHeader below appends a
        // header.
        post.setHeader("Authorization", "Basic " + secretKey);
        post.addHeader("Content-Type", "application/json");
        if(ULSLocation.sharedInstance(context).getLocation()!=null) {
            try {
                // qrCodeContent goes through escapeJson; a null content yields the text
                // "data":"null", because concatenating null gives the four characters null.
                ByteArrayEntity se = new ByteArrayEntity(("{\"deviceId\":\"" + DeviceInfo.getAndroidDeviceId(context) + "\","
                        + "\"language\":\"" + DeviceInfo.getSystemLocale() + "\","
                        + "\"appPackage\":\"" + context.getApplicationContext().getPackageName() + "\","
                        + "\"appVersion\":\"ANDROID_v65\","
                        + "\"userKey\":\"" + SdkConfig.getName() + "\","
                        + "\"gpsLatitude\":\"" + ULSLocation.getGpsLatitude(context) + "\","
                        + "\"gpsLongitude\":\"" + ULSLocation.getGpsLongitude(context) + "\","
                        + "\"gpsHA\":\"" + ULSLocation.getGpsHA(context) + "\","
                        + "\"data\":\"" + escapeJson(qrCodeContent) + "\"}").getBytes("UTF-8"));
                post.setEntity(se);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                ByteArrayEntity se = new ByteArrayEntity(("{\"deviceId\":\"" + DeviceInfo.getAndroidDeviceId(context) + "\","
                        + "\"language\":\"" + DeviceInfo.getSystemLocale() + "\","
                        + "\"appPackage\":\"" + context.getApplicationContext().getPackageName() + "\","
                        + "\"appVersion\":\"ANDROID_v65\","
                        + "\"userKey\":\"" + SdkConfig.getName() + "\","
                        + "\"data\":\"" + escapeJson(qrCodeContent) + "\"}").getBytes("UTF-8"));
                post.setEntity(se);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return post;
    }

    /**
     * Escapes a value so it can be placed inside a JSON string literal
     * @param value The raw value
     * @return The escaped value, or null if the value is null
     */
    private static String escapeJson(String value) {
        // Null passes through unchanged rather than becoming an empty string.
        if (value == null) {
            return null;
        }
        // Capacity starts at the input length; escaping can only make the result longer.
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            // Quote and backslash get a two-character escape, e.g. a"b becomes a\"b.
            if (ch == '"' || ch == '\\') {
                escaped.append('\\').append(ch);
            } else if (ch < 0x20) {
                escaped.append(String.format("\\u%04x", (int) ch));
            } else {
                escaped.append(ch);
            }
        }
        return escaped.toString();
    }
}
