package com.jalrilio.android.sdk.ar.Camera;

final class ArRenderer$4 implements Runnable {

    ArRenderer$4(ArRenderer renderer) {
        super();
    }

    public final void run() {
        // 8 is View.GONE. It hides the progress bar entirely.
        CameraState.progressBar.setVisibility(8);
    }
}
