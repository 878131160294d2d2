package com.jalrilio.android.sdk.ar.Camera;

final class ArRenderer$5 implements Runnable {

    ArRenderer$5(ArRenderer renderer) {
        super();
    }

    public final void run() {
        // 8 is View.GONE. It removes the bar from the layout.
        CameraState.progressBar.setVisibility(8);
    }
}
