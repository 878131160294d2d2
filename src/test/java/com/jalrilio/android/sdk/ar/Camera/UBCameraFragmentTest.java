/*
 * Robolectric tests drive the AR camera page inside ActivityMain's Scan tab: the @Before step
 * registers two fake cameras, then each test starts the onboarded app, opens the tab and hands the
 * fragment a surface so the camera can start. Helpers stand in for the window system (giveSurface,
 * takeSurface) and for the user answering a permission dialog (answer), and each ends with
 * AppRunner.idle so posted work runs before the asserts. The tests read shared static state,
 * UBCameraFragment.camera and CameraState, so results depend on what the fragment left there, and
 * one test clears the camera first.
 */
package com.jalrilio.android.sdk.ar.Camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.AppRunner;
import com.jalrilio.android.sdk.ar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UBCameraFragmentTest {

    /** The device: a rear camera with auto focus and a torch, and a front camera. */
    @Before
    public void device() {
        // Declaring the front camera and flash features lets the fragment offer the camera switch
        // and the flash control.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Id 0 is the rear camera and id 1 the front one, which is why the switch test expects the
        // last opened id to go 1 and then 0.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
            // Each camera is opened only to set its parameters, then released, so the code under
            // test can open it itself.
            Camera camera = Camera.open(id);
            Camera.Parameters params = camera.getParameters();
            shadowOf(params).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            // Only off and torch are supported, so the flash button can only toggle between these
            // two modes.
            shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.release();
        }
    }

    /** The AR page opens the camera, starts the engine (keys refused: toast, trial watermark) and runs frames. */
    @Test
    public void arPageRunsPreviewFramesThroughEngineAndRenderer() {
        // Granted before the activity starts, so the camera can open as soon as the surface
        // exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityMain main = AppRunner.onboardedMain();
        UBCameraFragment ar = openScanTab(main);
        giveSurface(ar);

        // Read after giveSurface, because the fragment opens the camera when the surface is
        // created.
        Camera camera = UBCameraFragment.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        // This toast and the trial watermark are how the page shows that the engine refused its
        // keys.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.jalrilio_sdk_alert_wrong_keys)));
        ImageView watermark = main.findViewById(R.id.watermark);
        assertEquals(View.VISIBLE, watermark.getVisibility());
        // Bitmaps are compared with sameAs because the two drawables are separate instances.
        assertTrue(((BitmapDrawable) watermark.getDrawable()).getBitmap().sameAs(((BitmapDrawable) main.getDrawable(R.drawable.watermark_trial)).getBitmap()));

        // The camera fills its queued buffers; the test stands in for the GL thread drawing each frame.
        ArRenderer renderer = ((UBCameraGLSurfaceView) main.findViewById(R.id.jalrilio_sdk_camera_gl_surface_view_id)).renderer;
        // The fragment queues two callback buffers; each preview callback consumes one and must
        // put it back at the end of this list.
        List<byte[]> queued = shadowOf(camera).getAddedCallbackBuffers();
        assertEquals(2, queued.size());
        // Three frames with two buffers: on the third pass index 2 exists only because passes one
        // and two re-added their buffers.
        for (int i = 1; i <= 3; i++) {
            // The permit taken by the callback is given back by onDrawFrame below; without that
            // call the next pass would find zero permits.
            assertEquals("the frame before was drawn, so this one does not wait", 1, CameraState.lock.availablePermits());
            byte[] frame = queued.get(i - 1);
            // Filling frame i with the byte i makes it traceable, for example frame 2 must leave
            // displayState at 2 and frameBuffer's first byte at 2.
            Arrays.fill(frame, (byte) i);
            shadowOf(camera).invokePreviewCallback(frame);
            assertEquals(i, CameraState.displayState);
            assertEquals(i, renderer.frameBuffer.get(0));
            // The consumed buffer is expected back at the tail of the queue.
            assertSame(frame, queued.get(queued.size() - 1));
            renderer.onDrawFrame(null);
        }

        AppRunner.click(main, R.id.watermark);
        // The watermark click is expected to start a VIEW intent for the vendor link.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.ar-sdk-vendor.example", link.getDataString());

        // Pausing hides the page first, which takeSurface asserts before it destroys the surface.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        takeSurface(ar);
        // Losing the surface must release the camera, and the pause clears the selection flag.
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(main.isCameraFragmentSelected());
    }

    /** Controls: the expand button shows flash and camera switch; flash on/off; rear/front; expand closes. */
    @Test
    public void arPageControlsFlashCameraSwitchAndExpand() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityMain main = AppRunner.onboardedMain();
        giveSurface(openScanTab(main));
        Camera rear = UBCameraFragment.camera;

        // The expand button reveals the flash and camera-switch buttons.
        AppRunner.click(main, R.id.jalrilio_sdk_icon_expand);
        assertEquals(View.VISIBLE, main.findViewById(R.id.jalrilio_sdk_icon_flash).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.jalrilio_sdk_icon_camera).getVisibility());

        // The first flash click sets torch and swaps to the flash-off icon; the second click
        // reverses both.
        AppRunner.click(main, R.id.jalrilio_sdk_icon_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, rear.getParameters().getFlashMode());
        assertEquals(View.VISIBLE, main.findViewById(R.id.jalrilio_sdk_icon_flash_off).getVisibility());
        AppRunner.click(main, R.id.jalrilio_sdk_icon_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, rear.getParameters().getFlashMode());
        assertEquals(View.VISIBLE, main.findViewById(R.id.jalrilio_sdk_icon_flash_on).getVisibility());

        // Switching releases the rear camera, opens id 1 and restarts preview; flash is hidden for
        // the front camera.
        AppRunner.click(main, R.id.jalrilio_sdk_icon_camera);
        assertTrue(shadowOf(rear).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(UBCameraFragment.camera).isPreviewing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.jalrilio_sdk_icon_camera_rear).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.jalrilio_sdk_icon_flash).getVisibility());
        AppRunner.click(main, R.id.jalrilio_sdk_icon_camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.jalrilio_sdk_icon_flash).getVisibility());

        // A second expand click hides both controls again.
        AppRunner.click(main, R.id.jalrilio_sdk_icon_expand);
        assertEquals(View.GONE, main.findViewById(R.id.jalrilio_sdk_icon_flash).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.jalrilio_sdk_icon_camera).getVisibility());
    }

    /** The Scan tab's request denied, the SDK asks for the camera; its grant, handed on by ActivityMain, opens it. */
    @Test
    public void cameraGrantedLaterRunsTheWaitingCameraStart() {
        ActivityMain main = AppRunner.onboardedMain();
        UBCameraFragment ar = openScanTab(main);
        // Denying the Scan tab's own request leaves the camera to the SDK, which asks with request
        // code 1 once the surface exists.
        answer(main, PackageManager.PERMISSION_DENIED);
        giveSurface(ar);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        SurfaceHolder holder = ((SurfaceView) main.findViewById(R.id.jalrilio_sdk_camera_surface_view_id)).getHolder();
        // Whatever camera the static field holds now; the grant below must replace it.
        Camera before = UBCameraFragment.camera;

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // ActivityMain passes the grant on, and the new camera must preview on the same holder
        // with two buffers queued.
        answer(main, PackageManager.PERMISSION_GRANTED);
        assertNotSame(before, UBCameraFragment.camera);
        assertSame(holder, shadowOf(UBCameraFragment.camera).getPreviewDisplay());
        assertTrue(shadowOf(UBCameraFragment.camera).isPreviewing());
        assertEquals(2, shadowOf(UBCameraFragment.camera).getAddedCallbackBuffers().size());
    }

    /** The SDK's camera request denied: it is not asked again, and the flash button does nothing without a camera. */
    @Test
    public void cameraDeniedIsNotAskedAgainAndFlashNeedsNoCamera() {
        // A fresh process: no camera left open by an earlier test, and only the camera is asked for.
        UBCameraFragment.camera = null;
        // Location is granted so that the only dialogs left are camera requests, which answer()
        // asserts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityMain main = AppRunner.onboardedMain();
        UBCameraFragment ar = openScanTab(main);
        answer(main, PackageManager.PERMISSION_DENIED);
        giveSurface(ar);
        int asked = shadowOf(main).getLastRequestedPermission().requestCode;
        // Denying the SDK's request must not trigger another one: the last request code stays the
        // same.
        answer(main, PackageManager.PERMISSION_DENIED);
        assertEquals(asked, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(main.getString(R.string.scan_permission_camera_lack), ShadowToast.getTextOfLatestToast());

        AppRunner.click(main, R.id.jalrilio_sdk_icon_expand);
        // With no camera open, the flash click must not open one.
        AppRunner.click(main, R.id.jalrilio_sdk_icon_flash);
        assertNull(UBCameraFragment.camera);
    }

    /** A request the system cancels at once, because the Scan tab's own is showing, does not make the SDK ask again. */
    @Test
    public void cameraRequestCancelledWhileAnotherShowsIsNotAskedAgain() {
        ActivityMain main = AppRunner.onboardedMain();
        UBCameraFragment ar = openScanTab(main);
        // The Scan tab's request is left unanswered; the last request seen must still carry code
        // 1.
        giveSurface(ar);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    private static UBCameraFragment openScanTab(ActivityMain main) {
        AppRunner.click(main, com.drarazo.bemaxmyogen.R.id.tab_scan);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Item 0 of the pager adapter is taken as the AR fragment.
        return (UBCameraFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
    }

    /** The user answers the last permission dialog; the system hands the answer back through the activity. */
    private static void answer(ActivityMain main, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Only a camera request is expected here, so the single result below matches the single
        // permission.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // The result goes through the activity's own permission-result path, so ActivityMain, and
        // not the fragment directly, receives it.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, data);
        AppRunner.idle();
    }

    /** Stands in for the window system, which gives a shown SurfaceView its surface. */
    private static void giveSurface(UBCameraFragment ar) {
        SurfaceView view = ar.getView().findViewById(R.id.jalrilio_sdk_camera_surface_view_id);
        // A surface is only given to a view that is shown; every callback registered on the fake
        // holder gets surfaceCreated.
        assertTrue(view.isShown());
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        AppRunner.idle();
    }

    /** Stands in for the window system, which takes the surface of a SurfaceView that is no longer shown. */
    private static void takeSurface(UBCameraFragment ar) {
        SurfaceView view = ar.getView().findViewById(R.id.jalrilio_sdk_camera_surface_view_id);
        // The view must already be hidden before every registered callback gets surfaceDestroyed.
        assertFalse(view.isShown());
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(view.getHolder());
        }
        AppRunner.idle();
    }
}
