package com.jalrilio.android.sdk.ar.Camera;

final class ArRenderer$11 implements Runnable {

    ArRenderer$11(ArRenderer arrenderer) {
        super();
    }

    public final void run() {
        // 8 is View.GONE. It hides the bar and frees its layout space.
        CameraState.progressBar.setVisibility(8);
    }
}
