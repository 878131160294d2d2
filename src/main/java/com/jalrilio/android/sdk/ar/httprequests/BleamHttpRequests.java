package com.jalrilio.android.sdk.ar.httprequests;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Bleam Router HTTP requests
 */
public final class BleamHttpRequests {

    /**
     * While true, requestBleam returns null without going to the network.
     */
    public static boolean aborted = false;

    /**
     * Requests the description of a Bleam, on the calling thread
     * @param context The context of the application
     * @param identifier The ubCode of the Bleam
     * @param timeout The network timeout in milliseconds
     * @return The JSON answer, or null when aborted, on an error or on a status other than 200
     */
    public static JSONObject requestBleam(Context context, String identifier, int timeout) {
        if (aborted) {
            return null;
        }
        try {
            // createScanPost takes whole seconds, so the milliseconds are rounded up: 500 ms
            // gives 1 s, not 0, which would mean no timeout at all.
            final HttpClient client = new DefaultHttpClient();
            final HttpResponse response = client.execute(HttpRequestFactory.createScanPost(context, identifier, (timeout + 999) / 1000));
            if (aborted || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null) {
                return null;
            }
            return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports a QR code content to the Bleam Router on a new thread; the answer is not read
     * @param context The context of the application
     * @param content The QR code content
     */
    public static void requestQrCode(Context context, String content) {
        new Thread(new PostRunnable(HttpRequestFactory.createQrCodePost(context, content))).start();
    }
}
