package com.jalrilio.android.sdk.ar.Camera;

final class ArRenderer$3 implements Runnable {

    ArRenderer$3(ArRenderer renderer) {
        super();
    }

    public final void run() {
        // 8 is View.GONE. Views may only change on the UI thread.
        CameraState.progressBar.setVisibility(8);
    }
}
