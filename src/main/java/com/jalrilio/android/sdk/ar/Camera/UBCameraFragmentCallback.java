/*
 * Asked whether the camera fragment is selected; notified when the AR display displays, augments,
 * splashes, waits or aborts.
 */
package com.jalrilio.android.sdk.ar.Camera;

public interface UBCameraFragmentCallback {

    public boolean isCameraFragmentSelected();

    public void arDisplayDidDisplay(String trackedMarkerIdentifier);

    public void arDisplayDidAugment();

    public void arDisplayDidSplash();

    public void arDisplayDidWait();

    public void arDisplayDidAbort();
}
