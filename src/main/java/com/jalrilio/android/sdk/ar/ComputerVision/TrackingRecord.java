package com.jalrilio.android.sdk.ar.ComputerVision;

import java.util.ArrayList;

/**
 * Represents a single detected marker in the tracking system. Each record
 * tracks the marker's identity, current state, position/scale/orientation,
 * and keeps a list of detections.
 */
public final class TrackingRecord {
	/**
	 * The internal index of the record in the records array.
	 */
	public int idx = 0;

	/**
	 * The current status of the record.
	 */
	public int status = 0;

	/**
	 * The number of times the marker has been seen.
	 */
	public int seen = 0;

	/**
	 * The time it was last seen.
	 */
	public double seenTime = 0;

	/**
	 * The previous status.
	 */
	public int previousStatus = 0;

	/**
	 * The previous seen count.
	 */
	public int previousSeen = 0;

	/**
	 * The previous seenTime.
	 */
	public double previousSeenTime = 0;

	/**
	 * The identifier for the marker.
	 */
	public String identifier = null;

	/**
	 * The type of the marker.
	 */
	public int type = -1;

	/**
	 * The x coordinate of the record.
	 */
	public float x = 0f;

	/**
	 * The y coordinate of the record.
	 */
	public float y = 0f;

	/**
	 * The z coordinate of the record.
	 */
	public float z = 0f;

	/**
	 * The scaling value of the marker.
	 */
	public float scale = 0f;

	/**
	 * The roll angle of the marker.
	 */
	public float roll = 0f;

	/**
	 * The transform matrix for the marker.
	 */
	public double[] matrix = new double[9];

	/**
	 * The visible value for the object.
	 */
	public boolean visible = false;

	/**
	 * The previous detections done on tracking.
	 */
	public ArrayList<Detection> detections = new ArrayList<>();
	
	/**
	 * The number of hits of the record.
	 */
	public int hits = 0;
	
	/**
	 * The Id of the category.
	 */
	public String categoryId = null;
	
	/**
	 * The image name.
	 */
	public String imageName = null;

	public TrackingRecord() {
		super();
	}

	/**
	 * Checks if the marker tracking has expired.
	 * 
	 * @param expire The expire time in seconds.
	 * @return <true> if the marker has expired <false> otherwise.
	 */
	public final boolean isExpired(double expire) {
		/*
		 * Compare the time since the object was last seen with the expire
		 * time.
		 */
		double now = (double) (System.currentTimeMillis() / 1000);
		// now is whole seconds, because the millisecond count is divided as a long before the
		// cast. With expire 0, the record counts as expired once the clock moves past the second
		// recorded in seenTime.
		return ((now - seenTime) > expire);
	}

	/**
	 * Updates the status of the marker using the specified status value and
	 * resets the seen count to 1.
	 * <p>
	 * Important: the seen time is also updated at the time of the method call!
	 * 
	 * @param newStatus
	 *            The status value (status of the marker)
	 */
	public final void updateState(int newStatus) {
		// Keep the previous values.
		this.previousStatus = this.status;
		this.previousSeen = this.seen;
		this.previousSeenTime = this.seenTime;

		// These are the current values for the status of the record.
		this.status = newStatus;
		// seen restarts at 1 on every state update, even when the status is unchanged.
		// incSeen() counts the sightings after that.
		this.seen = 1;
		// Integer division truncates, so 1500 ms gives 1.0. isExpired() computes now the same way,
		// so both sides stay in whole seconds.
		this.seenTime = (double) (System.currentTimeMillis() / 1000);
	}

	/**
	 * Increases the seen property of the marker.
	 */
	public final void incSeen() {
		this.seen++;
	}

	/**
	 * Copy the transform properties from the specified marker to the current
	 * marker. The properties include: x, y, z, scale, roll and matrix[].
	 * 
	 * @param oRecord
	 *            The tracker result to copy the properties from
	 */
	public final void copyTransformFrom(TrackingRecord oRecord) {

		/* Copy the new x and y coordinate of the record */
		this.x = oRecord.x;
		this.y = oRecord.y;
		this.z = oRecord.z;

		this.scale = oRecord.scale;
		this.roll = oRecord.roll;

		// The values are copied into this record's own array, so later changes to oRecord.matrix
		// do not reach this record.
		this.setMatrix(oRecord.matrix);
	}
	
	/**
	 * Update the homography matrix. The first 9 values of the specified
	 * matrix are copied to the tracking record homography matrix.
	 * 
	 * @param h The homography matrix to be updated in the tracking record.
	 */
	public final void setMatrix(double[] h) {
		// h must hold at least 9 values. Anything past index 8 is ignored.
		for (int i = 0; i < 9; i++) {
			this.matrix[i] = h[i];
		}
	}

	/**
	 * Compares two tracker records identifier.
	 * 
	 * @param oRecord
	 *            The object to be compared
	 * @return Whether the object identity is equal to the current instance
	 */
	public final boolean sameIdentity(TrackingRecord oRecord) {
		// Comparison ignores case. A null identifier on this record throws NullPointerException,
		// while a null one on oRecord just returns false.
		return this.identifier.equalsIgnoreCase(oRecord.identifier);
	}
}
