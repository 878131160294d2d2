package com.jalrilio.android.sdk.ar.ComputerVision;

import android.hardware.Camera;

import java.util.Comparator;
import java.util.List;

public final class PreviewSizeConfig {
	
	private static PreviewSizeConfig instance;
	
	public int previewWidth;
	
	public int previewHeight;
	
	public boolean trackingEnabled;
	
	public boolean smoothingEnabled;
	
	/**
	 * The size stays -1 by -1 until selectPreviewSize() runs.
	 */
	PreviewSizeConfig() {
		this.previewWidth = -1;
		this.previewHeight = -1;
		this.trackingEnabled = true;
		this.smoothingEnabled = true;
	}
	
	public static PreviewSizeConfig getInstance() {
		if (instance == null) {
			instance = new PreviewSizeConfig();
		}
		return instance;
	}
	
	/**
	 * Selects the preview size: 640x480 when supported, otherwise the size whose
	 * squared width is the closest below 640*480, otherwise the size with the
	 * smallest width.
	 * 
	 * @param pCamera The camera instance from which the supported preview sizes will be retrieved.
	 */
	public static void selectPreviewSize(Camera pCamera) {
		List<Camera.Size> mSupportedPreviewSizes = pCamera.getParameters().getSupportedPreviewSizes();
		int mBoundingArea = 640 * 480;
		int mForcedWidth = 640;
		int mForcedHeight = 480;
		int mSelectedWidth = -1, mSelectedHeight = -1;
		// This starting value is above 640*480 = 307200, so the first width that fits is always
		// accepted.
		int mMinimumDistance = 4194304; // Initialize with huge numbers
		// An exact 640x480 ends the search at once. Otherwise width squared is compared with
		// 307200, which admits widths up to 554 (554² = 306916, 555² = 308025). The widest of
		// these wins, and with <= a later size of equal width replaces an earlier one.
		for (Camera.Size lSize : mSupportedPreviewSizes) {
			if (lSize.width == mForcedWidth && lSize.height == mForcedHeight) {
				mSelectedWidth = mForcedWidth;
				mSelectedHeight = mForcedHeight;
				break;
			}
			int widthSquared = lSize.width * lSize.width;
			if (widthSquared <= mBoundingArea && mBoundingArea - widthSquared <= mMinimumDistance) {
				mSelectedWidth = lSize.width;
				mSelectedHeight = lSize.height;
				mMinimumDistance = mBoundingArea - widthSquared; // Swap minimum distance
			}
		}
		// Fallback when no width fits: take the narrowest size, keeping the first of equal widths.
		// An empty list leaves -1 by -1, and that is what gets stored.
		if (mSelectedWidth < 0) {
			int mMinimumSquare = 16777216; // Initialize with huge numbers
			for (Camera.Size lSize : mSupportedPreviewSizes) {
				int widthSquared = lSize.width * lSize.width;
				if (widthSquared < mMinimumSquare) {
					mSelectedWidth = lSize.width;
					mSelectedHeight = lSize.height;
					mMinimumSquare = widthSquared; // Swap minimum
				}
			}
		}
		Camera.Size lSelectedSize = pCamera.new Size(mSelectedWidth, mSelectedHeight);
		getInstance().previewWidth = lSelectedSize.width;
		getInstance().previewHeight = lSelectedSize.height;
	}
	
	/**
	 * Returns the threshold value, which depends on the smoothing setting.
	 * 
	 * @return The threshold value.
	 */
	public static float getThreshold() {
		// The threshold is 0.1 with smoothing and 0.2 without.
		return (getInstance().smoothingEnabled ? 0.1f : 0.2f);
	}
	
	/**
	 * Returns the patch size.
	 * 
	 * @return The patch size.
	 */
	public static int getPatchSize() {
		if (getInstance().smoothingEnabled) {
		}
		return 0x0008;
	}
	
	/**
	 * Compares two Camera.Size objects based on their area (resolution).
	 * The comparison is performed by calculating the area (width * height) of each size object.
	 */
	public static final class SizeComparator implements Comparator {
		@Override
		public final int compare(Object pLhs, Object pRhs) {
			Camera.Size lLhs = (Camera.Size) pLhs;
			Camera.Size lRhs = (Camera.Size) pRhs;
			// Negative when the left size has the smaller area, so sorting puts areas in ascending
			// order. For example, 640x480 against 320x240 gives 307200 - 76800 = 230400.
			return ((lLhs.width * lLhs.height) - (lRhs.width * lRhs.height));
		}
	}
}
