/*
 * Package-private session states, from no connection through marker display termination.
 */
package com.jalrilio.android.sdk.ar.Camera;

enum ArSessionState {
    NO_CONNECTION,

    RESET_LIFE_CYCLE,

    MARKER_SPLASHED_TERMINATED,

    MARKER_OPENED_TERMINATED,

    MARKER_DISPLAYED_TERMINATED
}
