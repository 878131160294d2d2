/*
 * Stand-in for libUcvImageProcessing, the SDK's camera-vision engine and its licence check,
 * which are not in the checkout. It provides every native method of
 * com.jalrilio.android.sdk.ar.ComputerVision.UCVTracker (all static).
 *
 * As a licence check it refuses every key: start (aa) answers non-zero, so the camera shows the
 * "wrong keys" toast and the trial watermark, and the other licence getters answer "not
 * licensed": not a trial, history not allowed, no online or offline rights, not activated, no
 * expiry date. History therefore stays disabled and CUSTOM buttons do not reach the host.
 *
 * As an engine it tracks no marker: frames are left unchanged, no feature or marker is ever
 * reported, and the region functions only fill a centred region of interest.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *        -o libUcvImageProcessing.so UcvImageProcessing.c
 */

#include <jni.h>

/* Answer of start and of getErrorCode: the keys are refused. */
#define UCV_KEYS_REFUSED 1

/* getMaxFeatures: neither online (0 or 1) nor offline (2) rights. */
#define UCV_NO_RIGHTS (-1)

/*
 * Fills roi with {x, y, width, height}: the largest rectangle with the aspect ratio
 * aspectWidth:aspectHeight that fits in the frame, centred in it. The whole frame is used when
 * the aspect ratio is unknown (a view not laid out yet).
 */
static jint fillCentredRegion(JNIEnv *env, jint frameWidth, jint frameHeight,
                              jint aspectWidth, jint aspectHeight, jintArray roi)
{
    jint region[4];
    jlong width;
    jlong height;

    if (roi == NULL || (*env)->GetArrayLength(env, roi) < 4)
        return -1;

    if (frameWidth < 0)
        frameWidth = 0;
    if (frameHeight < 0)
        frameHeight = 0;

    width = frameWidth;
    height = frameHeight;
    if (aspectWidth > 0 && aspectHeight > 0 && frameWidth > 0 && frameHeight > 0) {
        height = (jlong) frameWidth * aspectHeight / aspectWidth;
        if (height > frameHeight) {
            height = frameHeight;
            width = (jlong) frameHeight * aspectWidth / aspectHeight;
        }
        if (width < 1)
            width = 1;
        if (height < 1)
            height = 1;
    }

    region[0] = (jint) ((frameWidth - width) / 2);
    region[1] = (jint) ((frameHeight - height) / 2);
    region[2] = (jint) width;
    region[3] = (jint) height;
    (*env)->SetIntArrayRegion(env, roi, 0, 4, region);
    return 0;
}

/* start(appId, secretKey, mode): the licence check, which never passes. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_aa(JNIEnv *env, jclass cls,
                                                              jstring workingDir, jstring pFileName, jint mode)
{
    (void) env; (void) cls; (void) workingDir; (void) pFileName; (void) mode;
    return UCV_KEYS_REFUSED;
}

/* stop() */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_ab(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}

/* processFrame(frame, width, height, roi): the frame is left as it is and nothing is tracked. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_ba(JNIEnv *env, jclass cls,
                                                              jbyteArray frame, jint width, jint height, jintArray roi)
{
    (void) env; (void) cls; (void) frame; (void) width; (void) height; (void) roi;
    return 0;
}

/* getStatus() */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_bb(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}

/* getFeatureCount() */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_bc(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}

/*
 * trackRegion(frameWidth, frameHeight, viewWidth, viewHeight, depth, roi), used in portrait: the
 * frame is turned a quarter against the view, so the view height runs along the frame width.
 */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_ca(JNIEnv *env, jclass cls,
                                                              jint frameWidth, jint frameHeight, jint viewWidth,
                                                              jint viewHeight, jfloat depth, jintArray roi)
{
    (void) cls; (void) depth;
    return fillCentredRegion(env, frameWidth, frameHeight, viewHeight, viewWidth, roi);
}

/* detectRegion(frameWidth, frameHeight, viewWidth, viewHeight, depth, roi), used in landscape. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_cb(JNIEnv *env, jclass cls,
                                                              jint frameWidth, jint frameHeight, jint viewWidth,
                                                              jint viewHeight, jfloat depth, jintArray roi)
{
    (void) cls; (void) depth;
    return fillCentredRegion(env, frameWidth, frameHeight, viewWidth, viewHeight, roi);
}

/* getLicenseType(): no licence. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_da(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}

/* setTrackingMode(mode) */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_db(JNIEnv *env, jclass cls, jint mode)
{
    (void) env; (void) cls; (void) mode;
    return 0;
}

/* loadModel(modelType, data) */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_dc(JNIEnv *env, jclass cls,
                                                              jint modelType, jbyteArray data)
{
    (void) env; (void) cls; (void) modelType; (void) data;
    return 0;
}

/* setCalibration(model, imageWidth, calData) */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_dd(JNIEnv *env, jclass cls,
                                                              jint model, jint imageWidth, jdoubleArray calData)
{
    (void) env; (void) cls; (void) model; (void) imageWidth; (void) calData;
    return 0;
}

/* setParameters(paramId, paramData) */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_de(JNIEnv *env, jclass cls,
                                                              jint paramId, jfloatArray paramData)
{
    (void) env; (void) cls; (void) paramId; (void) paramData;
    return 0;
}

/* reset() */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_ea(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}

/* getTrackingStatus(): nothing is tracked. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_eb(JNIEnv *env, jclass cls, jint side)
{
    (void) env; (void) cls; (void) side;
    return 0;
}

/* setCameraIndex(index) */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_ec(JNIEnv *env, jclass cls, jint index)
{
    (void) env; (void) cls; (void) index;
    return 0;
}

/* addFrame(width, data, corners) */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_ed(JNIEnv *env, jclass cls,
                                                              jint width, jbyteArray data, jintArray corners)
{
    (void) env; (void) cls; (void) width; (void) data; (void) corners;
    return 0;
}

/* setTransform(type, mat) */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_ef(JNIEnv *env, jclass cls,
                                                              jint type, jdoubleArray mat)
{
    (void) env; (void) cls; (void) type; (void) mat;
    return 0;
}

/* computePose(targets, sources, paramLen, rotParams, transParams, intrinsics) */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_ia(JNIEnv *env, jclass cls,
                                                              jfloatArray targets, jfloatArray sources, jint paramLen,
                                                              jfloatArray rotParams, jfloatArray transParams,
                                                              jdoubleArray intrinsics)
{
    (void) env; (void) cls; (void) targets; (void) sources; (void) paramLen;
    (void) rotParams; (void) transParams; (void) intrinsics;
    return 0;
}

/* getLibraryVersion() */
JNIEXPORT jstring JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_za(JNIEnv *env, jclass cls)
{
    (void) cls;
    return (*env)->NewStringUTF(env, "UcvImageProcessing stand-in");
}

/* getErrorCode(): the keys are refused. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_zb(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return UCV_KEYS_REFUSED;
}

/* isInitialized() reads 1 as "licence expired"; with no licence there is nothing to expire. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_zc(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}

/* getExpiryDate() year: none. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_zd(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}

/* getExpiryDate() month: none. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_ze(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}

/* getExpiryDate() day: none. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_zf(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}

/* isActivated() reads 1 as "platform allowed": not activated. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_zg(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}

/* getFrameWidth() reads 1 as "trial activated": no trial. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_zh(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}

/* getFrameHeight() reads 1 as "history allowed": not allowed. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_zi(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}

/* getMaxFeatures(): no online or offline rights, so CUSTOM buttons are not passed to the host. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_android_sdk_ar_ComputerVision_UCVTracker_zj(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return UCV_NO_RIGHTS;
}
