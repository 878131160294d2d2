/*
 * Queries the SDK makes to the host app about each scanned tag, keyed by its identifier string.
 * Most content comes in pairs: an is...Available check followed by the matching getter, for image
 * lists, speech, sound and buttons. Images are fetched and placed by the IDs that
 * getArImageIDArray returns. Buttons are addressed by an integer index alongside the tag
 * identifier, with the count coming from getArButtonListSize.
 */
package com.jalrilio.android.sdk.ar.AugmentedReality;

import android.content.Context;
import android.net.Uri;

import com.jalrilio.android.sdk.ar.Camera.UBMarkerArMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Per the ConnectionMode javadoc, the mode passed to JalrilioSdkAr.init decides whether the host
 * supplies data through these methods.
 */
public interface UBArDataCallback {

    public boolean isTagSupported(Context context, String tagIdentifier);

    public boolean isTagArSupported(Context context, String tagIdentifier);

    public boolean needAndWaitQrCodeDescriptionOfTypeUrl(Context context, String tagIdentifier);

    public boolean needAndWaitQrCodeDescriptionOfTypeData(Context context, String tagIdentifier);

    public String getTagType(String tagIdentifier);

    public String getTagData(String tagIdentifier);

    /**
     * See all the values in enum {@link com.jalrilio.android.sdk.ar.Camera.UBMarkerArMode}
     */
    public UBMarkerArMode getTagMode(String tagIdentifier);

    public List<UBArText> getArTexts(String tagIdentifier);

    public boolean isArImageArrayAvailable(Context context, String tagIdentifier);

    public ArrayList<String> getArImageIDArray(Context context, String tagIdentifier);

    public boolean isArSpeechAvailable(Context context, String tagIdentifier);

    public String getArSpeech(Context context, String tagIdentifier);

    public boolean isArSoundAvailable(Context context, String tagIdentifier);

    public Uri getArSound(Context context, String tagIdentifier);

    /**
     * Returns nothing, unlike the two needAndWait methods above, which return a boolean.
     */
    public void needBleamDescription(Context context, String tagIdentifier, int id);

    public Uri getArImage(Context context, String imageID);

    /**
     * Image size and origin queries also take the marker identifier, so one image ID can be
     * answered differently for each marker.
     */
    public float getArImagePositionSizeX(Context context, String imageID, String markerIdentifier);

    public float getArImagePositionSizeY(Context context, String imageID, String markerIdentifier);

    public float getArImagePositionOriginX(Context context, String imageID, String markerIdentifier);

    public float getArImagePositionOriginY(Context context, String imageID, String markerIdentifier);

    public boolean isArButtonListAvailable(String tagIdentifier);

    public int getArButtonListSize(String tagIdentifier);

    /**
     * Button queries put the index before the tag identifier, and none of them takes a Context.
     */
    public String getArButtonActionType(int buttonIndex, String tagIdentifier);

    public String getArButtonActionData(int buttonIndex, String tagIdentifier);

    public String getArButtonPositionType(int buttonIndex, String tagIdentifier);

    public float getArButtonPositionSizeX(int buttonIndex, String tagIdentifier);

    public float getArButtonPositionSizeY(int buttonIndex, String tagIdentifier);

    public float getArButtonPositionOriginX(int buttonIndex, String tagIdentifier);

    public float getArButtonPositionOriginY(int buttonIndex, String tagIdentifier);

    /**
     * Takes only a Context and no tag identifier, so it applies to the whole session rather than
     * to one tag.
     */
    public void resetSession(Context context);

}
