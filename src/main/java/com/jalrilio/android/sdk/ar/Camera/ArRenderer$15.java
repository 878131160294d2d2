package com.jalrilio.android.sdk.ar.Camera;

final class ArRenderer$15 implements Runnable {

    ArRenderer$15(ArRenderer renderer) {
        super();
    }

    public final void run() {
        // 0 is View.VISIBLE. The renderer argument is not kept.
        CameraState.progressBar.setVisibility(0);
    }
}
