/*
 * Serializes calls into the UcvImageProcessing native library through one shared instance, whose
 * monitor guards the synchronized methods and processFrame. start and stop keep a static reference
 * count, so the native startup call runs only for the first user and the shutdown call only for
 * the last. The latest result of either call is cached in lastResult and returned to later
 * callers. The other methods pass their arguments straight through and return the native result,
 * some converting it to a boolean or Date.
 */
package com.jalrilio.android.sdk.ar.ComputerVision;

import java.util.Calendar;
import java.util.Date;

/**
 * Synchronized wrapper around the UcvImageProcessing native library. The
 * native engine is reference counted: it is started by the first call to
 * start() and stopped when the last user calls stop().
 */
public class UCVTracker {

	/**
	 * Quality modes for start: FIRST maps to native mode 0, SECOND to 1, and any other value to
	 * -1.
	 */
	public static final class Mode{
		
		public static final int FIRST = 1;
		public static final int SECOND = 2;
		
		private static final int[] VALUES = {
			Mode.FIRST, Mode.SECOND
		};
		
		@SuppressWarnings ("unused")
		protected Mode() {
			
		}		
	}

	private static UCVTracker instance;

	/**
	 * Number of start calls not yet matched by stop; it is static, so all callers share it.
	 */
	private static int refCount;

	/**
	 * Result of the last native start or stop call. start and stop return it even when they skip
	 * the native call, so a second user sees the first user's startup result.
	 */
	private static int lastResult;

	private UCVTracker() {
		super();
	}

	public static synchronized UCVTracker getInstance() {
		if (instance == null) {
			instance = new UCVTracker();
			// Reset only when the singleton is first built.
			UCVTracker.refCount = 0;
		}
		return instance;
	}

	public final synchronized int start(String workingDir, String pFileName, int qualityMode) {
		// Only the first user triggers native startup. The count rises whatever aa returned, so a
		// start with a failing result is still matched by a stop.
		if (UCVTracker.refCount == 0) {
			if (qualityMode == Mode.FIRST) {
				lastResult = aa(workingDir, pFileName, 0);
			} else if (qualityMode == Mode.SECOND) {
				lastResult = aa(workingDir, pFileName, 1);
			} else {
				lastResult = aa(workingDir, pFileName, -1);
			}
		}
		UCVTracker.refCount++;
		return lastResult;
	}

	public final synchronized int stop() {
		// Native shutdown runs only when the last outstanding user leaves. With a count of 0, stop
		// makes no native call, returns the cached result and leaves the count at 0.
		if (UCVTracker.refCount == 1) {
			lastResult = ab();
		}
		if (UCVTracker.refCount > 0) {
			UCVTracker.refCount--;
		}
		return lastResult;
	}

	/**
	 * Static, but it locks the instance as the other synchronized methods do, so it is serialized
	 * against them.
	 */
	public static int processFrame(byte[] frame, int width, int height, int[] roi) {
		int lRes = 0;
		synchronized (getInstance()) {
			lRes = ba(frame, width, height, roi);
		}
		return lRes;
	}

	public final synchronized int getStatus() {
		return bb();
	}

	public final synchronized int getFeatureCount() {
		return bc();
	}

	public final synchronized int trackRegion(int frameWidth, int frameHeight, int viewWidth, int viewHeight, float depth, int[] roi) {
		return ca(frameWidth, frameHeight, viewWidth, viewHeight, depth, roi);
	}

	public final synchronized int detectRegion(int frameWidth, int frameHeight, int viewWidth, int viewHeight, float depth, int[] roi) {
		return cb(frameWidth, frameHeight, viewWidth, viewHeight, depth, roi);
	}

	/**
	 * Not synchronized, so this call is not serialized against the others.
	 */
	public static String getLibraryVersion() {
		return za();
	}

	public final synchronized int getErrorCode() {
		return zb();
	}

	public final synchronized int getFrameWidth() {
		return zh();
	}

	public final synchronized int getFrameHeight() {
		return zi();
	}

	public final synchronized int getMaxFeatures() {
		return zj();
	}

	public final synchronized boolean isInitialized() {
		boolean lRes = false;
		// Only an exact 1 gives true; any other returned value gives false.
		if (zc() == 1) {
			lRes = true;
		}
		return lRes;
	}

	public final synchronized Date getExpiryDate() {
		int y = zd();
		int m = ze();
		int d = zf();
		Date lRes = null;
		// If any of the three values is zero or negative, the method returns null instead of a
		// date.
		if (y > 0 && m > 0 && d > 0) {
			Calendar lCal = Calendar.getInstance();
			lCal.set(Calendar.YEAR, y);
			// Calendar months are zero-based, so the 1-based month is shifted down by one.
			lCal.set(Calendar.MONTH, (m - 1));
			lCal.set(Calendar.DAY_OF_MONTH, d);
			// Last second of the expiry day
			lCal.set(Calendar.HOUR_OF_DAY, 23);
			lCal.set(Calendar.MINUTE, 59);
			lCal.set(Calendar.SECOND, 59);
			lRes = lCal.getTime();
		}
		return lRes;
	}

	public final synchronized boolean isActivated() {
		boolean lRes = false;
		if (zg() == 1) {
			lRes = true;
		}
		return lRes;
	}

	public final synchronized int getLicenseType() {
		return da();
	}

	public final synchronized int setTrackingMode(int trackingMode) {
		return db(trackingMode);
	}

	public final synchronized int loadModel(int modelType, byte[] data) {
		return dc(modelType, data);
	}

	public final synchronized int setCalibration(int model, int imageWidth, double[] calData) {
		return dd(model, imageWidth, calData);
	}

	public final synchronized int setParameters(int paramId, float[] paramData) {
		return de(paramId, paramData);
	}

	public final synchronized int reset() {
		return ea();
	}

	public final synchronized int getTrackingStatus() {
		return eb(0);
	}
	
	public final synchronized int setCameraIndex(int cameraIndex) {
		return ec(cameraIndex);
	}

	public final synchronized int addFrame(int width, byte[] data, int[] corners) {
		return ed(width, data, corners);
	}

	public final synchronized int setTransform(int type, double[] mat) {
		return ef(type, mat);
	}

	public final synchronized int computePose(float[] targets, float[] sources, float[] rotParams, float[] transParams,
			double[] intrinsics) {
		// Fixed value passed to the native call alongside the arrays.
		int paramLen = 4;
		return ia(targets, sources, paramLen, rotParams, transParams, intrinsics);
	}

	private static native int aa(String workingDir, String pFileName, int mode);

	private static native int ab();

	private static native int ba(byte[] frame, int width, int height, int[] roi);

	private static native int bb();

	private static native int bc();

	private static native int ca(int frameWidth, int frameHeight, int viewWidth, int viewHeight, float depth, int[] roi);

	private static native int cb(int frameWidth, int frameHeight, int viewWidth, int viewHeight, float depth, int[] roi);

	private static native int da();

	private static native int db(int mode);

	private static native int dc(int modelType, byte[] data);

	private static native int dd(int model, int imageWidth, double[] calData);

	private static native int de(int paramId, float[] paramData);

	private static native int ea();

	private static native int eb(int side);

	private static native int ec(int index);
	
	private static native int ed(int width, byte[] data, int[] corners);

	private static native int ef(int type, double[] mat);

	private static native int ia(float[] targets, float[] sources, int paramLen, float[] rotParams,
			float[] transParams, double[] intrinsics);

	private static native String za();

	private static native int zb();

	private static native int zc();

	private static native int zd();

	private static native int ze();

	private static native int zf();

	private static native int zg();

	private static native int zh();

	private static native int zi();

	private static native int zj();

	static {
		// Runs once when the class is initialized, before any native method can be called; if the
		// library cannot be loaded, initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("UcvImageProcessing");
	}
}
