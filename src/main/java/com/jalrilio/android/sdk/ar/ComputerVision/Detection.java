package com.jalrilio.android.sdk.ar.ComputerVision;

/**
 * One detection of a marker, kept in TrackingRecord.detections. The stand-in engine detects
 * nothing, so no detection is ever made.
 */
public final class Detection {
}
