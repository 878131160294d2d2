/*
 * An OpenGL ES 2 surface that hands drawing to an ArRenderer and redraws only on request.
 * updateFrame copies the viewport into viewportSize and passes it, with the view's own size, to
 * the renderer. onTouchEvent later reads entries 2 and 3 of viewportSize to hit-test each touch
 * against the visible markers in the shared CameraState.markers list. The lifecycle and surface
 * overrides only forward to GLSurfaceView.
 */
package com.jalrilio.android.sdk.ar.Camera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.jalrilio.android.sdk.ar.ComputerVision.TrackingRecord;
import com.jalrilio.android.sdk.ar.UserServices.UBUserServices;

class UBCameraGLSurfaceView extends GLSurfaceView {

    /**
     * Filled by updateFrame; stays all zeros until the first call, so earlier touches are tested
     * against a zero-sized viewport.
     */
    int[] viewportSize = new int[4];

    ArRenderer renderer;

    public UBCameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before setRenderer, which GLSurfaceView requires.
        setEGLContextClientVersion(2);
        renderer = new ArRenderer();
        setRenderer(renderer);
        // Frames are drawn only when a render is requested, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    final void updateFrame(int width, int height, int[] viewport) {
        for (int i = 0; i < viewport.length; i++) {
            viewportSize[i] = viewport[i];
        }
        renderer.setFrame(width, height, viewport, this.getWidth(), this.getHeight());
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (CameraState.markers != null) {
            for (TrackingRecord r : CameraState.markers) {
                if (r.visible) {
                    if (UBUserServices.arImageTouched(CameraState.activity, this, event.getX(), event.getY(), this.getWidth(), this.getHeight(), this.viewportSize[2], this.viewportSize[3], r.identifier, r.matrix)) {
                        // Only the first touched marker is handled.
                        ArRenderer.notifyTouch();
                        ArRenderer.resetTouch();
                        break;
                    }
                }
            }
        }
        // The event still reaches default handling whether or not a marker was hit.
        return super.onTouchEvent(event);
    }
}
