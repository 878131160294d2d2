package com.jalrilio.android.sdk.ar.UserServices;

import android.app.Activity;

/**
 * Implemented by the client. Each event carries the activity it happened in, the object that
 * raised it and a string payload.
 */
public interface UBUserServicesResponseCallback {

    /**
     * Will notify the client of a button pressed.
     *
     * @param activity The activity calling this method.
     * @param self     The object sending this event.
     * @param userData The user data, as a JSON string.
     */
    void buttonDidPress(final Activity activity, final Object self, final String userData);

    /**
     * Will notify the client when user interface will show data from the server.
     *
     * @param activity The activity calling this method.
     * @param self     The object sending this event.
     * @param data     The marker data.
     */
    void markerWillOpen(final Activity activity, final Object self, final String data);

}
