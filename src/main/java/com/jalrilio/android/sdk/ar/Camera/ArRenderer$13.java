package com.jalrilio.android.sdk.ar.Camera;

final class ArRenderer$13
        implements Runnable {

    ArRenderer$13(ArRenderer renderer) {
        super();
    }

    public final void run() {
        // 0 is View.VISIBLE. Views may only change on the UI thread.
        CameraState.progressBar.setVisibility(0);
    }
}
