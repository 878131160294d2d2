package com.jalrilio.android.sdk.ar.ComputerVision;

/**
 * Utility class for homography matrix operations: 3x3 matrix inversion and
 * point transformation using a 9-element row-major double array.
 * <p>
 * All matrices are stored in row-major order:
 * 
 * <pre>
 *   [ m[0]  m[1]  m[2] ]
 *   [ m[3]  m[4]  m[5] ]
 *   [ m[6]  m[7]  m[8] ]
 * </pre>
 * 
 */
public final class HomographyMath {
  	
	/**
	 * Computes the inverse of a 3x3 matrix using the adjugate (cofactor) method.
	 * 
	 * @param h The 3x3 matrix in row-major order.
	 * @return The inverted 3x3 matrix in row-major order.
	 */
	public static double[] invert3x3(double[] h) {
		double det;
		double[] inv;
		double m00, m01, m02, m10, m11, m12, m20, m21, m22;
				
		inv = new double[9];
		
		m00 = h[0];
		m01 = h[1];
		m02 = h[2];
		m10 = h[3];
		m11 = h[4];
		m12 = h[5];
		m20 = h[6];
		m21 = h[7];
		m22 = h[8];
		
		// Determinant expanded by the rule of Sarrus. A singular matrix (det 0) gives infinite or
		// NaN entries, since double division never throws.
		det = m00 * m11 * m22 + m01 * m12 * m20 + m02 * m10 * m21 - m02 * m11 * m20 - m12 * m21 * m00 - m22 * m01 * m10;
		
		// Each entry is the transposed cofactor divided by det. For diag(2, 4, 1), det is 8, so
		// inv[0] = 4/8 = 0.5, inv[4] = 2/8 = 0.25 and inv[8] = 8/8 = 1.
		inv[0] = (m11 * m22 - m12 * m21) / det;
		inv[1] = (m02 * m21 - m01 * m22) / det;
		inv[2] = (m01 * m12 - m02 * m11) / det;
		inv[3] = (m12 * m20 - m10 * m22) / det;
		inv[4] = (m22 * m00 - m02 * m20) / det;
		inv[5] = (m02 * m10 - m12 * m00) / det;
		inv[6] = (m10 * m21 - m11 * m20) / det;
		inv[7] = (m01 * m20 - m00 * m21) / det;
		inv[8] = (m00 * m11 - m01 * m10) / det;
		
		return inv;
	}

	/**
	 * Transforms an array of 2D points by a 3x3 homography matrix with perspective
	 * division (w-divide).
	 * <p>
	 * Each point (xIn[i], yIn[i]) is projected to (xOut[i], yOut[i]) via:
	 * 
	 * <pre>
	 *   w  = h[6]*x + h[7]*y + h[8]
	 *   xOut = (h[0]*x + h[1]*y + h[2]) / w
	 *   yOut = (h[3]*x + h[4]*y + h[5]) / w
	 * </pre>
	 * 
	 * @param h    The 3x3 homography matrix in row-major order.
	 * @param xIn  The input x-coordinates.
	 * @param yIn  The input y-coordinates.
	 * @param xOut The output x-coordinates (transformed).
	 * @param yOut The output y-coordinates (transformed).
	 */
	public static void transformPoints(double[] h, double[] xIn, double[] yIn, double[] xOut, double[] yOut) {
		double w;
		
		// xIn sets the count, so yIn, xOut and yOut must be at least as long. With h[8] = 2 and
		// identity elsewhere, (4, 6) maps to (2, 3). If w is 0, the outputs become infinite or
		// NaN.
		for (int i = 0; i < xIn.length; i++) {
			w = h[6] * xIn[i] + h[7] * yIn[i] + h[8];
			xOut[i] = (h[0] * xIn[i] + h[1] * yIn[i] + h[2]) / w;
			yOut[i] = (h[3] * xIn[i] + h[4] * yIn[i] + h[5]) / w;
		}
	}
}
