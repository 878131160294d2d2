/*
 * Runs the device camera preview for augmented-reality tracking inside a support-library Fragment.
 * It builds the camera screen and its option buttons, opens and configures a camera once its
 * SurfaceView surface exists, and passes each NV21 preview frame to UCVTracker and, outside the
 * long-range modes, into the GL renderer's frame buffer. Most state is static and shared through
 * CameraState, so the static helpers act on the one instance stored in onActivityCreated. onResume
 * shows the surfaces, which leads to surfaceCreated opening the camera and attaching the frame
 * callback; onPause hides them, which leads to surfaceDestroyed releasing the camera. Taps and
 * motion sensors schedule auto-focus.
 */
package com.jalrilio.android.sdk.ar.Camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalrilio.android.sdk.ar.AugmentedReality.UBArDataCallback;
import com.jalrilio.android.sdk.ar.ComputerVision.PreviewSizeConfig;
import com.jalrilio.android.sdk.ar.ComputerVision.TrackingRecord;
import com.jalrilio.android.sdk.ar.ComputerVision.UCVTracker;
import com.jalrilio.android.sdk.ar.LocationServices.ULSLocation;
import com.jalrilio.android.sdk.ar.PermissionRequester;
import com.jalrilio.android.sdk.ar.R;
import com.jalrilio.android.sdk.ar.ResourcesManagement.DeviceInfo;
import com.jalrilio.android.sdk.ar.ResourcesManagement.SdkConfig;
import com.jalrilio.android.sdk.ar.ResourcesManagement.URMSound;
import com.jalrilio.android.sdk.ar.UserServices.UBUserServices;
import com.jalrilio.android.sdk.ar.geometry.AspectFit;
import com.jalrilio.android.sdk.ar.geometry.IntRectangle;
import com.jalrilio.android.sdk.ar.geometry.IntVector2;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class UBCameraFragment extends Fragment implements Camera.AutoFocusCallback, Camera.PreviewCallback, SensorEventListener, SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Which AR control icon is shown: 0 after hideArControl, 1 for the stop icon, 2 for fullscreen
     * and 3 for clear, as set by the showArControl methods. The AR control click handlers branch
     * on it and do nothing at 0.
     */
    static int arControlState;
    /**
     * Read from PackageManager system features in onCreateView rather than from the opened camera;
     * they decide which option buttons are offered and whether toggleFlash acts.
     */
    static boolean hasFrontCamera;
    static boolean hasFlash;

    /**
     * The single open camera, held statically so the static flash and callback helpers can reach
     * it; null before openCamera succeeds and again after releaseCamera.
     */
    static Camera camera;

    /**
     * Bound in onCreateView to either the bottom-bar views or the floating views, so code that
     * changes their child icons must use the ids of the set that bottomBarMode selects.
     */
    static View cameraButton;
    static View flashButton;
    static ImageView expandButton;
    static View arControlButton;

    /**
     * Set by startCamera and cleared by stopCamera. enableCapture, disableCapture,
     * attachPreviewCallback and onPreviewFrame do nothing while it is false, so a camera switch
     * must run startCamera before them.
     */
    private static boolean previewing;
    /**
     * Tracks whether toggleFlash last lit the torch, so disableCapture knows to turn it off again.
     */
    private static boolean flashOn;

    /**
     * Overlay that shows a marker's first AR image in showArImage; hideArImage empties and hides
     * it.
     */
    private static ImageView arCoverView;
    private static View bottomBar;

    /**
     * Chosen in each onCreateView from the stored buttons type: true means the bottom-bar layout
     * with plain visibility swaps, false the floating buttons with slide and fade animations.
     */
    private static boolean bottomBarMode;
    /**
     * A color resource id rather than a color value, since it goes through
     * getResources().getColor. -1 means none was set, and onCreateView then substitutes the theme
     * primary color; it must be set before onCreateView to take effect.
     */
    private static int bottomBarColor = -1;

    /**
     * Values stored by setButtonsType. Only OPTION_BUTTONS_TYPE_BOTTOM_BAR is tested for, so any
     * other stored number gives the normal layout.
     */
    public static final int OPTION_BUTTONS_TYPE_NORMAL = 0;
    public static final int OPTION_BUTTONS_TYPE_BOTTOM_BAR = 1;

    private static ImageView watermarkView;
    /**
     * Created on the thread that runs onCreateView, so showServerAlert can post its dialog there
     * when called from another thread.
     */
    private static Handler mainHandler;

    /**
     * Set in onActivityCreated and used as the preview callback, tap listener and sensor listener
     * by the static and private helpers, which need it set before a surface is created.
     */
    private static UBCameraFragment instance;
    /**
     * Two NV21 buffers sized in openCamera and queued by attachPreviewCallback; onPreviewFrame
     * hands each back after use so the camera can fill it again.
     */
    private static byte[][] previewBuffers;

    private View mainView;

    private AbsoluteLayout surfaceParent;
    private SurfaceView surfaceView;
    private UBCameraGLSurfaceView glSurfaceView;

    /**
     * Preview size copied from PreviewSizeConfig once openCamera has chosen it, and -1 until then.
     * The frame buffers, the tracker calls, the aspect fit and the GL frame update all use it.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Four ints filled by the tracker's detectRegion or trackRegion in initCamera, then passed
     * unchanged to processFrame on every frame and to the GL view.
     */
    private int[] roiDimensions;

    private final int maxFrameBuffers = 8;

    /**
     * System.nanoTime stamps taken at stages of onPreviewFrame: at the start, after the lock,
     * after tracking, after the render request, after the buffer is returned, and at the end.
     */
    private long frameStartTime;
    private long semaphoreTime;
    private long conversionTime;
    private long displayTime;
    private long attachTime;
    private long lastFrameTime;

    /**
     * Posted by scheduleAutoFocus after autoFocusDelayMs; removed in onPause so a pending focus
     * request does not run once the fragment is paused.
     */
    private Runnable autoFocusRunnable;
    private Handler focusHandler;
    /**
     * autoFocusIntervalMs is the minimum gap after the last focus result before another focus or
     * sensor check runs; autoFocusDelayMs is how long the delayed focus waits, and each new motion
     * reposts it, so it fires only after that much quiet.
     */
    private final long autoFocusIntervalMs = 2000L;
    private final long autoFocusDelayMs = 300L;
    /**
     * lastFocusTime is stamped when each focus result arrives; focusing is true from
     * triggerAutoFocus until a result ends the cycle; focusRetried marks that the single retry
     * after a failure has been made.
     */
    private long lastFocusTime;
    private boolean focusing;
    private boolean focusRetried;

    /**
     * Obtained and registered in openCamera only when the camera reports AUTO or MACRO focus; they
     * stay null otherwise, which onPause checks before unregistering.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    /**
     * Scratch arrays reused by onSensorChanged: the latest remapped reading, the stored
     * accelerometer and magnetometer values, the 3x3 rotation matrix and the azimuth, pitch and
     * roll angles in radians.
     */
    private float[] rotatedValues;
    private float[] accelValues;
    private float[] magnetValues;
    private float[] rotationMatrix;
    private float[] orientationAngles;

    private long lastSensorTime;
    /**
     * Display rotation read in openCamera; it selects the row of the remapping table in
     * onSensorChanged.
     */
    private int displayRotation;

    /**
     * Latest angles in degrees, with pitch doubled. The last* fields keep the angles from the last
     * motion large enough to schedule focus and are the baseline for the next comparison.
     */
    private double pitch;
    private double roll;
    private double azimuth;

    private double lastPitch;
    private double lastRoll;
    private double lastAzimuth;

    // CONSTRUCTOR
    public UBCameraFragment() {
        // Only plain field setup runs here; views, handlers, sensors and services are bound later,
        // once the fragment has an activity.
        mainView = null;

        surfaceParent = null;
        surfaceView = null;
        glSurfaceView = null;

        previewWidth = -1;
        previewHeight = -1;
        roiDimensions = new int[4];

        // Built once, so scheduleAutoFocus and onPause can remove the same Runnable by identity.
        autoFocusRunnable = new Runnable() {
            @Override
            public void run() {
                triggerAutoFocus();
            }
        };

        focusHandler = null;
        lastFocusTime = 0;
        focusing = false;
        focusRetried = false;

        sensorManager = null;
        accelerometer = null;
        magnetometer = null;

        rotatedValues = new float[3];
        accelValues = new float[3];
        magnetValues = new float[3];
        rotationMatrix = new float[9];
        orientationAngles = new float[3];

        lastSensorTime = 0;
        displayRotation = Surface.ROTATION_0;

        lastPitch = 0;
        lastRoll = 0;
        lastAzimuth = 0;
    }

    // FRAGMENT METHODS
    @Override
    public void onInflate(Activity activity, AttributeSet attributeSet, Bundle savedInstanceState) {
        super.onInflate(activity, attributeSet, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the whole camera screen and records the activity and its application context in
     * CameraState for the static helpers. The layout and the two surface ids are looked up by name
     * at runtime, the rest by R ids. The SurfaceView starts hidden, so its surface, and with it
     * the camera, only comes up when onResume shows it. The method ends by wiring the option
     * buttons for the chosen style and hiding the watermark until initCamera picks one.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CameraState.activity = getActivity();
        CameraState.context = CameraState.activity.getApplicationContext();

        // These are static, so they are reset for each new view instead of keeping values from an
        // earlier one.
        previewing = false;
        CameraState.displayState = 0;

        hasFrontCamera = CameraState.activity.getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        hasFlash = CameraState.activity.getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        flashOn = false;

        CameraState.frontCameraSelected = false;

        // Service INITS
        ULSLocation.sharedInstance(CameraState.context);
        URMSound.prepare(CameraState.context);

        // Hardware volume keys then adjust the music stream while this activity is in front.
        CameraState.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mainHandler = new Handler();

        int cameraLayoutId = CameraState.context.getResources().getIdentifier("jalrilio_sdk_view_camera_ar", "layout", CameraState.context.getPackageName());
        mainView = layoutInflater.inflate(cameraLayoutId, container, false);

        int cameraViewParentId = CameraState.context.getResources().getIdentifier("jalrilio_sdk_camera_surface_view_parent_id", "id", CameraState.context.getPackageName());
        surfaceParent = (AbsoluteLayout) mainView.findViewById(cameraViewParentId);

        int cameraViewId = CameraState.context.getResources().getIdentifier("jalrilio_sdk_camera_surface_view_id", "id", CameraState.context.getPackageName());
        surfaceView = (SurfaceView) mainView.findViewById(cameraViewId);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setVisibility(View.GONE);

        // In the long-range modes the SurfaceView displays the camera itself, above the GL view.
        // In the other modes it shrinks to a single pixel at the origin and still receives the
        // preview, while the GL view is placed on top and draws the frames that onPreviewFrame
        // copies into the renderer.
        if (CameraState.markerLifeCycle == UBMarkerLifeCycle.LONG_RANGE_READ_ONLY
                || CameraState.markerLifeCycle == UBMarkerLifeCycle.LONG_RANGE_DISPLAY) {
            surfaceView.setZOrderMediaOverlay(true);
        } else {
            surfaceView.setLayoutParams(new AbsoluteLayout.LayoutParams(1, 1, 0, 0));
            surfaceView.setZOrderMediaOverlay(false);
        }

        // The GL view also starts hidden and only appears when onResume runs with this fragment
        // selected.
        glSurfaceView = (UBCameraGLSurfaceView) mainView.findViewById(R.id.jalrilio_sdk_camera_gl_surface_view_id);
        glSurfaceView.setVisibility(View.GONE);

        if (CameraState.markerLifeCycle == UBMarkerLifeCycle.LONG_RANGE_READ_ONLY
                || CameraState.markerLifeCycle == UBMarkerLifeCycle.LONG_RANGE_DISPLAY) {
            glSurfaceView.setZOrderMediaOverlay(false);
        } else {
            glSurfaceView.setZOrderMediaOverlay(true);
        }

        arCoverView = (ImageView) mainView.findViewById(R.id.arCover);
        CameraState.progressBar = (ProgressBar) mainView.findViewById(R.id.progress);
        CameraState.progressBar.setVisibility(View.GONE);

        // The layout variant is read once here; changing the stored type later only affects the
        // next view.
        bottomBarMode = (getButtonsType(CameraState.context) == OPTION_BUTTONS_TYPE_BOTTOM_BAR);
        if (bottomBarMode) {
            bottomBar = mainView.findViewById(R.id.bottom_bar);
            cameraButton = mainView.findViewById(R.id.jalrilio_sdk_icon_camera_bottom_bar);
            flashButton = mainView.findViewById(R.id.jalrilio_sdk_icon_flash_bottom_bar);
            arControlButton = mainView.findViewById(R.id.jalrilio_sdk_icon_ar_control_bottom_bar);
            expandButton = (ImageView) mainView.findViewById(R.id.jalrilio_sdk_icon_expand);
        } else {
            cameraButton = mainView.findViewById(R.id.jalrilio_sdk_icon_camera);
            flashButton = mainView.findViewById(R.id.jalrilio_sdk_icon_flash);
            expandButton = (ImageView) mainView.findViewById(R.id.jalrilio_sdk_icon_expand);
            arControlButton = mainView.findViewById(R.id.jalrilio_sdk_icon_ar_control);
        }

        // With buttons hidden, none of the flash, camera switch, AR control or expand buttons gets
        // a click handler, and the showArControl and hideArControl helpers also skip their work.
        if (!getButtonsVisibility(CameraState.context)) {
            cameraButton.setVisibility(View.GONE);
            flashButton.setVisibility(View.GONE);
            expandButton.setVisibility(View.GONE);
            arControlButton.setVisibility(View.GONE);
        } else if (bottomBarMode) {
            if (bottomBarColor == -1)
                bottomBarColor = R.color.color_theme_primary;

            bottomBar.setBackgroundColor(CameraState.context.getResources().getColor(bottomBarColor));
            bottomBar.setVisibility(View.VISIBLE);

            if (hasFlash) {
                flashButton.setVisibility(View.VISIBLE);

                flashButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleFlash();
                    }
                });
            }

            // In the long-range modes the switch button stays hidden; otherwise it appears only
            // when the device reports a front camera.
            if (CameraState.markerLifeCycle == UBMarkerLifeCycle.LONG_RANGE_READ_ONLY
                    || CameraState.markerLifeCycle == UBMarkerLifeCycle.LONG_RANGE_DISPLAY) {
                cameraButton.setVisibility(View.GONE);
            } else if (hasFrontCamera) {
                cameraButton.setVisibility(View.VISIBLE);
                cameraButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Change camera
                        if (hasFrontCamera) {
                            CameraState.frontCameraSelected = !CameraState.frontCameraSelected;

                            // Order matters here. disableCapture checks previewing, so it must run
                            // before stopCamera or the flash would not be turned off.
                            // releaseCamera also stops the tracker, and initCamera opens the other
                            // camera and restarts the tracker. enableCapture and
                            // attachPreviewCallback only act once startCamera has set previewing.
                            UBCameraFragment.hideArControl();
                            UBCameraFragment.disableCapture();
                            ArRenderer.releaseAr();
                            stopCamera();
                            releaseCamera();
                            initCamera();
                            startCamera();
                            UBCameraFragment.clearCapture();
                            UBCameraFragment.enableCapture();
                            UBCameraFragment.attachPreviewCallback();
                        }

                        // Front/rear state and flash visibility
                        if (CameraState.frontCameraSelected) {
                            // Bottom-bar icons swap without animation: with the front camera now
                            // selected the rear icon shows, and the front icon shows otherwise.
                            cameraButton.findViewById(R.id.jalrilio_sdk_icon_camera_rear_bottom_bar).setVisibility(View.VISIBLE);
                            cameraButton.findViewById(R.id.jalrilio_sdk_icon_camera_front_bottom_bar).setVisibility(View.GONE);
                        } else {
                            cameraButton.findViewById(R.id.jalrilio_sdk_icon_camera_rear_bottom_bar).setVisibility(View.GONE);
                            cameraButton.findViewById(R.id.jalrilio_sdk_icon_camera_front_bottom_bar).setVisibility(View.VISIBLE);
                        }

                        // The flash button is hidden for the front camera. Back on the rear camera
                        // its icon is set from the camera's current flash mode, showing the
                        // flash-on icon when the camera is null or the flash is off, the same
                        // pairing toggleFlash uses, before the button is shown again.
                        if (hasFlash) {
                            // Flash is never offered for the front camera.
                            if (CameraState.frontCameraSelected) {
                                flashButton.setVisibility(View.GONE);
                            } else {
                                // Flash state on toggle
                                if (null == camera || camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                                    flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_on_bottom_bar).setVisibility(View.VISIBLE);
                                    flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_off_bottom_bar).setVisibility(View.GONE);
                                } else {
                                    flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_off_bottom_bar).setVisibility(View.VISIBLE);
                                    flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_on_bottom_bar).setVisibility(View.GONE);
                                }

                                flashButton.setVisibility(View.VISIBLE);
                            }
                        }

                        cameraButton.invalidate();
                    }
                });
            }

            // Tap action by icon state: with the stop or clear icon (1 or 3) it pulses the button
            // and resets AR, with the fullscreen icon (2) it stops AR, and with the control hidden
            // (0) it does nothing.
            arControlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (arControlState == 1) {
                        arControlButton.startAnimation(AnimationUtils.loadAnimation(CameraState.context, R.anim.zoom_in_out));
                        ArRenderer.resetAr();
                    } else if (arControlState == 2) {
                        ArRenderer.stopAr();
                    } else if (arControlState == 3) {
                        arControlButton.startAnimation(AnimationUtils.loadAnimation(CameraState.context, R.anim.zoom_in_out));
                        ArRenderer.resetAr();
                    }

                    arControlButton.invalidate();
                }
            });
        } else {
            // Icon slide animations for the camera switch, shortened to 100 ms; they are created
            // once per view and reused by every tap.
            final Animation slideInLeft = AnimationUtils.loadAnimation(CameraState.context, R.anim.slide_in_left);
            slideInLeft.setDuration(100);
            final Animation slideInRight = AnimationUtils.loadAnimation(CameraState.context, R.anim.slide_in_right);
            slideInRight.setDuration(100);

            final Animation slideOutLeft = AnimationUtils.loadAnimation(CameraState.context, R.anim.slide_out_left);
            slideOutLeft.setDuration(100);
            final Animation slideOutRight = AnimationUtils.loadAnimation(CameraState.context, R.anim.slide_out_right);
            slideOutRight.setDuration(100);

            flashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFlash();
                }
            });

            // Same switch sequence as the bottom-bar handler, followed by sliding icons instead of
            // plain visibility swaps.
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Change camera
                    if (hasFrontCamera) {
                        CameraState.frontCameraSelected = !CameraState.frontCameraSelected;

                        UBCameraFragment.hideArControl();
                        UBCameraFragment.disableCapture();
                        ArRenderer.releaseAr();
                        stopCamera();
                        releaseCamera();
                        initCamera();
                        startCamera();
                        UBCameraFragment.clearCapture();
                        UBCameraFragment.enableCapture();
                        UBCameraFragment.attachPreviewCallback();
                    }

                    // Front/rear state and flash visibility
                    if (CameraState.frontCameraSelected) {
                        // Front camera now selected: the rear icon slides in from the left while
                        // the front icon slides out to the right; switching back does the reverse.
                        cameraButton.findViewById(R.id.jalrilio_sdk_icon_camera_rear).startAnimation(slideInLeft);
                        cameraButton.findViewById(R.id.jalrilio_sdk_icon_camera_front).startAnimation(slideOutRight);
                        cameraButton.findViewById(R.id.jalrilio_sdk_icon_camera_rear).setVisibility(View.VISIBLE);
                        cameraButton.findViewById(R.id.jalrilio_sdk_icon_camera_front).setVisibility(View.GONE);
                    } else {
                        cameraButton.findViewById(R.id.jalrilio_sdk_icon_camera_rear).startAnimation(slideOutLeft);
                        cameraButton.findViewById(R.id.jalrilio_sdk_icon_camera_front).startAnimation(slideInRight);
                        cameraButton.findViewById(R.id.jalrilio_sdk_icon_camera_rear).setVisibility(View.GONE);
                        cameraButton.findViewById(R.id.jalrilio_sdk_icon_camera_front).setVisibility(View.VISIBLE);
                    }

                    if (hasFlash) {
                        if (CameraState.frontCameraSelected) {
                            flashButton.setVisibility(View.GONE);
                        } else {
                            // Flash state on toggle
                            if (null == camera || camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                                flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_on).setVisibility(View.VISIBLE);
                                flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_off).setVisibility(View.GONE);
                            } else {
                                flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_off).setVisibility(View.VISIBLE);
                                flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_on).setVisibility(View.GONE);
                            }

                            flashButton.setVisibility(View.VISIBLE);
                        }
                    }

                    cameraButton.invalidate();
                }
            });

            // The floating control shows the stop icon by default, before any showArControl call
            // picks one.
            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_stop).setVisibility(View.VISIBLE);
            // Same state dispatch as the bottom-bar handler; only the icon ids differ.
            arControlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (arControlState == 1) {
                        arControlButton.startAnimation(AnimationUtils.loadAnimation(CameraState.context, R.anim.zoom_in_out));
                        ArRenderer.resetAr();
                    } else if (arControlState == 2) {
                        ArRenderer.stopAr();
                    } else if (arControlState == 3) {
                        arControlButton.startAnimation(AnimationUtils.loadAnimation(CameraState.context, R.anim.zoom_in_out));
                        ArRenderer.resetAr();
                    }

                    arControlButton.invalidate();
                }
            });

            // Distances are converted from dp to pixels for this screen. At a density of 2, the 22
            // dp pivot is 44 px, the near offset of 55 dp is 110 px and the doubled far offset is
            // 220 px. The flash button slides the far distance and the camera button the near one,
            // both along y.
            final float expandButtonFocalPointX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
            final float expandButtonFocalPointY = expandButtonFocalPointX;

            final float translateFarDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
            final float translateNearDp = translateFarDp;

            final TranslateAnimation flashInRightAnimation = new TranslateAnimation(0, 0, translateFarDp * 2
                    , 0);
            final TranslateAnimation cameraInRightAnimation = new TranslateAnimation(0, 0, translateNearDp
                    , 0);

            final TranslateAnimation flashOutRightAnimation = new TranslateAnimation(0, 0, 0, translateFarDp
                    * 2);
            final TranslateAnimation cameraOutRightAnimation = new TranslateAnimation(0, 0, 0, translateNearDp
                    );

            final AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            final AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

            // rotateOpen keeps its 90 degree end state through setFillAfter, so the expand icon
            // stays turned while the buttons are open; rotateClose turns it back to the resting
            // angle of 0.
            final Animation rotateOpen = new RotateAnimation(0, 90, expandButtonFocalPointX, expandButtonFocalPointY);
            rotateOpen.setDuration(175);
            rotateOpen.setFillAfter(true);
            rotateOpen.setInterpolator(CameraState.context, android.R.anim.decelerate_interpolator);

            Animation rotateClose = new RotateAnimation(90, 0, expandButtonFocalPointX, expandButtonFocalPointY);
            rotateClose.setDuration(175);
            rotateClose.setInterpolator(CameraState.context, android.R.anim.accelerate_interpolator);

            // Each set is built with a shared interpolator, and its setDuration applies to its
            // children, so both the fade and the slide run for 175 ms with the set's interpolator.
            AnimationSet showFarAnimationSet = new AnimationSet(true);
            showFarAnimationSet.addAnimation(fadeInAnimation);
            showFarAnimationSet.addAnimation(flashInRightAnimation);
            showFarAnimationSet.setDuration(175);
            showFarAnimationSet.setInterpolator(CameraState.context, android.R.anim.decelerate_interpolator);

            AnimationSet showNearAnimationSet = new AnimationSet(true);
            showNearAnimationSet.addAnimation(fadeInAnimation);
            showNearAnimationSet.addAnimation(cameraInRightAnimation);
            showNearAnimationSet.setDuration(175);
            showNearAnimationSet.setInterpolator(CameraState.context, android.R.anim.decelerate_interpolator);

            AnimationSet hideFarAnimationSet = new AnimationSet(true);
            hideFarAnimationSet.addAnimation(fadeOutAnimation);
            hideFarAnimationSet.addAnimation(flashOutRightAnimation);
            hideFarAnimationSet.setDuration(175);
            hideFarAnimationSet.setInterpolator(CameraState.context, android.R.anim.accelerate_interpolator);

            AnimationSet hideNearAnimationSet = new AnimationSet(true);
            hideNearAnimationSet.addAnimation(fadeOutAnimation);
            hideNearAnimationSet.addAnimation(cameraOutRightAnimation);
            hideNearAnimationSet.setDuration(175);
            hideNearAnimationSet.setInterpolator(CameraState.context, android.R.anim.accelerate_interpolator);

            // The hide listeners set the buttons to GONE only when the slide-out ends, so the
            // buttons stay visible while they animate. The expand handler reads that GONE state to
            // tell an open panel from a closed one.
            final Animation.AnimationListener hideFlashButtonListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    flashButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            final Animation.AnimationListener hideCameraButtonListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cameraButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            // The expand button is made visible outside the long-range modes or when flash exists.
            // In a long-range mode with a front camera but no flash, its handler is still set, but
            // it is not made visible here.
            if (hasFlash || hasFrontCamera) {
                if ((CameraState.markerLifeCycle != UBMarkerLifeCycle.LONG_RANGE_READ_ONLY
                        && CameraState.markerLifeCycle != UBMarkerLifeCycle.LONG_RANGE_DISPLAY) || hasFlash) {
                    expandButton.setVisibility(View.VISIBLE);
                }

                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With both features, the flash button's visibility decides whether the
                        // panel is open. The camera button is skipped in the long-range modes and
                        // the flash button whenever the front camera is selected, matching what
                        // the switch handlers show.
                        if (hasFlash && hasFrontCamera) {
                            // Front/rear
                            if (flashButton.getVisibility() == View.GONE) {
                                if (CameraState.markerLifeCycle != UBMarkerLifeCycle.LONG_RANGE_READ_ONLY
                                        && CameraState.markerLifeCycle != UBMarkerLifeCycle.LONG_RANGE_DISPLAY) {
                                    cameraButton.setVisibility(View.VISIBLE);
                                    cameraButton.startAnimation(showNearAnimationSet);
                                }

                                if (!CameraState.frontCameraSelected) {
                                    flashButton.setVisibility(View.VISIBLE);
                                    flashButton.startAnimation(showFarAnimationSet);
                                }

                                expandButton.startAnimation(rotateOpen);
                            } else {
                                hideFarAnimationSet.setAnimationListener(hideFlashButtonListener);
                                hideNearAnimationSet.setAnimationListener(hideCameraButtonListener);

                                if (CameraState.markerLifeCycle != UBMarkerLifeCycle.LONG_RANGE_READ_ONLY
                                        && CameraState.markerLifeCycle != UBMarkerLifeCycle.LONG_RANGE_DISPLAY) {
                                    cameraButton.startAnimation(hideNearAnimationSet);
                                }

                                if (!CameraState.frontCameraSelected) {
                                    flashButton.startAnimation(hideFarAnimationSet);
                                }

                                expandButton.startAnimation(rotateClose);
                            }
                        } else if (hasFlash) {
                            // Flash only
                            if (flashButton.getVisibility() == View.GONE) {
                                flashButton.setVisibility(View.VISIBLE);
                                flashButton.startAnimation(showNearAnimationSet);
                                expandButton.startAnimation(rotateOpen);
                            } else {
                                // The single-feature branches reuse the near animation set for
                                // whichever button exists and attach the listener that hides that
                                // button.
                                hideNearAnimationSet.setAnimationListener(hideFlashButtonListener);

                                flashButton.startAnimation(hideNearAnimationSet);
                                expandButton.startAnimation(rotateClose);
                            }
                        } else if (hasFrontCamera) {
                            // Front only
                            if (cameraButton.getVisibility() == View.GONE) {
                                cameraButton.setVisibility(View.VISIBLE);
                                cameraButton.startAnimation(showNearAnimationSet);
                                expandButton.startAnimation(rotateOpen);
                            } else {
                                hideNearAnimationSet.setAnimationListener(hideCameraButtonListener);

                                cameraButton.startAnimation(hideNearAnimationSet);
                                expandButton.startAnimation(rotateClose);
                            }
                        }
                    }
                });
            }
        }

        // Watermark
        if (bottomBarMode) {
            // The watermark view matches the layout variant; tapping it opens a fixed web page
            // through an ACTION_VIEW intent.
            watermarkView = (ImageView) mainView.findViewById(R.id.watermark_bottom_bar);
        } else {
            watermarkView = (ImageView) mainView.findViewById(R.id.watermark);
        }

        watermarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://www.ar-sdk-vendor.example"));
                startActivity(i);
            }
        });

        // Kept hidden until initCamera calls setWatermark after the tracker starts.
        watermarkView.setVisibility(View.GONE);

        setHasOptionsMenu(true);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // instance is only valid from here on. surfaceCreated cannot run earlier, because the
        // surface only appears when onResume, which follows, shows the SurfaceView.
        instance = this;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Surfaces are shown only when the host reports this fragment as selected; with a null
        // callback they stay hidden and the camera does not start.
        if (null != CameraState.cameraFragmentCallback && CameraState.cameraFragmentCallback.isCameraFragmentSelected()) {
            if (null != surfaceView)
                if (surfaceView.getVisibility() != View.VISIBLE)
                    surfaceView.setVisibility(View.VISIBLE);

            if (null != glSurfaceView)
                if (glSurfaceView.getVisibility() != View.VISIBLE)
                    glSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Remove sensor listener
        if (null != sensorManager && null != accelerometer) {
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager.unregisterListener(this, magnetometer);
        }

        if (null != focusHandler) {
            focusHandler.removeCallbacks(autoFocusRunnable);
            focusHandler = null;
        }

        // Hide surface and GL surface views
        if (null != surfaceView)
            surfaceView.setVisibility(View.GONE);

        // Hiding the SurfaceView just before this destroys its surface, which runs
        // surfaceDestroyed and stops and releases the camera; the GL view is hidden the same way.
        if (null != glSurfaceView)
            glSurfaceView.setVisibility(View.GONE);

        // Release AR
        ArRenderer.pauseAr();
        ArRenderer.clearAr();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // AR content is released here and by the camera switch; onPause only pauses and clears it.
        ArRenderer.releaseAr();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // SURFACE VIEW METHODS
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Brings the camera up: initCamera opens it and starts the tracker, startCamera sets
        // previewing, and only after that can enableCapture and attachPreviewCallback act. When
        // CameraState.waitingEnabled is set, displayEnabled keeps its current value instead of
        // being turned on.
        initCamera();
        startCamera();

        if (!CameraState.waitingEnabled)
            clearCapture();

        enableCapture();
        attachPreviewCallback();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Reverse of surfaceCreated. releaseCamera also stops the tracker, so the next
        // surfaceCreated starts it again.
        disableCapture();
        stopCamera();
        releaseCamera();
    }

    // CAMERA METHODS
    public void initCamera() {
        // Requires CameraState.cameraFragmentCallback to be set, and does nothing unless it
        // reports this fragment as selected.
        if (CameraState.cameraFragmentCallback.isCameraFragmentSelected()) {
            // Open and init camera
            openCamera();

            // Start tracking algorithms
            int errorCode;

            // The tracker starts with the configured name and label, in the mode matching
            // SdkConfig. A return of 0 means it started; any other value leads to the trial
            // watermark and a wrong-keys toast.
            errorCode = (SdkConfig.getMode() == SdkConfig.Mode.FIRST ? UCVTracker.getInstance().start(SdkConfig.getName(), SdkConfig.getLabel(), UCVTracker.Mode.FIRST) : UCVTracker.getInstance().start(SdkConfig.getName(), SdkConfig.getLabel(), UCVTracker.Mode.SECOND));

            if (0 == errorCode) {
                boolean isTrial = false;

                // Watermark after a successful start: a tracker frame width of 1 sets isTrial and
                // the trial image, otherwise a nonzero tracker error code shows the official
                // image. An initialized tracker then gets the trial image unless isTrial is set,
                // plus a toast with its expiry date formatted yyyy/MM/dd, or (nil) when it has no
                // date.
                if (1 == UCVTracker.getInstance().getFrameWidth()) {
                    isTrial = true;
                    setWatermark(false);
                } else if (0 != UCVTracker.getInstance().getErrorCode()) {
                    setWatermark(true);
                }

                if (UCVTracker.getInstance().isInitialized()) {
                    if (!isTrial)
                        setWatermark(false);

                    Date expDate = UCVTracker.getInstance().getExpiryDate();
                    String expDateString = "(nil)";

                    if (null != expDate) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                        expDateString = format.format(expDate);
                    }

                    showToast(getString(R.string.jalrilio_sdk_alert_date_expired) + " " + expDateString);
                }

                if (!UCVTracker.getInstance().isActivated())
                    showToast(getString(R.string.jalrilio_sdk_alert_platform_not_allowed));

                // Feature checks per mode: in the FIRST mode a max-features value other than 0 or
                // 1 triggers the online toast; in the other mode any value but 2 triggers the
                // offline toast.
                if (SdkConfig.Mode.FIRST == SdkConfig.getMode()) {
                    if (0 != UCVTracker.getInstance().getMaxFeatures() && 1 != UCVTracker.getInstance().getMaxFeatures()) {
                        showToast(getString(R.string.jalrilio_sdk_alert_online_not_allowed));
                    }
                } else {
                    if (2 != UCVTracker.getInstance().getMaxFeatures())
                        showToast(getString(R.string.jalrilio_sdk_alert_offline_not_allowed));
                }
            } else {
                setWatermark(false);
                showToast(getString(R.string.jalrilio_sdk_alert_wrong_keys));
            }

            // These calls run whether or not the tracker started. They fill roiDimensions from the
            // preview size in PreviewSizeConfig, the GL view's current size and the threshold,
            // using detectRegion in landscape and trackRegion otherwise.
            if (CameraState.orientation == OrientationMode.LANDSCAPE_MODE) {
                UCVTracker.getInstance().detectRegion(PreviewSizeConfig.getInstance().previewWidth, PreviewSizeConfig.getInstance().previewHeight, glSurfaceView.getWidth(), glSurfaceView.getHeight(), PreviewSizeConfig.getThreshold(), roiDimensions);
            } else {
                UCVTracker.getInstance().trackRegion(PreviewSizeConfig.getInstance().previewWidth, PreviewSizeConfig.getInstance().previewHeight, glSurfaceView.getWidth(), glSurfaceView.getHeight(), PreviewSizeConfig.getThreshold(), roiDimensions);
            }

            // Surface view bounds
            if (CameraState.markerLifeCycle == UBMarkerLifeCycle.LONG_RANGE_READ_ONLY
                    || CameraState.markerLifeCycle == UBMarkerLifeCycle.LONG_RANGE_DISPLAY) {
                IntRectangle surfaceBounds = null;

                // AspectFit receives the parent size and the preview size, turned to portrait when
                // the preview is wider than tall: a 1920x1080 preview is passed as 1080 by 1920.
                // The returned rectangle's size and origin become the SurfaceView's absolute
                // layout params.
                if (previewWidth > previewHeight) {
                    surfaceBounds = AspectFit.fit(new IntVector2(surfaceParent.getWidth()
                            , surfaceParent.getHeight())
                            , new IntVector2(previewHeight, previewWidth));    // PREVIEW_BUFFER_SIZE
                } else {
                    surfaceBounds = AspectFit.fit(new IntVector2(surfaceParent.getWidth()
                            , surfaceParent.getHeight())
                            , new IntVector2(previewWidth, previewHeight));        // PREVIEW_BUFFER_SIZE
                }

                surfaceView.setLayoutParams(new AbsoluteLayout.LayoutParams(surfaceBounds.dim.x // SURFACE_VIEW_SIZE
                        , surfaceBounds.dim.y    // SURFACE_VIEW_SIZE
                        , surfaceBounds.origin.x
                        , surfaceBounds.origin.y));
            }

            // The GL view gets the preview size and region on every init of a selected fragment,
            // in all modes.
            glSurfaceView.updateFrame(previewWidth, previewHeight, roiDimensions);
        }
    }

    /**
     * Starts the preview of an opened camera and sets previewing. With no camera, previewing stays
     * false, so the capture helpers called after it have no effect.
     */
    public void startCamera() {
        if (null != camera) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Stops only a preview that was started, which keeps previewing in step with the camera.
     */
    public void stopCamera() {
        if (null != camera && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Frees the camera and stops the tracker even when no camera was open, so initCamera can start
     * both again.
     */
    public void releaseCamera() {
        if (null != camera) {
            camera.release();
            camera = null;
        }

        UCVTracker.getInstance().stop();
    }

    /**
     * Switches the back camera between torch and off from any thread, since the work is posted to
     * the UI thread. If the mode is off and torch is supported it lights the torch; if off and
     * torch is unsupported nothing changes; any other mode is set to off. The visible icon is the
     * opposite of the new mode: after the torch goes on, the flash-off icon shows. Nothing happens
     * with the front camera, without flash hardware or without a camera.
     */
    static void toggleFlash() {
        final Animation slideInLeft = AnimationUtils.loadAnimation(CameraState.context, R.anim.slide_in_left);
        slideInLeft.setDuration(100);
        final Animation slideInRight = AnimationUtils.loadAnimation(CameraState.context, R.anim.slide_in_right);
        slideInRight.setDuration(100);

        final Animation slideOutLeft = AnimationUtils.loadAnimation(CameraState.context, R.anim.slide_out_left);
        slideOutLeft.setDuration(100);
        final Animation slideOutRight = AnimationUtils.loadAnimation(CameraState.context, R.anim.slide_out_right);
        slideOutRight.setDuration(100);

        if (!CameraState.frontCameraSelected && hasFlash && null != camera) {
            CameraState.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Get camera parameters
                    Camera.Parameters params = camera.getParameters();

                    // Check camera flash mode
                    if (camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                        // Check if flash mode is supported
                        if (camera.getParameters().getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            // Set flash mode on
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(params);

                            // Flash icon
                            if (bottomBarMode) {
                                flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_on_bottom_bar).setVisibility(View.GONE);
                                flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_off_bottom_bar).setVisibility(View.VISIBLE);
                            } else {
                                flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_on).startAnimation(slideOutLeft);
                                flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_off).startAnimation(slideInRight);
                                flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_on).setVisibility(View.GONE);
                                flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_off).setVisibility(View.VISIBLE);
                            }
                            flashOn = true;
                        }
                    } else {
                        // Turn off flash
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(params);

                        // Flash item
                        if (bottomBarMode) {
                            flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_off_bottom_bar).setVisibility(View.GONE);
                            flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_on_bottom_bar).setVisibility(View.VISIBLE);
                        } else {
                            flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_off).startAnimation(slideOutRight);
                            flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_on).startAnimation(slideInLeft);
                            flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_off).setVisibility(View.GONE);
                            flashButton.findViewById(R.id.jalrilio_sdk_icon_flash_on).setVisibility(View.VISIBLE);
                        }

                        flashOn = false;
                    }
                }
            });
        }
    }

    // UTILITIES
    public static void enableCapture() {
        // Turns augmentation on and restarts the displayState frame count at 0, but only while
        // previewing and only on a change, so repeated calls do not reset the count.
        if (previewing && !CameraState.augmentEnabled) {
            CameraState.augmentEnabled = true;
            CameraState.displayState = 0;
        }
    }

    /**
     * Turns augmentation off while previewing. A lit torch goes off too, through toggleFlash,
     * which finds the flash mode not off.
     */
    public static void disableCapture() {
        if (previewing && CameraState.augmentEnabled) {
            CameraState.augmentEnabled = false;

            if (flashOn)
                toggleFlash();
        }
    }

    public static void resetCapture() {
        ArRenderer.resetAr();
    }

    /**
     * True when at least one record in CameraState.markers has status 2 to 8 or 10. Statuses 0, 1,
     * 9 and any others, and an empty list, give false; for example statuses 1, 9, 4 return true at
     * the third record.
     */
    public static boolean isCaptureOnGoing() {
        boolean ongoing = false;

        for (TrackingRecord trackingRecord : CameraState.markers) {
            if (trackingRecord.status == 2
                    || trackingRecord.status == 3
                    || trackingRecord.status == 4
                    || trackingRecord.status == 5
                    || trackingRecord.status == 6
                    || trackingRecord.status == 7
                    || trackingRecord.status == 8
                    || trackingRecord.status == 10) {
                ongoing = true;
                break;
            }
        }

        return ongoing;
    }

    /**
     * Only turns display on; it never turns it off.
     */
    public static void clearCapture() {
        if (!CameraState.displayEnabled)
            CameraState.displayEnabled = true;
    }

    // CAMERA SETTERS AND GETTERS
    public OrientationMode getOrientation() {
        return CameraState.orientation;
    }

    public static void setOrientation(OrientationMode displayMode) {
        CameraState.orientation = displayMode;
    }

    public static void setMarkerLifeCycle(UBMarkerLifeCycle markerLifeCycle) {
        CameraState.markerLifeCycle = markerLifeCycle;
    }

    public static UBMarkerLifeCycle getMarkerLifeCycle() {
        return CameraState.markerLifeCycle;
    }

    public static void setMarkerArSize(UBMarkerArSize markerArSize) {
        CameraState.markerArSize = markerArSize;
    }

    public static UBMarkerArSize getMarkerArSize() {
        return CameraState.markerArSize;
    }

    public static void setMarkerArConstantSize(float markerArConstantSize) {
        CameraState.markerScale = markerArConstantSize;
    }

    // NOTIFICATIONS
    public static void setVibrationMode(Context context, boolean mode) {
        // Each setting lives in its own preferences file under a key of the same name. commit
        // writes synchronously. The defaults are: vibration on, sound on, sound file
        // "jalrilio_sdk_beep", buttons visible, buttons type normal.
        SharedPreferences.Editor editor = context.getSharedPreferences("UBVibrationEnabled", Context.MODE_PRIVATE).edit();
        editor.putBoolean("UBVibrationEnabled", mode);
        editor.commit();
    }

    public static boolean getVibrationMode(Context context) {
        return context.getSharedPreferences("UBVibrationEnabled", Context.MODE_PRIVATE).getBoolean("UBVibrationEnabled", true);
    }

    public static void setSoundMode(Context context, boolean mode) {
        SharedPreferences.Editor editor = context.getSharedPreferences("UBSoundEnabled", Context.MODE_PRIVATE).edit();
        editor.putBoolean("UBSoundEnabled", mode);
        editor.commit();
    }

    public static boolean getSoundMode(Context context) {
        return context.getSharedPreferences("UBSoundEnabled", Context.MODE_PRIVATE).getBoolean("UBSoundEnabled", true);
    }

    public static void setSoundFileName(Context context, String fileName) {
        SharedPreferences.Editor editor = context.getSharedPreferences("UBSoundFileName", Context.MODE_PRIVATE).edit();
        editor.putString("UBSoundFileName", fileName);
        editor.commit();
    }

    public static String getSoundFileName(Context context) {
        return context.getSharedPreferences("UBSoundFileName", Context.MODE_PRIVATE).getString("UBSoundFileName", "jalrilio_sdk_beep");
    }

    public static boolean getButtonsVisibility(Context context) {
        return context.getSharedPreferences("UBButtonsVisible", Context.MODE_PRIVATE).getBoolean("UBButtonsVisible", true);
    }

    public static void setButtonsVisibility(Context context, boolean status) {
        SharedPreferences.Editor editor = context.getSharedPreferences("UBButtonsVisible", Context.MODE_PRIVATE).edit();
        editor.putBoolean("UBButtonsVisible", status);
        editor.commit();
    }

    public static void setButtonsType(Context context, int type) {
        SharedPreferences.Editor editor = context.getSharedPreferences("UBButtonsType", Context.MODE_PRIVATE).edit();
        editor.putInt("UBButtonsType", type);
        editor.commit();
    }

    public static int getButtonsType(Context context) {
        return context.getSharedPreferences("UBButtonsType", Context.MODE_PRIVATE).getInt("UBButtonsType", OPTION_BUTTONS_TYPE_NORMAL);
    }

    public static void setBottomBarColor(int color) {
        bottomBarColor = color;
    }

    // PRIVATES
    private void openCamera() {
        // Opens the rear camera, or the front one when it is selected and the device has a front
        // camera. It sets the preview size, NV21 format and focus mode, sizes the frame buffers,
        // and registers the focus triggers. Without the permission it may request it, and a grant
        // starts the camera; otherwise it shows a toast. camera stays null then, as when no camera
        // opens.
        if (PermissionRequester.hasPermissions(Manifest.permission.CAMERA)) {
            // The rear path uses Camera.open(), which opens the first back-facing camera, and a
            // RuntimeException leaves camera null. The front path goes through openFrontCamera,
            // which can fall back to the default camera.
            if (!(hasFrontCamera && CameraState.frontCameraSelected)) {
                try {
                    camera = Camera.open();
                } catch (RuntimeException e) {
                    // Held by another app: camera stays null
                }
            } else {
                camera = openFrontCamera();
            }

            if (null != camera) {
                Camera.Parameters params = camera.getParameters();

                // In the long-range modes the largest size is taken only on API 17 and up, by
                // sorting with PreviewSizeConfig.SizeComparator and taking the last entry. On
                // older versions, previewWidth and previewHeight keep whatever PreviewSizeConfig
                // already held.
                if (CameraState.markerLifeCycle == UBMarkerLifeCycle.LONG_RANGE_READ_ONLY
                        || CameraState.markerLifeCycle == UBMarkerLifeCycle.LONG_RANGE_DISPLAY) {
                    // Use the largest supported preview size
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Display display = surfaceView.getDisplay();
                        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
                        Camera.Size largestSize;
                        Point point = new Point();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                            display.getSize(point);
                        } else {
                            point.set(display.getWidth(), display.getHeight());
                        }

                        Collections.sort(sizes, new PreviewSizeConfig.SizeComparator());
                        largestSize = sizes.get(sizes.size() - 1);

                        PreviewSizeConfig.getInstance().previewWidth = largestSize.width;
                        PreviewSizeConfig.getInstance().previewHeight = largestSize.height;
                    }
                } else {
                    PreviewSizeConfig.selectPreviewSize(camera);
                }

                // Both branches read the chosen size back from PreviewSizeConfig, so its values
                // define the buffers, the tracker input and the GL update.
                previewWidth = PreviewSizeConfig.getInstance().previewWidth;
                previewHeight = PreviewSizeConfig.getInstance().previewHeight;

                params.setPreviewSize(previewWidth, previewHeight);

                // NV21 is the layout that the buffer size computed below is based on.
                params.setPreviewFormat(ImageFormat.NV21);

                // Set focus settings
                String mode = null;

                // Focus mode is only chosen for the back camera. Later checks overwrite earlier
                // ones, so the priority is CONTINUOUS_PICTURE, then EDOF, then AUTO, then
                // INFINITY, then FIXED, each gated by its API level. For example, a device
                // offering AUTO and CONTINUOUS_PICTURE on API 14 gets CONTINUOUS_PICTURE, and then
                // tap and sensor focus are not set up below.
                if (!CameraState.frontCameraSelected) {
                    List<String> focusModes = camera.getParameters().getSupportedFocusModes();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                            mode = Camera.Parameters.FOCUS_MODE_FIXED;
                        }

                        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                            mode = Camera.Parameters.FOCUS_MODE_INFINITY;
                        }

                        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                            mode = Camera.Parameters.FOCUS_MODE_AUTO;
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_EDOF)) {
                            mode = Camera.Parameters.FOCUS_MODE_EDOF;
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            mode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                        }
                    }

                    if (null != mode) {
                        params.setFocusMode(mode);
                    }
                }

                // Set white balance
                params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

                // Apply parameters
                camera.setParameters(params);
            }

            if (null != camera) {
                // NV21 frame size with luma and chroma strides aligned to 16
                int yStride = (int) Math.ceil(previewWidth / 16.0) * 16;
                int uvStride = (int) Math.ceil(yStride / 2 / 16.0) * 16;
                int frameBufferSize = previewHeight * uvStride / 2 * 2 + yStride * previewHeight;

                // A fresh pair is allocated each time a camera opens, replacing the earlier pair,
                // so the sizes follow the current preview.
                previewBuffers = new byte[2][frameBufferSize];
            }

            // Set camera display orientation to match with device orientation
            if (null != camera) {
                setCameraDisplayOrientation(camera);
            }

            // Set camera auto-focus
            if (null != camera && (camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO) || camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_MACRO))) {
                // Tap and motion focus are wired only when the applied mode reads AUTO or MACRO,
                // the modes triggerAutoFocus accepts. Taps on the GL view reach onClick, and the
                // display rotation read next picks the sensor remapping row.
                glSurfaceView.setOnClickListener(instance);

                // Get display orientation
                displayRotation = ((WindowManager) CameraState.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

                // Register orientation sensor events
                sensorManager = (SensorManager) CameraState.activity.getSystemService(Context.SENSOR_SERVICE);
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

                sensorManager.registerListener(instance, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                sensorManager.registerListener(instance, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);

                // A newly opened camera starts with no focus in flight and no retry made.
                focusing = false;
                focusRetried = false;
            }

            // Set preview display
            try {
                // The preview goes to the SurfaceView holder in every mode, including the modes
                // where that view is a single pixel. An IOException is printed, and the camera
                // stays open without a display.
                if (null != camera)
                    camera.setPreviewDisplay(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (PermissionRequester.canRequestWithoutRationale(Manifest.permission.CAMERA)) { // Request permission to access the camera
            // A grant starts the camera as a new surface does, when the surface is still shown
            // (otherwise the resume that shows it does). A denial is not asked again.
            PermissionRequester.requestPermissions(new PermissionRequester.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (!granted) {
                        Toast.makeText(CameraState.context, R.string.scan_permission_camera_lack, Toast.LENGTH_LONG).show();
                    } else if (surfaceView.isShown()) {
                        // releaseCamera runs first because initCamera started the tracker even
                        // though no camera opened; surfaceCreated then opens the camera now that
                        // permission is granted.
                        releaseCamera();
                        surfaceCreated(surfaceView.getHolder());
                    }
                }
            }, Manifest.permission.CAMERA);
        } else {
            Toast.makeText(CameraState.context, R.string.scan_permission_camera_lack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rotates the preview to match the screen and records screenRotation and sensorOrientation in
     * CameraState. The sensor angle is taken from the first camera reporting back-facing. Worked
     * example: sensor 90 with ROTATION_90 gives (90 - 90 + 360) % 360 = 0, sensor 90 with
     * ROTATION_0 gives 90, and sensor 270 with ROTATION_270 gives 0.
     */
    @SuppressLint("NewApi")
    private static void setCameraDisplayOrientation(Camera camera) {
        int degrees;

        // Device orientation
        CameraState.screenRotation = ((WindowManager) CameraState.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        switch (CameraState.screenRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;

            case Surface.ROTATION_90:
                degrees = 90;
                break;

            case Surface.ROTATION_180:
                degrees = 180;
                break;

            case Surface.ROTATION_270:
                degrees = 270;
                break;

            default:
                degrees = 0;
                break;
        }

        int cameraOrientation;

        // On API 9 and up the sensor angle comes from CameraInfo; below that, 90 is assumed and
        // CameraState.sensorOrientation is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Default camera info, used when no back-facing camera is found
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            // Get camera info
            int cameraCount = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();

            for (int i = 0; i < cameraCount; ++i) {
                Camera.getCameraInfo(i, info);

                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
            }

            // The facing check repeats after the loop because the loop can end without a break,
            // leaving info holding the last camera; only a back-facing result replaces the default
            // CameraInfo.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                cameraInfo = info;

            CameraState.sensorOrientation = cameraInfo.orientation;

            // Calculate rotation needed
            cameraOrientation = cameraInfo.orientation;
            cameraOrientation -= degrees;
            // Adding 360 before the modulo keeps the result within 0 to 359 when degrees exceeds
            // the sensor angle.
            cameraOrientation += 360;
            cameraOrientation %= 360;
        } else {
            // Calculate rotation needed from the camera and device orientation difference
            cameraOrientation = 90 - degrees;
            cameraOrientation += 360;
            cameraOrientation %= 360;
        }

        try {
            Method setDisplayOrientationMethod = camera.getClass().getMethod("setDisplayOrientation", new Class[]{int.class});

            if (setDisplayOrientationMethod != null)
                setDisplayOrientationMethod.invoke(camera, cameraOrientation);
        } catch (Exception e) {
            // Display orientation left unchanged when the call is unavailable
        }
    }

    /**
     * Registers instance for buffered frames and queues both previewBuffers. It acts only while
     * previewing, so it must follow startCamera, and it relies on the buffers that openCamera
     * sized for the current preview.
     */
    static void attachPreviewCallback() {
        // Attach camera buffer and callback
        if (previewing) {
            camera.setPreviewCallbackWithBuffer(instance);

            for (int i = 0; i < 2; ++i) {
                camera.addCallbackBuffer(previewBuffers[i]);
            }
        }
    }

    /**
     * Looks up cameras through reflection on Camera and CameraInfo and opens one by index when its
     * facing field reads front. Every reflection failure is swallowed. If no camera was opened, it
     * falls back to Camera.open(), so the result can be a back camera or null.
     */
    private static Camera openFrontCamera() {
        Camera cam = null;

        try {
            Class<?> cameraClass = Class.forName("android.hardware.Camera");
            Method checkNumberOfCamerasPresent = cameraClass.getMethod("getNumberOfCameras");

            int numberOfCameras = 0;
            if (checkNumberOfCamerasPresent != null)
                numberOfCameras = (Integer) checkNumberOfCamerasPresent.invoke(null, (Object[]) null);

            Class<?> cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");

            Object cameraInfoObject = null;
            if (cameraInfoClass != null)
                try {
                    cameraInfoObject = cameraInfoClass.newInstance();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                }

            Field facingField = null;
            if (cameraInfoObject != null)
                facingField = cameraInfoObject.getClass().getField("facing");

            Method getCameraInfoMethod = cameraClass.getMethod("getCameraInfo", int.class, cameraInfoClass);

            if (getCameraInfoMethod != null && cameraInfoClass != null && facingField != null) {
                for (int i = 0; i < numberOfCameras; ++i) {
                    getCameraInfoMethod.invoke(null, i, cameraInfoObject);
                    int facing = facingField.getInt(cameraInfoObject);

                    if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        try {
                            Method cameraOpenMethod = cameraClass.getMethod("open", int.class);

                            if (cameraOpenMethod != null)
                                cam = (Camera) cameraOpenMethod.invoke(null, i);
                        } catch (RuntimeException e) {
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (Fragment.InstantiationException e) {
        } catch (SecurityException e) {
        }

        if (null == cam) {
            try {
                cam = Camera.open();
            } catch (RuntimeException e) {
            }
        }

        return cam;
    }

    // AR CONTROL
    static void showArControlStop() {
        // Shows the stop icon, sets arControlState to 1 and pulses the button, posting the view
        // work to the UI thread so it can be called from any thread. It does nothing when buttons
        // are hidden by preference, or when the control is already visible in state 1, so repeated
        // calls do not restart the pulse.
        if (getButtonsVisibility(CameraState.context)) {
            CameraState.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((arControlButton.getVisibility() != View.VISIBLE) || (arControlState != 1)) {
                        arControlState = 1;

                        if (bottomBarMode) {
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_stop_bottom_bar).setVisibility(View.VISIBLE);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_fullscreen_bottom_bar).setVisibility(View.GONE);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_clear_bottom_bar).setVisibility(View.GONE);
                        } else {
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_stop).setVisibility(View.VISIBLE);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_fullscreen).setVisibility(View.GONE);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_clear).setVisibility(View.GONE);
                        }

                        arControlButton.setVisibility(View.VISIBLE);
                        arControlButton.startAnimation(AnimationUtils.loadAnimation(CameraState.context, R.anim.zoom_in_out));
                    }
                }
            });
        }
    }

    /**
     * Same pattern for state 2 with the fullscreen icon. In the floating layout the stop icon
     * slides out and the fullscreen icon slides in, with no pulse.
     */
    static void showArControlFullscreen() {
        if (getButtonsVisibility(CameraState.context)) {
            final Animation slideInRight = AnimationUtils.loadAnimation(CameraState.context, R.anim.slide_in_right);
            slideInRight.setDuration(100);
            final Animation slideOutLeft = AnimationUtils.loadAnimation(CameraState.context, R.anim.slide_out_left);
            slideOutLeft.setDuration(100);

            CameraState.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((arControlButton.getVisibility() != View.VISIBLE) || (arControlState != 2)) {
                        arControlState = 2;

                        if (bottomBarMode) {
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_stop_bottom_bar).setVisibility(View.GONE);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_fullscreen_bottom_bar).setVisibility(View.VISIBLE);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_clear_bottom_bar).setVisibility(View.GONE);
                        } else {
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_stop).startAnimation(slideOutLeft);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_fullscreen).startAnimation(slideInRight);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_stop).setVisibility(View.GONE);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_fullscreen).setVisibility(View.VISIBLE);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_clear).setVisibility(View.GONE);
                        }

                        arControlButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same pattern for state 3 with the clear icon. The slide-out comes from the stop icon when
     * the old state is 1 and from the fullscreen icon otherwise, which is why arControlState is
     * updated only after that choice.
     */
    static void showArControlClear() {
        if (getButtonsVisibility(CameraState.context)) {
            final Animation slideInRight = AnimationUtils.loadAnimation(CameraState.context, R.anim.slide_in_right);
            slideInRight.setDuration(100);
            final Animation slideOutLeft = AnimationUtils.loadAnimation(CameraState.context, R.anim.slide_out_left);
            slideOutLeft.setDuration(100);

            CameraState.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((arControlButton.getVisibility() != View.VISIBLE) || (arControlState != 3)) {
                        if (bottomBarMode) {
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_stop_bottom_bar).setVisibility(View.GONE);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_fullscreen_bottom_bar).setVisibility(View.GONE);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_clear_bottom_bar).setVisibility(View.VISIBLE);
                        } else {
                            if (arControlState == 1) {
                                arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_stop).startAnimation(slideOutLeft);
                                arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_clear).startAnimation(slideInRight);
                            } else {
                                arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_fullscreen).startAnimation(slideOutLeft);
                                arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_clear).startAnimation(slideInRight);
                            }

                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_stop).setVisibility(View.GONE);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_fullscreen).setVisibility(View.GONE);
                            arControlButton.findViewById(R.id.jalrilio_sdk_icon_ar_control_clear).setVisibility(View.VISIBLE);
                        }

                        arControlState = 3;
                        arControlButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Shows the first AR image listed for markerId as a square overlay as wide as the screen,
     * fading in over one second. The file is decoded on the calling thread, and only the view work
     * is posted. An empty id list shows nothing. A touch-down reports its position and the overlay
     * size, with markerId, to UBUserServices and consumes the event; other touch actions pass
     * through.
     */
    static void showArImage(final String markerId) {
        final ArrayList<String> arImageIds = CameraState.dataCallback.getArImageIDArray(CameraState.context, markerId);

        if (!arImageIds.isEmpty()) {
            final String arImageId = arImageIds.get(0);
            final Uri imageURI = CameraState.dataCallback.getArImage(CameraState.context, arImageId);

            final int imageSize = DeviceInfo.getScreenWidth(CameraState.activity);

            final Bitmap bitmap = BitmapFactory.decodeFile(imageURI.getPath());

            CameraState.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation fade = new AlphaAnimation(0.0F, 1.0F);
                    fade.setInterpolator(new DecelerateInterpolator());
                    fade.setDuration(1000);

                    arCoverView.setVisibility(View.VISIBLE);
                    arCoverView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, imageSize, imageSize, true));
                    arCoverView.setAnimation(fade);
                    arCoverView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();

                            if (action == MotionEvent.ACTION_DOWN) {
                                arCoverView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                                int width = arCoverView.getWidth();
                                int height = arCoverView.getHeight();

                                UBUserServices.arImageTouched(CameraState.activity, CameraState.activity, event.getX(), event.getY(), 0, 0, width, height, markerId);
                                return true;
                            }

                            return false;
                        }
                    });
                }
            });
        }
    }

    /**
     * Fades the overlay out over one second on the UI thread, drops its bitmap and hides it.
     */
    static void hideArImage() {
        CameraState.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation fade = new AlphaAnimation(1.0F, 0.0F);
                fade.setInterpolator(new DecelerateInterpolator());
                fade.setDuration(1000);

                arCoverView.setOnClickListener(null);
                arCoverView.setAnimation(fade);
                arCoverView.setImageBitmap(null);
                arCoverView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the AR control and resets arControlState to 0, so the next showArControl call finds
     * the control hidden and runs; skipped when buttons are hidden by preference.
     */
    static void hideArControl() {
        if (getButtonsVisibility(CameraState.context)) {
            CameraState.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (arControlButton.getVisibility() != View.GONE) {
                        arControlState = 0;
                        arControlButton.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    // UI LOCKS
    private static void setWatermark(boolean official) {
        // true shows the official image and false the trial image; either way the watermark
        // becomes visible.
        if (official) {
            watermarkView.setImageResource(R.drawable.watermark_official);
        } else {
            watermarkView.setImageResource(R.drawable.watermark_trial);
        }

        watermarkView.setVisibility(View.VISIBLE);
    }

    /**
     * Posts an alert to mainHandler's thread. Its OK button dismisses the dialog and re-enables
     * display, capture and the frame callback, in the same order surfaceCreated uses.
     */
    static void showServerAlert() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(CameraState.activity);

                builder.setTitle(R.string.jalrilio_sdk_server_alert_title);
                builder.setMessage(R.string.jalrilio_sdk_server_alert_message);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        UBCameraFragment.clearCapture();
                        UBCameraFragment.enableCapture();
                        UBCameraFragment.attachPreviewCallback();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    private static void showToast(String msg) {
        Toast.makeText(CameraState.context, msg, Toast.LENGTH_LONG).show();
    }

    // INTERFACES METHODS
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Per-frame path while previewing: wait for a permit of CameraState.lock, run the tracker
        // on the NV21 data with the region, count the frame in displayState, copy the bytes into
        // the renderer's frame buffer outside the long-range modes, request a GL render and return
        // the buffer to the camera. An interrupt while waiting is printed and the frame is
        // processed anyway.
        if (previewing) {
            frameStartTime = System.nanoTime();

            try {
                CameraState.lock.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            semaphoreTime = System.nanoTime();

            UCVTracker.processFrame(data, previewWidth, previewHeight, roiDimensions);

            conversionTime = System.nanoTime();

            CameraState.displayState += 1;

            // Resetting the position before put writes the frame from the start of the buffer, and
            // resetting it after leaves the buffer ready to be read from the start.
            ArRenderer renderer = glSurfaceView.renderer;

            // Copy the frame into the display buffer
            if (CameraState.markerLifeCycle != UBMarkerLifeCycle.LONG_RANGE_READ_ONLY
                    && CameraState.markerLifeCycle != UBMarkerLifeCycle.LONG_RANGE_DISPLAY) {
                ((Buffer) renderer.frameBuffer).position(0);
                ((Buffer) renderer.frameBuffer.put(data)).position(0);
            }

            glSurfaceView.requestRender();

            displayTime = System.nanoTime();

            // previewing is checked again because it may have changed while this frame was
            // processed; a buffer is only queued back to a running preview.
            if (previewing)
                UBCameraFragment.camera.addCallbackBuffer(data);

            attachTime = System.nanoTime();

            lastFrameTime = System.nanoTime();
        }
    }

    // AUTO FOCUS
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Stamps lastFocusTime and unlocks the white balance that triggerAutoFocus locked. A
        // success ends the cycle. A failure flips the focus mode between AUTO and MACRO when both
        // are supported and retries once: the first failure sets focusRetried and focuses again in
        // the other mode, and a second failure clears both flags until the next tap or motion.
        lastFocusTime = System.currentTimeMillis();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Camera.Parameters params = UBCameraFragment.camera.getParameters();
            params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            params.setAutoWhiteBalanceLock(false);
            UBCameraFragment.camera.setParameters(params);
        }

        if (success) {
            focusing = false;
            focusRetried = false;
        } else {
            if (null != UBCameraFragment.camera) {
                Camera.Parameters params = UBCameraFragment.camera.getParameters();

                if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO) && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                    if (Camera.Parameters.FOCUS_MODE_AUTO.equals(params.getFocusMode())) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                    } else {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }

                    UBCameraFragment.camera.setParameters(params);
                }
            }

            if (!focusRetried) {
                focusRetried = true;
                triggerAutoFocus();
            } else {
                focusing = false;
                focusRetried = false;
            }
        }
    }

    /**
     * Runs only when no focus is in progress and more than 2000 ms have passed since the last
     * result. Sensor-driven calls debounce: each one cancels the pending runnable and posts it 300
     * ms ahead, so focus fires once motion events stop for that long. Taps focus at once.
     */
    private void scheduleAutoFocus(boolean stabilized) {
        if (!focusing && System.currentTimeMillis() - lastFocusTime > autoFocusIntervalMs) {
            // Schedule focus
            if (stabilized) {
                if (null == focusHandler)
                    focusHandler = new Handler();

                focusHandler.removeCallbacks(autoFocusRunnable);
                focusHandler.postDelayed(autoFocusRunnable, autoFocusDelayMs);
            } else {
                triggerAutoFocus();
            }
        }
    }

    /**
     * Acts only with a camera open in AUTO or MACRO mode. It marks focusing, locks auto white
     * balance on API 14 and up, and requests a focus with this fragment as the callback.
     */
    private void triggerAutoFocus() {
        if (null != UBCameraFragment.camera && (UBCameraFragment.camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO) || UBCameraFragment.camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_MACRO))) {
            focusing = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Camera.Parameters params = UBCameraFragment.camera.getParameters();
                params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                params.setAutoWhiteBalanceLock(true);
                UBCameraFragment.camera.setParameters(params);
            }

            UBCameraFragment.camera.autoFocus(this);
        }
    }

    // SENSOR EVENTS
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Remaps each reading to the display rotation. Row displayRotation of the table gives the sign
     * and the source index for x and y, and z is kept; for ROTATION_90, row 1 gives x = -values[1]
     * and y = -values[0]. The result is stored as the latest accelerometer or magnetometer
     * reading, by sensor type.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Rotate values by display orientation
        final int[][] globalRotation = {
                {1, -1, 0, 1},
                {-1, -1, 1, 0},
                {-1, 1, 0, 1},
                {1, 1, 1, 0}
        };

        int i = displayRotation;
        rotatedValues[0] = globalRotation[i][0] * event.values[globalRotation[i][2]];
        rotatedValues[1] = globalRotation[i][1] * event.values[globalRotation[i][3]];
        rotatedValues[2] = event.values[2];

        // Values for rotation matrix
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues[0] = rotatedValues[0];
            accelValues[1] = rotatedValues[1];
            accelValues[2] = rotatedValues[2];
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetValues[0] = rotatedValues[0];
            magnetValues[1] = rotatedValues[1];
            magnetValues[2] = rotatedValues[2];
        }

        // Max 3.3fps
        if (System.currentTimeMillis() - lastSensorTime > 300 && System.currentTimeMillis() - lastFocusTime > autoFocusIntervalMs && !focusing) {
            // Checks run at most every 300 ms, and only with no focus in progress and 2000 ms past
            // the last result. The angles become degrees with pitch doubled. If any single change,
            // or the change of their sum, exceeds 8 degrees against the baseline, the baseline
            // moves and a delayed focus is scheduled. Example: with a baseline of 0, a raw pitch
            // of 5 degrees becomes 10, a change of 10 > 8, so focus is scheduled.
            lastSensorTime = System.currentTimeMillis();

            // Get orientation values
            SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magnetValues);
            SensorManager.getOrientation(rotationMatrix, orientationAngles);

            pitch = Math.toDegrees(orientationAngles[1]) * 2;
            roll = Math.toDegrees(orientationAngles[2]);
            azimuth = Math.toDegrees(orientationAngles[0]);

            // Calculate difference with last values
            double deltaMax = 8;
            double pitchDiff = Math.abs(pitch - lastPitch);
            double rollDiff = Math.abs(roll - lastRoll);
            double azimuthDiff = Math.abs(azimuth - lastAzimuth);
            double totalDiff = Math.abs(pitch + roll + azimuth - lastPitch - lastRoll - lastAzimuth);
            double max = Math.max(pitchDiff, rollDiff);

            max = Math.max(max, azimuthDiff);
            max = Math.max(max, totalDiff);

            if (max > deltaMax) {
                lastPitch = pitch;
                lastRoll = roll;
                lastAzimuth = azimuth;

                // Can auto-focus
                scheduleAutoFocus(true);
            }
        }
    }

    // OnClickListener: auto-focus
    @Override
    public void onClick(View v) {
        // Can auto-focus
        scheduleAutoFocus(false);
    }

    // CALLBACKS
    public static void setCameraCallback(UBCameraFragmentCallback callback) {
        // Needed before any surface comes up: onResume tolerates a null callback, but initCamera
        // calls it directly.
        CameraState.cameraFragmentCallback = callback;
    }

    /**
     * The same data callback goes to UBUserServices, and showArImage reads AR image ids and files
     * through it.
     */
    public static void setCameraDataCallback(UBArDataCallback callback) {
        CameraState.dataCallback = callback;
        UBUserServices.setDataCallback(CameraState.dataCallback);
    }
}
