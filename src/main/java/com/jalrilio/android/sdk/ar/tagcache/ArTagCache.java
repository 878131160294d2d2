/*
 * Keeps the description of one tag at a time in memory and answers the UBArDataCallback queries
 * from it. loadTag reads the stored tag through UCDBleamRouter and file URIs through
 * UCDFileStorage, clears every field and refills them while holding a one-permit semaphore; the
 * three request methods call loadTag before or after asking the router for data. Every getter
 * ignores its tag, code and image identifiers and returns what the last loadTag stored, so the tag
 * being asked about must be loaded first. Button data sits in seven lists that share one index,
 * and the getters read the fields without taking the lock.
 */
package com.jalrilio.android.sdk.ar.tagcache;

import android.content.Context;
import android.net.Uri;

import com.jalrilio.android.sdk.ar.AugmentedReality.UBArDataCallback;
import com.jalrilio.android.sdk.ar.AugmentedReality.UBArText;
import com.jalrilio.android.sdk.ar.Camera.UBMarkerArMode;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoButton;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoTag;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.UCDBleamRouter;
import com.jalrilio.android.sdk.ar.CoreData.FileStorage.UCDFileStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Class that permit to cache an AR Bleam in RAM to permit an optimal and
 * fast display.
 */
public final class ArTagCache implements UBArDataCallback {

    /**
     * Instance of this clas.
     */
    private static ArTagCache instance;

    /**
     * Cached data.
     */
    private Boolean tagSupported;
    /**
     * Boolean flags are boxed, but reset sets each one to false in the constructor and in every
     * load, so unboxing in the getters never meets null.
     */
    private Boolean tagArSupported;
    private String tagType;
    private String tagData;
    private Boolean arImageAvailable;
    /**
     * Holds at most one entry, the AR image checksum, because a tag has a single AR image here.
     */
    private ArrayList<String> arImageIds = new ArrayList<String>();
    private Uri arImage;
    private float arImageOriginX;
    private float arImageOriginY;
    private float arImageSizeX;
    private float arImageSizeY;
    private Boolean buttonListAvailable;
    /**
     * After a load, this equals the size of each of the seven button lists below, and
     * getArButtonListSize returns it.
     */
    private int buttonCount;
    /**
     * The seven button lists are parallel: entry i of each describes the same button, so index i
     * from 0 to buttonCount - 1 reads one button across all of them.
     */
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
     * A semaphore as lock do prevent errors in multithread environement.
     */
    private Semaphore lock = new Semaphore(1, true);

    @Override
    public void resetSession(Context context) {
        // The cache is cleared before the router session resets, so no getter can return data from
        // before the reset.
        reset();
        UCDBleamRouter.sharedInstance(context).resetSession();
    }

    @Override
    public void needBleamDescription(Context context, String ubCode, int timeoutInMilliSeconds) {
        // The cache is filled from what the router already stores, before this request is sent, so
        // data the request brings in shows only after a later loadTag.
        loadTag(context, ubCode);
        UCDBleamRouter.sharedInstance(context).requestBleam(context, ubCode, timeoutInMilliSeconds);
    }

    @Override
    public boolean needAndWaitQrCodeDescriptionOfTypeUrl(Context context, String urlToBeSearched) {
        // The router call waits for its answer before the tag is loaded, so the cache reflects
        // that answer; the boolean comes from the router whether or not a tag is then found.
        boolean result = UCDBleamRouter.sharedInstance(context).requestAndWaitQrCodeOfTypeUrl(context, urlToBeSearched);
        loadTag(context, urlToBeSearched);
        return result;
    }

    @Override
    public boolean needAndWaitQrCodeDescriptionOfTypeData(Context context, String dataToBeSearched) {
        boolean result = UCDBleamRouter.sharedInstance(context).requestAndWaitQrCodeOfTypeData(context, dataToBeSearched);
        loadTag(context, dataToBeSearched);
        return result;
    }

    @Override
    public boolean isTagSupported(Context context, String ubCode) {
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
        // Always null; the mode is not cached.
        return null;
    }

    @Override
    public boolean isArImageArrayAvailable(Context context, String ubCode) {
        return arImageAvailable;
    }

    @Override
    public ArrayList<String> getArImageIDArray(Context context, String ubTagID) {
        // Returns the live list itself, which the next loadTag clears and refills in place.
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
        // Always null; AR texts are not cached.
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
        // buttonIndex must be from 0 to getArButtonListSize() - 1; any other index makes the list
        // throw IndexOutOfBoundsException.
        return buttonPositionTypes.get(buttonIndex);
    }

    @Override
    public float getArButtonPositionOriginX(int buttonIndex, String ubTagID) {
        // The stored Float is unboxed to the float return value.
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
        return speechAvailable;
    }

    @Override
    public String getArSpeech(Context context, String ubTagID) {
        return speech;
    }

    @Override
    public boolean isArSoundAvailable(Context context, String ubTagID) {
        return soundAvailable;
    }

    @Override
    public Uri getArSound(Context context, String ubTagID) {
        return sound;
    }

    /**
     * Private constructor.
     */
    private ArTagCache() {
        // Reset data.
        reset();
    }

    /**
     * Get the instance of this class.
     * @return The instance of this class.
     */
    public static ArTagCache getInstance() {
        if (instance == null) {
            instance = new ArTagCache();
        }

        return instance;
    }

    /**
     * Reset cached data.
     */
    private void reset() {
        // Tag.
        tagSupported = false;
        tagArSupported = false;
        tagType = null;
        tagData = null;

        // AR image.
        arImageAvailable = false;
        // Lists are cleared in place rather than replaced, so a list already returned by
        // getArImageIDArray also becomes empty.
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
     * Load data of a tag in the cache.
     * @param context Context of the caller.
     * @param ubTagID Identifier of the AR code to be loaded in cache.
     */
    public void loadTag(Context context, String ubTagID) {
        // Lock before entering.
        try {
            // One permit means only one loadTag at a time can reset and refill the fields.
            lock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Without the permit nothing is loaded, and the interrupt is kept for the caller.
            Thread.currentThread().interrupt();
            return;
        }

        try {
            // Get the tag.
            UBCoreDBDaoTag tag = UCDBleamRouter.sharedInstance(context).readTag(ubTagID);

            // Remove all previous data of cache.
            reset();

            // Cache data.
            if (tag != null) { // Data found.
                // Cache AR image data.
                if (tag.getArImage() != null) { // AR is supported.
                    // Check if the AR image is available.
                    arImageAvailable = UCDFileStorage.sharedInstance(context).isArImageAvailable(context, tag.getArImage().getChecksum());

                    // Add image checksum to the array.
                    arImageIds.add(tag.getArImage().getChecksum());

                    // Get the displayed AR image.
                    arImage = UCDFileStorage.getArImage(context, tag.getArImage().getChecksum());

                    // Get AR image position.
                    arImageOriginX = tag.getArImage().getPosition().getOriginX();
                    arImageOriginY = tag.getArImage().getPosition().getOriginY();
                    arImageSizeX = tag.getArImage().getPosition().getSizeX();
                    arImageSizeY = tag.getArImage().getPosition().getSizeY();

                    // Get buttons informations.
                    List<UBCoreDBDaoButton> buttons = tag.getArImage().getButtonsAsList();
                    // The flag is set for any non-empty list, even if every button is then
                    // skipped. For example, with 3 buttons where one has no action, buttonCount
                    // becomes 2 and each list holds 2 entries (indices 0 and 1); if none had a
                    // position, the flag would be true with a count of 0.
                    if (buttons.size() > 0) { // Has buttons.
                        buttonListAvailable = true;
                        for (UBCoreDBDaoButton button : buttons) {
                            // Only buttons that have both a position and an action are added,
                            // which keeps the seven lists the same length as buttonCount.
                            if (button.getPosition() != null && button.getAction() != null) {
                                buttonCount++;
                                buttonPositionTypes.add(button.getPosition().getType());
                                buttonOriginXs.add(button.getPosition().getOriginX());
                                buttonOriginYs.add(button.getPosition().getOriginY());
                                buttonSizeXs.add(button.getPosition().getSizeX());
                                buttonSizeYs.add(button.getPosition().getSizeY());
                                buttonActionTypes.add(button.getAction().getType());
                                buttonActionData.add(button.getAction().getData());
                            }
                        }
                    }

                    // Get animation informations.
                    if (tag.getArImage().getAnimation() != null) { // Has animation.
                        // Sound.
                        if (tag.getArImage().getAnimation().getType().compareTo("SOUND") == 0) {
                            soundAvailable = true;
                            // The sound is cached as a file URI found by the animation's data
                            // checksum, while speech below keeps the animation's data text itself.
                            sound = UCDFileStorage.getSound(context, tag.getArImage().getAnimation().getDataChecksum());
                        // Speech.
                        } else if (tag.getArImage().getAnimation().getType().compareTo("SPEECH") == 0) {
                            speechAvailable = true;
                            speech = tag.getArImage().getAnimation().getData();
                        }
                    }

                    // Enable the AR support flag.
                    tagArSupported = true;
                }

                // Cache data.
                tagType = tag.getType();
                tagData = tag.getData();

                // Enable the tag support flag.
                tagSupported = true;
            }
        } finally {
            // Unlock after leaving, also when reading the tag threw.
            lock.release();
        }
    }

}
