package com.jalrilio.android.sdk.ar.Camera;

final class ArRenderer$6 implements Runnable {

    ArRenderer$6(ArRenderer arrenderer) {
        super();
    }

    public final void run() {
        // 8 is View.GONE. The constructor argument is not kept.
        CameraState.progressBar.setVisibility(8);
    }
}
