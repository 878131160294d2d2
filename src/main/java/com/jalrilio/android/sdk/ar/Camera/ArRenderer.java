package com.jalrilio.android.sdk.ar.Camera;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.jalrilio.android.sdk.ar.ComputerVision.TrackingRecord;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the SDK's AR renderer, which is not in the checkout. It takes the camera frames the
 * fragment hands over and gives the frame lock back, but draws no camera image and no AR content:
 * each frame only clears the view. The stand-in tracker reports no marker, so the marker list
 * stays empty.
 */
class ArRenderer implements GLSurfaceView.Renderer {

    /**
     * The frame to draw. UBCameraFragment.onPreviewFrame copies each NV21 camera buffer here,
     * after UCVTracker.processFrame, and then requests a render.
     */
    ByteBuffer frameBuffer;

    ArRenderer() {
        CameraState.markers = new ArrayList<TrackingRecord>();
    }

    /**
     * Called by UBCameraGLSurfaceView.updateFrame on each camera open, before any frame of that
     * camera arrives. The buffer only grows, so it always holds the largest camera buffer seen.
     */
    void setFrame(int width, int height, int[] viewport, int viewWidth, int viewHeight) {
        // Same size as the camera buffers allocated in UBCameraFragment.openCamera
        int yStride = (int) Math.ceil(width / 16.0) * 16;
        int uvStride = (int) Math.ceil(yStride / 2 / 16.0) * 16;
        int frameBufferSize = height * uvStride / 2 * 2 + yStride * height;

        if (frameBuffer == null || frameBuffer.capacity() < frameBufferSize) {
            frameBuffer = ByteBuffer.allocateDirect(frameBufferSize);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The frame in frameBuffer is done with, so the fragment may put the next one.
        releaseFrame();
    }

    /**
     * UBCameraFragment.onPreviewFrame takes CameraState.lock for each frame and keeps it until the
     * frame is drawn. A zero permit count means such a frame is waiting, so it is given back once,
     * and a draw or a pause with no frame waiting gives nothing back.
     */
    private static synchronized void releaseFrame() {
        if (CameraState.lock.availablePermits() == 0) {
            CameraState.lock.release();
        }
    }

    /**
     * A button on a visible marker was touched. The stand-in draws no AR content to react with.
     */
    static void notifyTouch() {
    }

    /**
     * Ends the reaction to a touched button. The stand-in has none.
     */
    static void resetTouch() {
    }

    static void resetAr() {
        CameraState.activity.runOnUiThread(new HideProgressBar());
    }

    static void stopAr() {
        CameraState.activity.runOnUiThread(new HideProgressBar());
    }

    /**
     * The GL view stops drawing while paused, so a frame that is waiting is given back here.
     */
    static void pauseAr() {
        releaseFrame();
        CameraState.activity.runOnUiThread(new HideProgressBar());
    }

    static void clearAr() {
        releaseFrame();
        CameraState.activity.runOnUiThread(new HideProgressBar());
    }

    /**
     * Called before the camera is switched or released, so a frame of the old camera is given
     * back and the first frame of the next one does not wait for it.
     */
    static void releaseAr() {
        releaseFrame();
        CameraState.activity.runOnUiThread(new HideProgressBar());
    }

    /**
     * Hides the AR progress bar and frees its layout space. Views may only change on the UI thread.
     */
    static final class HideProgressBar implements Runnable {

        public final void run() {
            CameraState.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the AR progress bar again. Views may only change on the UI thread.
     */
    static final class ShowProgressBar implements Runnable {

        public final void run() {
            CameraState.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
