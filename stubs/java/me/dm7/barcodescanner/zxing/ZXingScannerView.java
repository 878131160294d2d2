// Stand-in for dm7's ZXingScannerView (me.dm7.barcodescanner.zxing), written from the app's callers; decoding uses zxing core.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Camera preview that decodes barcodes from its frames. startCamera() opens the back camera and
 * starts the preview; each frame is decoded until one gives a result. That result goes to the
 * ResultHandler on the main thread, after which the handler is cleared and the preview stopped
 * until startCamera() is called again. stopCamera() releases the camera.
 */
public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final SurfaceView mPreview;
    private final MultiFormatReader mReader = new MultiFormatReader();
    private Camera mCamera;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean mSurfaceReady;
    private ResultHandler mResultHandler;

    public ZXingScannerView(Context context) {
        super(context);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    public void startCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                // In use elsewhere or the CAMERA permission is not granted yet: nothing to show.
                mCamera = null;
            }
            if (mCamera == null) {
                return;
            }
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mCamera.setDisplayOrientation(90);
            }
            if (mSurfaceReady) {
                showPreview(mPreview.getHolder());
            }
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    public void stopCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mResultHandler == null) {
            return;
        }
        // NV21 starts with the full-size luminance plane, which is all the decoder needs.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewWidth, mPreviewHeight,
                0, 0, mPreviewWidth, mPreviewHeight, false);
        final Result result;
        try {
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return; // no code in this frame
        } finally {
            mReader.reset();
        }

        final ResultHandler handler = mResultHandler;
        mResultHandler = null;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.handleResult(result);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.handleResult(result);
                }
            });
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            showPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }

    private void showPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // Frames still arrive without a visible preview.
        }
    }
}
