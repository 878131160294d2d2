package com.jalrilio.android.sdk.ar.ComputerVision;

/**
 * Utility class for geometric distance calculations.
 */
public final class GeometryUtils {

	/**
	 * Returns the Euclidean distance between two points.
	 * 
	 * @param x1 The x-coordinate of the first point.
	 * @param y1 The y-coordinate of the first point.
	 * @param x2 The x-coordinate of the second point.
	 * @param y2 The y-coordinate of the second point.
	 * @return The Euclidean distance between the two points.
	 */
	public static float distance(double x1, double y1, double x2, double y2) {
		double dx;
		double dy;
		
		dx = x1 - x2;
		dy = y1 - y2;
		
		// Computed in double and narrowed to float only at the end. For example, (0, 0) to (3, 4)
		// gives 5.0f.
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
