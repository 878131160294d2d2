/*
 * Implements UBArDataCallback without storing any tag data. The request methods do nothing or
 * return false. Every getter returns a field set once in the constructor: false flags, null
 * strings and URIs, zero coordinates and empty lists. No method writes these fields after
 * construction, so every call gives the same empty answer, and the single instance comes from
 * getInstance.
 */
package com.jalrilio.android.sdk.ar.tagcache;

import android.content.Context;
import android.net.Uri;

import com.jalrilio.android.sdk.ar.AugmentedReality.UBArDataCallback;
import com.jalrilio.android.sdk.ar.AugmentedReality.UBArText;
import com.jalrilio.android.sdk.ar.Camera.UBMarkerArMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * AR data callback that never loads a tag: every query returns the
 * empty default values set in the constructor.
 */
public final class EmptyArTagCache implements UBArDataCallback {

    /**
     * Instance of this class.
     */
    private static EmptyArTagCache instance;

    /**
     * Cached data.
     */
    private Boolean tagSupported;
    /**
     * These fields are written only by the constructor, so each keeps its empty value for the life
     * of the instance.
     */
    private Boolean tagArSupported;
    private String tagType;
    private String tagData;
    private Boolean arImageAvailable;
    /**
     * Stays empty; getArImageIDArray returns this same list object on every call.
     */
    private ArrayList<String> arImageIds = new ArrayList<String>();
    private Uri arImage;
    private float arImageOriginX;
    private float arImageOriginY;
    private float arImageSizeX;
    private float arImageSizeY;
    private Boolean buttonListAvailable;
    /**
     * Stays 0, so a caller looping up to getArButtonListSize() reads no button.
     */
    private int buttonCount;
    private ArrayList<String> buttonPositionTypes = new ArrayList<String>();
    private ArrayList<Float> buttonOriginXs = new ArrayList<Float>();
    private ArrayList<Float> buttonOriginYs = new ArrayList<Float>();
    private ArrayList<Float> buttonSizeXs = new ArrayList<Float>();
    private ArrayList<Float> buttonSizeYs = new ArrayList<Float>();
    private ArrayList<String> buttonActionTypes = new ArrayList<String>();
    private ArrayList<String> buttonActionData = new ArrayList<String>();
    private Boolean speechAvailable;
    private String speech;
    private Boolean soundAvailable;
    private Uri sound;

    /**
     * Lock, not used by this class.
     */
    private Semaphore lock = new Semaphore(1, true);

    @Override
    public void resetSession(Context context) {
    }

    @Override
    public void needBleamDescription(Context context, String ubCode, int timeoutInMilliSeconds) {
    }

    @Override
    public boolean needAndWaitQrCodeDescriptionOfTypeUrl(Context context, String urlToBeSearched) {
        // Always false, and the URL is not looked at.
        return false;
    }

    @Override
    public boolean needAndWaitQrCodeDescriptionOfTypeData(Context context, String dataToBeSearched) {
        // Always false, and the data is not looked at.
        return false;
    }

    @Override
    public boolean isTagSupported(Context context, String ubCode) {
        // Unboxes the false set in the constructor, so this never returns true.
        return tagSupported;
    }

    @Override
    public boolean isTagArSupported(Context context, String ubCode) {
        return tagArSupported;
    }

    @Override
    public String getTagType(String ubCode) {
        return tagType;
    }

    @Override
    public String getTagData(String ubCode) {
        return tagData;
    }

    @Override
    public UBMarkerArMode getTagMode(String ubCode) {
        // Always null, as in the caching implementation.
        return null;
    }

    @Override
    public boolean isArImageArrayAvailable(Context context, String ubCode) {
        return arImageAvailable;
    }

    @Override
    public ArrayList<String> getArImageIDArray(Context context, String ubTagID) {
        // Returns the shared empty list; anything a caller adds to it would be seen by every later
        // caller.
        return arImageIds;
    }

    @Override
    public Uri getArImage(Context context, String ubAugmentedRealityImageID) {
        return arImage;
    }

    @Override
    public float getArImagePositionOriginX(Context context, String ubTagID, String ubAugmentedRealityImageID) {
        return arImageOriginX;
    }

    @Override
    public float getArImagePositionOriginY(Context context, String ubTagID, String ubAugmentedRealityImageID) {
        return arImageOriginY;
    }

    @Override
    public float getArImagePositionSizeX(Context context, String ubTagID, String ubAugmentedRealityImageID) {
        return arImageSizeX;
    }

    @Override
    public float getArImagePositionSizeY(Context context, String ubTagID, String ubAugmentedRealityImageID) {
        return arImageSizeY;
    }

    @Override
    public List<UBArText> getArTexts(String ubTagID) {
        // Always null.
        return null;
    }

    @Override
    public boolean isArButtonListAvailable(String ubTagID) {
        return buttonListAvailable;
    }

    @Override
    public int getArButtonListSize(String ubTagID) {
        return buttonCount;
    }

    @Override
    public String getArButtonPositionType(int buttonIndex, String ubTagID) {
        // The button lists are always empty, so every index throws IndexOutOfBoundsException; for
        // example, getArButtonPositionType(0, id) throws. The same holds for every indexed getter
        // below.
        return buttonPositionTypes.get(buttonIndex);
    }

    @Override
    public float getArButtonPositionOriginX(int buttonIndex, String ubTagID) {
        return buttonOriginXs.get(buttonIndex);
    }

    @Override
    public float getArButtonPositionOriginY(int buttonIndex, String ubTagID) {
        return buttonOriginYs.get(buttonIndex);
    }

    @Override
    public float getArButtonPositionSizeX(int buttonIndex, String ubTagID) {
        return buttonSizeXs.get(buttonIndex);
    }

    @Override
    public float getArButtonPositionSizeY(int buttonIndex, String ubTagID) {
        return buttonSizeYs.get(buttonIndex);
    }

    @Override
    public String getArButtonActionType(int buttonIndex, String ubTagID) {
        return buttonActionTypes.get(buttonIndex);
    }

    @Override
    public String getArButtonActionData(int buttonIndex, String ubTagID) {
        return buttonActionData.get(buttonIndex);
    }

    @Override
    public boolean isArSpeechAvailable(Context context, String ubTagID) {
        // Always false, so getArSpeech returns null.
        return speechAvailable;
    }

    @Override
    public String getArSpeech(Context context, String ubTagID) {
        return speech;
    }

    @Override
    public boolean isArSoundAvailable(Context context, String ubTagID) {
        // Always false, so getArSound returns null.
        return soundAvailable;
    }

    @Override
    public Uri getArSound(Context context, String ubTagID) {
        return sound;
    }

    /**
     * Private constructor.
     */
    private EmptyArTagCache() {
        // Tag.
        tagSupported = false;
        tagArSupported = false;
        tagType = null;
        tagData = null;

        // AR image.
        arImageAvailable = false;
        // Clearing freshly created lists leaves them empty; the calls only mirror the caching
        // class's reset.
        arImageIds.clear();
        arImage = null;
        arImageOriginX = 0;
        arImageOriginY = 0;
        arImageSizeX = 0;
        arImageSizeY = 0;

        // Buttons.
        buttonListAvailable = false;
        buttonCount = 0;
        buttonPositionTypes.clear();
        buttonOriginXs.clear();
        buttonOriginYs.clear();
        buttonSizeXs.clear();
        buttonSizeYs.clear();
        buttonActionTypes.clear();
        buttonActionData.clear();

        // Speech.
        speechAvailable = false;
        speech = null;

        // Sound.
        soundAvailable = false;
        sound = null;
    }

    /**
     * Get the instance of this class.
     * @return The instance of this class.
     */
    public static EmptyArTagCache getInstance() {
        // The instance is created on the first call and the same one is returned afterwards.
        if (instance == null) {
            instance = new EmptyArTagCache();
        }

        return instance;
    }

}
