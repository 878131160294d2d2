package com.jalrilio.android.sdk.ar.Camera;

final class ArRenderer$14 implements Runnable {

    ArRenderer$14(ArRenderer arrenderer) {
        super();
    }

    public final void run() {
        // 0 is View.VISIBLE. It shows the progress bar again.
        CameraState.progressBar.setVisibility(0);
    }
}
