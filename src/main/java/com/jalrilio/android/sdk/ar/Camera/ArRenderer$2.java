package com.jalrilio.android.sdk.ar.Camera;

final class ArRenderer$2 implements Runnable {

    ArRenderer$2(ArRenderer renderer) {
        super();
    }

    public final void run() {
        // 8 is View.GONE. The renderer argument is not kept.
        CameraState.progressBar.setVisibility(8);
    }
}
