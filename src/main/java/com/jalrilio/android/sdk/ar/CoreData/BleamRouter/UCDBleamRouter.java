package com.jalrilio.android.sdk.ar.CoreData.BleamRouter;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoAction;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoAnimation;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoArImage;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoButton;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoCustomCategory;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoCustomCategoryTag;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoPosition;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoTag;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDtoCategory;
import com.jalrilio.android.sdk.ar.CoreData.FileStorage.UCDFileStorage;
import com.jalrilio.android.sdk.ar.LocationServices.ULSLocation;
import com.jalrilio.android.sdk.ar.httprequests.BleamHttpRequests;
import com.jalrilio.android.sdk.ar.tagcache.ArTagCache;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that links the local ORMLite tables, the file storage and the network requests for
 * Bleams. It announces creations and deletions with broadcast intents.
 */
public class UCDBleamRouter {

    /**
     * Intent called when a new Bleam has been created.
     */
    public static final String INTENT_ON_TAG_CREATED = "ON_TAG_CREATED";

    /**
     * Intent called when a Bleam has been deleted.
     */
    public static final String INTENT_ON_TAG_DELETED = "ON_TAG_DELETED";

    /**
     * Intent called when all Bleams has been deleted.
     */
    public static final String INTENT_ON_ALL_TAG_DELETED = "ON_ALL_TAG_DELETED";


    private static UCDBleamRouter mSharedInstance;
    private UCDBleamRouterHelper mHelper;
    /**
     * ubCodes requested since the last resetSession; requestBleam uses them to skip repeats.
     */
    private ArrayList<String> mDataBaseRequestArray;
    /**
     * Counts the resetSession calls; a startSyncLoadingBleam begun before the latest one discards
     * its result. Each load keeps its own session, so loads running side by side do not cancel
     * each other.
     */
    private volatile int mSyncLoadingSession;

    /** Get UCDBleamRouter singleton
     * @param context Any context
     * @return UCDBleamRouter singleton
     */
    public static UCDBleamRouter sharedInstance(Context context) {
        // Only the context passed on the first call reaches the helper; later arguments are
        // ignored.
        if (mSharedInstance == null) {
            mSharedInstance = new UCDBleamRouter(context);
        }
        return mSharedInstance;
    }

    private UCDBleamRouter(Context context) {
        mDataBaseRequestArray = new ArrayList<String>();
        mHelper = new UCDBleamRouterHelper(context);
        mSyncLoadingSession = 0;
    }

    /**
     * Reset current request session.
     */
    public void resetSession() {
        // startSyncLoadingBleam checks its session after the network call and again before
        // saving, so starting a new one here cancels the loads in progress.
        mSyncLoadingSession++;
        BleamHttpRequests.aborted = false;
        // Lets ubCodes requested earlier in this session be requested again.
        mDataBaseRequestArray.clear();
    }

    // ReadAndRequest requests for Bleam Url type.

    /**
     * Request a Bleam of Url type from network in a background thread, with a custom timeout.
     * If ubCode has already been requested in this session, this request will be ignored.
     *
     * @param context Any context.
     * @param ubCode Bleam ubCode id.
     * @param timeout Specify the network timeout.
     */
    public void requestBleam(final Context context, final String ubCode, int timeout) {

        // Check if ubCode is already asked in a request.
        boolean isContained = false;
        // The match is by prefix of the stored entry. With "AB12" stored, a request for "AB" is
        // ignored, while a request for "AB123" is not.
        for (String ubCodeString : mDataBaseRequestArray) {
            if (ubCodeString.startsWith(ubCode)) {
                isContained = true;
                break;
            }
        }

        // If not requested ...
        if (isContained == false) {
            // request it.
            mDataBaseRequestArray.add(ubCode);
            // The ubCode is recorded before the thread starts, so a repeat call during loading is
            // ignored. It stays recorded after a failed load until resetSession.
            threadRequestBleam(context, ubCode, timeout);
        }
    }

    /**
     * Store a Bleam of QrCode Url type in database and request it from network.
     * A new Bleam is created, or the one with the same url is updated.
     *
     * @param context Any context.
     * @param urlCodeUrl Url content of the QrCode.
     * @return always true.
     */
    public boolean requestAndWaitQrCodeOfTypeUrl(final Context context, final String urlCodeUrl) {
        List<UBCoreDBDaoTag> dataList = null;
        try {
            // The first QRCODE_URL tag with this exact url is reused, so scanning the same url
            // again updates that row instead of adding another.
            QueryBuilder<UBCoreDBDaoTag, Integer> builder = getHelper().getDaoTag().queryBuilder();
            Where<UBCoreDBDaoTag, Integer> where = builder.where();
            where.eq("type", "QRCODE_URL");
            where.and();
            where.eq("identifier", urlCodeUrl);
            PreparedQuery<UBCoreDBDaoTag> preparedQuery = builder.prepare();
            dataList = getHelper().getDaoTag().query(preparedQuery);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        if (dataList.isEmpty() == false)
            startAsyncLoadingQrCode(context, dataList.get(0), urlCodeUrl);
        else
            startAsyncLoadingQrCode(context, null, urlCodeUrl);
        return true;
    }

    /**
     * Request a Bleam of QrCode Data type from network.
     *
     * @param context Any context.
     * @param urlCodeData Data content of the QrCode.
     * @return always true.
     */
    public boolean requestAndWaitQrCodeOfTypeData(final Context context, final String urlCodeData) {

        startAsyncLoadingQrCodeOfTypeData(context, urlCodeData);
        return true;
    }

    // Read and delete requests for Bleam.

    /**
     * Read a Bleam entity from local database.
     * @param identifier Bleam's default identifier field for searching.
     * @return Bleam entity found with identifier parameter, null if none.
     */
    public UBCoreDBDaoTag readTag(String identifier) {

        List<UBCoreDBDaoTag> tagList = null;
        try {
            tagList = getHelper().getDaoTag().queryForEq("identifier", identifier);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first row with this identifier is returned.
        if (tagList.isEmpty() == false) {
            return tagList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Read all local Bleams sorted by date in ascendant order.
     * @return null if local data Bleam not available else return valid list.
     */
    public List<UBCoreDBDaoTag> readTagListSortedByDateASC() {
        return readTagList("date", true);
    }

    /**
     * Read all local Bleams sorted by date in descendant order.
     * @return null if local data Bleam not available else return valid list.
     */
    public List<UBCoreDBDaoTag> readTagListSortedByDateDESC() {
        return readTagList("date", false);
    }

    /**
     * Read all local Bleams sorted by title in ascendant order.
     * @return null if local data Bleam not available else return valid list.
     */
    public List<UBCoreDBDaoTag> readTagListSortedByTitleASC() {
        return readTagList("title", true);
    }

    /**
     * Read all local Bleams sorted by title in descendant order.
     * @return null if local data Bleam not available else return valid list.
     */
    public List<UBCoreDBDaoTag> readTagListSortedByTitleDESC() {
        return readTagList("title", false);
    }

    /**
     * Read all local Bleams sorted by a columnName in order.
     * @return null if local data Bleam not available else return valid list.
     */
    private List<UBCoreDBDaoTag> readTagList(String columnName, boolean ascending) {

        List<UBCoreDBDaoTag> result = null;
        try {
            QueryBuilder<UBCoreDBDaoTag, Integer> builder = getHelper().getDaoTag().queryBuilder();
            // columnName is passed straight to orderBy; the public readers use "date" and "title".
            builder.orderBy(columnName, ascending);
            PreparedQuery<UBCoreDBDaoTag> preparedQuery = builder.prepare();
            result = getHelper().getDaoTag().query(preparedQuery);
        } catch (SQLException e)      {
            e.printStackTrace();
        }

        // An empty table gives null, not an empty list, so callers of the sorted readers must
        // check for null.
        if (result.isEmpty() == false) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Read all AR image in local sharing same checksum.
     * @param checksum AR image checksum field.
     * @return null on database error.
     */
    private List<UBCoreDBDaoArImage> readArImageListWithSameChecksum(String checksum) {

        List<UBCoreDBDaoArImage> result = null;
        try {
            result = getHelper().getDaoArImage().queryForEq("checksum", checksum);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Read all animation audio in local sharing same checksum.
     * @param checksum Animation dataChecksum field.
     * @return null on database error.
     */
    private List<UBCoreDBDaoAnimation> readAnimationListWithSameChecksum(String checksum) {

        List<UBCoreDBDaoAnimation> result = null;
        try {
            result = getHelper().getDaoAnimation().queryForEq("dataChecksum", checksum);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Delete a Bleam from database.
     * @param context Any context.
     * @param identifier Bleam identifier.
     */
    public void deleteTag(Context context, String identifier) {

        List<UBCoreDBDaoTag> result = null;
        try {
            result = getHelper().getDaoTag().queryForEq("identifier", identifier);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Deletion order: files first, then the category links, then each button's action,
        // position and button row, then the animation, the AR image's position and the ArImage,
        // and finally the tag. Each step catches its own SQLException, so later steps still run
        // when one fails.
        if (result.isEmpty() == false) {

            UBCoreDBDaoTag tag = result.get(0);

            if (tag.getArImage() != null) {
                // The checksum lists act as reference counts for files shared between tags.
                List<UBCoreDBDaoArImage> arImageList = readArImageListWithSameChecksum(tag.getArImage().getChecksum());
                // The file is shared by every ArImage row with this checksum. Deleting it only
                // when a single row remains, this tag's own, keeps files that other tags still
                // use. The count must be taken before the ArImage row is deleted further down, or
                // it would read 0 and the file would never be removed.
                if (arImageList.size() == 1 && UCDFileStorage.sharedInstance(context).isArImageAvailable(context, tag.getArImage().getChecksum())) {
                    UCDFileStorage.deleteArImage(context, tag.getArImage().getChecksum());
                }

                if (tag.getArImage().getAnimation() != null) {
                    List<UBCoreDBDaoAnimation> animationList = readAnimationListWithSameChecksum(tag.getArImage().getAnimation().getDataChecksum());
                    if (animationList.size() == 1 && UCDFileStorage.sharedInstance(context).isSoundAvailable(context, tag.getArImage().getAnimation().getDataChecksum())) {
                        UCDFileStorage.deleteSound(context, tag.getArImage().getAnimation().getDataChecksum());
                    }
                }
            }

            // The icon file is keyed by tag identifier, not by checksum.
            UCDFileStorage.deleteIcon(context, tag.getIdentifier());

            try {
                // Link rows are removed by tag identifier so no custom category still points at
                // the deleted tag.
                List<UBCoreDBDaoCustomCategoryTag> dataList = getHelper().getDaoCustomCategoryTag().queryForEq("tagIdentifier", tag.getIdentifier());
                getHelper().getDaoCustomCategoryTag().delete(dataList);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (tag.getArImage() != null) {
                for(UBCoreDBDaoButton button : tag.getArImage().getButtonsAsList()) {
                    try {
                        getHelper().getDaoAction().delete(button.getAction());
                        getHelper().getDaoPosition().delete(button.getPosition());
                        getHelper().getDaoButton().delete(button);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                if (tag.getArImage().getAnimation() != null) {
                    try {
                        getHelper().getDaoAnimation().delete(tag.getArImage().getAnimation());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    getHelper().getDaoPosition().delete(tag.getArImage().getPosition());
                    getHelper().getDaoArImage().delete(tag.getArImage());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            try {
                getHelper().getDaoTag().delete(tag);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Sent only when a tag with this identifier was found, even if some of the row deletes
            // failed.
            context.sendBroadcast(new Intent(INTENT_ON_TAG_DELETED));
        }
        printDBStatus();
    }

    /**
     * Delete all Bleam in the database.
     */
    public void deleteAllTag(Context context) {

        List<UBCoreDBDaoTag> result = null;
        try {
            result = getHelper().getDaoTag().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (result.isEmpty() == false) {

            for(UBCoreDBDaoTag tag : result) {

                if (tag.getArImage() != null) {

                    // No reference counting here, since every tag is being deleted. The existence
                    // check matters because several tags may share a checksum and the first one
                    // already removed the file.
                    if (UCDFileStorage.sharedInstance(context).isArImageAvailable(context, tag.getArImage().getChecksum())) {
                        UCDFileStorage.deleteArImage(context, tag.getArImage().getChecksum());
                    }

                    if (tag.getArImage().getAnimation() != null) {
                        if (UCDFileStorage.sharedInstance(context).isSoundAvailable(context, tag.getArImage().getAnimation().getDataChecksum())) {
                            UCDFileStorage.deleteSound(context, tag.getArImage().getAnimation().getDataChecksum());
                        }
                    }
                }

                UCDFileStorage.deleteIcon(context, tag.getIdentifier());

                try {
                    List<UBCoreDBDaoCustomCategoryTag> dataList = getHelper().getDaoCustomCategoryTag().queryForEq("tagIdentifier", tag.getIdentifier());
                    getHelper().getDaoCustomCategoryTag().delete(dataList);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (tag.getArImage() != null) {
                    for(UBCoreDBDaoButton button : tag.getArImage().getButtonsAsList()) {
                        try {
                            getHelper().getDaoAction().delete(button.getAction());
                            getHelper().getDaoPosition().delete(button.getPosition());
                            getHelper().getDaoButton().delete(button);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    if (tag.getArImage().getAnimation() != null) {
                        try {
                            getHelper().getDaoAnimation().delete(tag.getArImage().getAnimation());
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        getHelper().getDaoPosition().delete(tag.getArImage().getPosition());
                        getHelper().getDaoArImage().delete(tag.getArImage());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    getHelper().getDaoTag().delete(tag);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            // Sent once after the whole loop, and only if the table held at least one tag.
            context.sendBroadcast(new Intent(INTENT_ON_ALL_TAG_DELETED));
        }
        printDBStatus();
    }

    /**
     * Create a customCategory or update a custom category with same identifier just updating custom category's name.
     * dtoCustomCategory.id has to be set to update a custom category.
     * @param dtoCustomCategory DTO custom category with name.
     */
    public void createOrUpdateCustomCategory(UBCoreDBDtoCategory dtoCustomCategory) {
        // A null DTO, a null name or an empty name writes nothing.
        if (dtoCustomCategory == null || dtoCustomCategory.getName() == null || dtoCustomCategory.getName().length() <= 0) {
            printDBStatus();
            return;
        }

        UBCoreDBDaoCustomCategory dbCustomCategory = null;
        try {
            // The DTO id selects the row. When no row has that id, a new category is created.
            dbCustomCategory = getHelper().getDaoCustomCategory().queryForId(dtoCustomCategory.getId());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (dbCustomCategory == null) {
            // New customCategory.
            dbCustomCategory = new UBCoreDBDaoCustomCategory();
            dbCustomCategory.setName(dtoCustomCategory.getName());
            try {
                getHelper().getDaoCustomCategory().createOrUpdate(dbCustomCategory);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The generated id is copied back so the caller can pass the same DTO later to rename
            // it.
            dtoCustomCategory.setId(dbCustomCategory.getId());
        } else {
            // Update existing customCategory.
            dbCustomCategory.setName(dtoCustomCategory.getName());
            try {
                getHelper().getDaoCustomCategory().update(dbCustomCategory);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        printDBStatus();
    }

    /**
     * Read all custom category list.
     * @return list of all custom category.
     */
    public List<UBCoreDBDaoCustomCategory> readCustomCategoryList() {

        List<UBCoreDBDaoCustomCategory> customCategoryList = null;
        try {
            customCategoryList = getHelper().getDaoCustomCategory().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Never returns null: an empty table or a database error gives an empty list.
        if (customCategoryList != null && customCategoryList.isEmpty() == false) {
            return customCategoryList;
        }

        return new ArrayList<UBCoreDBDaoCustomCategory>();
    }

    /**
     * Based on a tag identifier, read all his linked custom category list.
     * @param tagIdentifier Tag identifier.
     * @return null on database error.
     */
    public List<Integer> readCustomCategoryIdListFromTag(String tagIdentifier) {

        List<UBCoreDBDaoCustomCategoryTag> customCategoryTagList = null;
        try {
            customCategoryTagList = getHelper().getDaoCustomCategoryTag().queryForEq("tagIdentifier", tagIdentifier);
        } catch(SQLException e) {
            e.printStackTrace();
        }

        // Null only when the query failed; a tag without links gives an empty list.
        List<Integer> customCategoryIdList = null;
        if (customCategoryTagList != null) {
            customCategoryIdList = new ArrayList<Integer>();
            for (UBCoreDBDaoCustomCategoryTag customCategoryTag : customCategoryTagList) {
                customCategoryIdList.add(customCategoryTag.getCustomCategoryId());
            }
        }
        return customCategoryIdList;
    }

    /**
     * Delete a custom category from his id identifier and all link with tagCustomCategory entity.
     * @param customCategoryIdentifier Custom category's Id identifier.
     */
    public void deleteCustomCategory(int customCategoryIdentifier) {

        try {
            // The links are removed in a separate try, so they are deleted even when deleting the
            // category failed.
            getHelper().getDaoCustomCategory().deleteById(customCategoryIdentifier);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            List<UBCoreDBDaoCustomCategoryTag> dataList = getHelper().getDaoCustomCategoryTag().queryForEq("customCategoryId", customCategoryIdentifier);
            getHelper().getDaoCustomCategoryTag().delete(dataList);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        printDBStatus();
    }


    /**
     * Create a link between a Bleam with identifier and a custom category with identifier.
     * @param tagIdentifier Bleam identifier.
     * @param customCategoryId Custom category id.
     */
    public void createCustomCategoryTag(String tagIdentifier, int customCategoryId) {

        List<UBCoreDBDaoCustomCategoryTag> dataList = null;
        try {
            QueryBuilder<UBCoreDBDaoCustomCategoryTag, Integer> builder = getHelper().getDaoCustomCategoryTag().queryBuilder();
            Where<UBCoreDBDaoCustomCategoryTag, Integer> where = builder.where();
            where.eq("tagIdentifier", tagIdentifier);
            where.and();
            where.eq("customCategoryId", customCategoryId);
            PreparedQuery<UBCoreDBDaoCustomCategoryTag> preparedQuery = builder.prepare();
            dataList = getHelper().getDaoCustomCategoryTag().query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        UBCoreDBDaoCustomCategoryTag dataObject = null;
        // A link is created only when none exists for this tag and category pair, so each pair
        // appears once.
        if (dataList.isEmpty()) { // Create new customCategoryTag
            dataObject = new UBCoreDBDaoCustomCategoryTag();
            dataObject.setTagIdentifier(tagIdentifier);
            dataObject.setCustomCategoryId(customCategoryId);
        }

        if (dataObject != null) {
            try {
                getHelper().getDaoCustomCategoryTag().createOrUpdate(dataObject);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        printDBStatus();
    }

    /**
     * Delete a link between a tag and a custom category.
     * @param tagIdentifier Bleam identifier.
     * @param customCategoryId Custom category id.
     */
    public void deleteCustomCategoryTag(String tagIdentifier, int customCategoryId) {

        List<UBCoreDBDaoCustomCategoryTag> dataList = null;
        try {
            QueryBuilder<UBCoreDBDaoCustomCategoryTag, Integer> builder = getHelper().getDaoCustomCategoryTag().queryBuilder();
            Where<UBCoreDBDaoCustomCategoryTag, Integer> where = builder.where();
            where.eq("tagIdentifier", tagIdentifier);
            where.and();
            where.eq("customCategoryId", customCategoryId);
            PreparedQuery<UBCoreDBDaoCustomCategoryTag> preparedQuery = builder.prepare();
            dataList = getHelper().getDaoCustomCategoryTag().query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Only the first matching link is deleted.
        if (dataList.isEmpty() == false) { // Delete customCategoryTag
           try {
               getHelper().getDaoCustomCategoryTag().delete(dataList.get(0));
           } catch (SQLException e) {
               e.printStackTrace();
           }
        }

        printDBStatus();
    }

    // Internal requests for Bleam.

    /**
     * Read CategoryId list for default category scope.
     * @return a list containing default category identifiers : URL, QRCODE_URL, FACEBOOK_PAGE, TWITTER_ACCOUNT, VCARD
     */
    public List<Integer> getDefaultCategoryIdList() {
        // The list order is not id order: 1, 4, 2, 3, 5. The ids must match those returned by
        // getDefaultCategoryIdFromTagType.
        List<Integer> defaultCategoryIdList  = new ArrayList<Integer>();
        defaultCategoryIdList.add(UCDBleamRouterConfig.DEFAULT_CATEGORY_URL);
        defaultCategoryIdList.add(UCDBleamRouterConfig.DEFAULT_CATEGORY_QRCODE);
        defaultCategoryIdList.add(UCDBleamRouterConfig.DEFAULT_CATEGORY_FACEBOOK);
        defaultCategoryIdList.add(UCDBleamRouterConfig.DEFAULT_CATEGORY_TWITTER);
        defaultCategoryIdList.add(UCDBleamRouterConfig.DEFAULT_CATEGORY_CONTACT); // VCARD
        return defaultCategoryIdList;
    }

    /**
     * Read the default category identifier (URL, VCARD, FACEBOOK_PAGE, TWITTER_ACCOUNT, QRCODE_URL) from a type.
     * @param type A Bleam type : URL, BLEAM_APP, BLEAM_APP_VCARD, FACEBOOK_PAGE, TWITTER_ACCOUNT, QRCODE_URL
     * @return default category : URL, VCARD, FACEBOOK_PAGE, TWITTER_ACCOUNT, QRCODE_URL
     */
    public int getDefaultCategoryIdFromTagType(String type) {
        // Matching ignores case, and any unknown type falls back to the URL category. type must
        // not be null.
        int defaultCategoryId = UCDBleamRouterConfig.DEFAULT_CATEGORY_URL;
        if (type.equalsIgnoreCase("URL") || type.equalsIgnoreCase("BLEAM_APP")) {
            defaultCategoryId = UCDBleamRouterConfig.DEFAULT_CATEGORY_URL;
        }
        else if (type.equalsIgnoreCase("BLEAM_APP_VCARD")) {
            defaultCategoryId = UCDBleamRouterConfig.DEFAULT_CATEGORY_CONTACT;
        }
        else if (type.equalsIgnoreCase("FACEBOOK_PAGE")) {
            defaultCategoryId = UCDBleamRouterConfig.DEFAULT_CATEGORY_FACEBOOK;
        }
        else if (type.equalsIgnoreCase("TWITTER_ACCOUNT")) {
            defaultCategoryId = UCDBleamRouterConfig.DEFAULT_CATEGORY_TWITTER;
        }
        else if (type.equalsIgnoreCase("QRCODE_URL")) {
            defaultCategoryId = UCDBleamRouterConfig.DEFAULT_CATEGORY_QRCODE;
        }
        return defaultCategoryId;
    }

    /**
     * Create a Bleam in local database, with network parsed data.
     * @param context any context.
     * @param dataObject full DBTag to be updated
     * @param identifier Bleam's default identifier field for searching.
     * @param timeout network timeout.
     * @return full DbTag finished synchronization.
     */
    private UBCoreDBDaoTag startSyncLoadingBleam(Context context, UBCoreDBDaoTag dataObject, String identifier, int timeout) {
        // Runs on the calling thread and blocks on the network and on file downloads. It fetches
        // the Bleam JSON and downloads the AR image and sound when they are not already cached. It
        // then decides which old files this tag alone still uses, copies the response into
        // dataObject, rebuilds the buttons, stores everything and broadcasts
        // INTENT_ON_TAG_CREATED. It returns null only when dataObject was null and the response
        // was rejected.
        JSONObject jsonArImage = null;
        JSONObject jsonAnimation = null;

        JSONObject jData = null;
        boolean deletePreviousArImage = false;
        boolean deletePreviousAnimation = false;
        String prevArImageChecksum = null;
        String prevArImageAnimationChecksum = null;

        // Request Bleam data from network.
        final int session = mSyncLoadingSession;
        jData = BleamHttpRequests.requestBleam(context, identifier, timeout);
        // A response counts only if loading was not cancelled, the body is non-null and non-empty,
        // and its ubCode starts with the requested identifier. This is the same prefix rule as
        // requestBleam: a request for "AB" accepts a response whose ubCode is "AB12".
        boolean success = session == mSyncLoadingSession && jData != null && jData.optString("ubCode").startsWith(identifier) && jData.length() > 0;

        // Cancel update.
        if (session != mSyncLoadingSession || success == false) {
            // With jData null, every download and copy step below is skipped. An existing
            // dataObject is still re-dated, re-located and saved if its session is still current;
            // with a null dataObject the method returns null.
            jData = null;
        }

        // For image.
        String arImageChecksum = null;
        boolean arImageDownloaded = false;
        if (jData != null) {

            if (jData.has("arImage")) {
                jsonArImage = jData.optJSONObject("arImage");

                // Download an AR image.
                if (jsonArImage.has("urlImageChecksum") && jsonArImage.has("url") && UCDFileStorage.sharedInstance(context).isArImageAvailable(context, jsonArImage.optString("urlImageChecksum")) == false) {
                    try {
                        arImageChecksum = jsonArImage.optString("urlImageChecksum");
                        // The flag is set before the download call, so it stays true even when the
                        // download throws IOException.
                        arImageDownloaded = true;
                        UCDFileStorage.requestAndWaitArImage(context, arImageChecksum, jsonArImage.optString("url"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        deletePreviousArImage = false;
        prevArImageChecksum = null;
        // The old image file is considered for removal only when a new file was downloaded for
        // this tag and its checksum differs from the stored one.
        if (jData != null && arImageDownloaded && dataObject != null && dataObject.getArImage() != null && dataObject.getArImage().getChecksum() != null) {
            if (dataObject.getArImage().getChecksum().compareTo(arImageChecksum) != 0) {
                List<UBCoreDBDaoArImage> dbArImageList = readArImageListWithSameChecksum(dataObject.getArImage().getChecksum());
                // Exactly one row using the old checksum means this tag is its last user. With two
                // rows the file is kept for the other tag. The deletion itself waits until the new
                // fields have been copied.
                if (dbArImageList.size() == 1) {
                    prevArImageChecksum = dataObject.getArImage().getChecksum();
                    deletePreviousArImage = true;
                }
            }
        }

        // For animation sound.
        String animationChecksum = null;
        boolean animationDownloaded = false;
        if (jData != null) {

            if (jData.has("arImage")) {
                jsonArImage = jData.optJSONObject("arImage");
                if (jsonArImage.has("animation")) {
                    jsonAnimation = jsonArImage.optJSONObject("animation");

                    // Download an animation sound.
                    if (jsonAnimation.has("type") && jsonAnimation.has("data") && jsonAnimation.has("dataChecksum") && jsonAnimation.optString("type").compareTo("SOUND") == 0 && UCDFileStorage.sharedInstance(context).isSoundAvailable(context, jsonAnimation.optString("dataChecksum")) == false) {
                        try {
                            animationChecksum = jsonAnimation.optString("dataChecksum");
                            animationDownloaded = true;
                            UCDFileStorage.requestAndWaitSound(context, animationChecksum, jsonAnimation.optString("data"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        deletePreviousAnimation = false;
        prevArImageAnimationChecksum = null;
        // The same last-user rule applies to the previous sound file: it is removed only when a
        // new sound was downloaded and the old checksum has a single row.
        if (jData != null && animationDownloaded && dataObject != null && dataObject.getArImage() != null && dataObject.getArImage().getAnimation() != null && dataObject.getArImage().getAnimation().getDataChecksum() != null) {
            if (dataObject.getArImage().getAnimation().getDataChecksum().compareTo(animationChecksum) != 0) {
                List<UBCoreDBDaoAnimation> dbArImageAnimationList = readAnimationListWithSameChecksum(dataObject.getArImage().getAnimation().getDataChecksum());
                if (dbArImageAnimationList.size() == 1) {
                    prevArImageAnimationChecksum = dataObject.getArImage().getAnimation().getDataChecksum();
                    deletePreviousAnimation = true;
                }
            }
        }

        if (jData != null) {
            if (dataObject == null) {
                dataObject = new UBCoreDBDaoTag();
            }
            // The identifier becomes the ubCode from the response, which may be longer than the
            // prefix that was requested.
            dataObject.setIdentifier(jData.optString("ubCode"));
            dataObject.setTitle(jData.optString("title"));
            if (jData.has("description")) {
                dataObject.setInformation(jData.optString("description"));
            }
            else {
                dataObject.setInformation("");
            }
            dataObject.setIconUrl(jData.optString("iconUrl"));
            dataObject.setShareable(jData.optBoolean("shareable"));
            dataObject.setType(jData.optString("type"));
            dataObject.setData(jData.optString("data"));

            if (jData.has("arImage")) {

                // Existing ArImage and Position objects are reused so their row ids stay the same
                // for the update calls further down.
                if (dataObject.getArImage() == null) {
                    dataObject.setArImage(new UBCoreDBDaoArImage());
                }
                dataObject.getArImage().setUrl(jsonArImage.optString("url"));
                dataObject.getArImage().setChecksum(jsonArImage.optString("urlImageChecksum"));

                // A response with an arImage is expected to carry a position object and a buttons
                // array; both are dereferenced without a null check.
                JSONObject jsonPosition = jsonArImage.optJSONObject("position");
                if (dataObject.getArImage().getPosition() == null) {
                    dataObject.getArImage().setPosition(new UBCoreDBDaoPosition());
                }
                dataObject.getArImage().getPosition().setType(jsonPosition.optString("type"));
                // JSONObject.optDouble returns NaN for a missing key, so an absent coordinate is
                // stored as Float.NaN rather than 0.
                dataObject.getArImage().getPosition().setOriginX((float)jsonPosition.optDouble("originX"));
                dataObject.getArImage().getPosition().setOriginY((float)jsonPosition.optDouble("originY"));
                dataObject.getArImage().getPosition().setSizeX((float)jsonPosition.optDouble("sizeX"));
                dataObject.getArImage().getPosition().setSizeY((float)jsonPosition.optDouble("sizeY"));

                JSONArray jsonButtons = jsonArImage.optJSONArray("buttons");
                // The response buttons fully replace the stored ones. A fresh collection is taken
                // from the DAO when none exists; otherwise each old button is deleted together
                // with its action and position, and the collection is cleared.
                ForeignCollection<UBCoreDBDaoButton> buttonList = dataObject.getArImage().getButtonsAsFC();
                if (buttonList == null) {
                    try {
                        buttonList = getHelper().getDaoArImage().getEmptyForeignCollection("buttons");
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    dataObject.getArImage().setButtonsAsFC(buttonList);
                }
                else {

                    // delete action and position tables.
                    for(UBCoreDBDaoButton button : dataObject.getArImage().getButtonsAsList()) {
                        // Each button has its own try, so a failure on one button does not stop
                        // the others. Within a button, a failure on the action skips deleting its
                        // position and the button row.
                        try {
                            getHelper().getDaoAction().delete(button.getAction());
                            getHelper().getDaoPosition().delete(button.getPosition());
                            getHelper().getDaoButton().delete(button);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    buttonList.clear();
                }

                for (int i = 0; i < jsonButtons.length(); i++) {

                    JSONObject jsonButton = null;
                    try {
                        jsonButton = jsonButtons.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    UBCoreDBDaoButton button = new UBCoreDBDaoButton();
                    // The button is linked to its ArImage before it is added, so the foreign key
                    // is set.
                    button.setArImage(dataObject.getArImage());

                    JSONObject jsonAction = null;
                    try {
                        jsonAction = jsonButton.getJSONObject("action");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A new button never has an action or position yet, so new ones are created
                    // for every button.
                    if (button.getAction() == null) {
                        button.setAction(new UBCoreDBDaoAction());
                    }
                    button.getAction().setType(jsonAction.optString("type"));
                    button.getAction().setData(jsonAction.optString("data"));

                    JSONObject jsonPositionButton = null;
                    try {
                        jsonPositionButton = jsonButton.getJSONObject("position");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (button.getPosition() == null) {
                        button.setPosition(new UBCoreDBDaoPosition());
                    }
                    button.getPosition().setType(jsonPositionButton.optString("type"));
                    button.getPosition().setOriginX((float)jsonPositionButton.optDouble("originX"));
                    button.getPosition().setOriginY((float)jsonPositionButton.optDouble("originY"));
                    button.getPosition().setSizeX((float)jsonPositionButton.optDouble("sizeX"));
                    button.getPosition().setSizeY((float)jsonPositionButton.optDouble("sizeY"));

                    buttonList.add(button);
                }

                if (jsonArImage.has("animation")) {
                    if (dataObject.getArImage().getAnimation() == null) {
                        dataObject.getArImage().setAnimation(new UBCoreDBDaoAnimation());
                    }
                    dataObject.getArImage().getAnimation().setType(jsonAnimation.optString("type"));
                    dataObject.getArImage().getAnimation().setData(jsonAnimation.optString("data"));
                    dataObject.getArImage().getAnimation().setDataChecksum(jsonAnimation.optString("dataChecksum"));
                }
            }
            else {
                // A response without an arImage drops the local one: its row is deleted and the
                // reference cleared.
                if (dataObject.getArImage() != null) {
                    try {
                        getHelper().getDaoArImage().delete(dataObject.getArImage());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                dataObject.setArImage(null);
            }

            // Old files are removed only after the new values were copied, and only under the
            // last-user rule checked above.
            if (deletePreviousArImage) {
                UCDFileStorage.deleteArImage(context, prevArImageChecksum);
            }
            if (deletePreviousAnimation) {
                UCDFileStorage.deleteSound(context, prevArImageAnimationChecksum);
            }

            // The icon is requested on every accepted load, stored under the tag identifier.
            UCDFileStorage.requestIcon(context, dataObject.getIdentifier(), dataObject.getIconUrl());
        }

        // The session is read again: a resetSession during the downloads cancels the save. The
        // date records this load, and the GPS fields fall back to 0.0 when no location is known.
        if (session == mSyncLoadingSession && dataObject != null) {
            dataObject.setDate(new Date());
            if (ULSLocation.sharedInstance(context).getLocation() != null) {
                dataObject.setGpsAvailable(true);
                dataObject.setGpsLatitude(ULSLocation.getGpsLatitude(context));
                dataObject.setGpsLongitude(ULSLocation.getGpsLongitude(context));
                dataObject.setGpsHA(ULSLocation.getGpsHA(context));
            } else {
                dataObject.setGpsAvailable(false);
                dataObject.setGpsLatitude(0.0);
                dataObject.setGpsLongitude(0.0);
                dataObject.setGpsHA(0.0);
            }
            dataObject.setDefaultCategory(getDefaultCategoryIdFromTagType(dataObject.getType()));
            printDBTag(dataObject);
        }

        // The animation is written before the ArImage, and the ArImage before the tag. The
        // broadcast is sent even if one of these writes threw, because the exception is caught.
        if (session == mSyncLoadingSession && dataObject != null) {
            try {
                if (dataObject.getArImage() != null) {
                    if (dataObject.getArImage().getAnimation() != null) {
                        getHelper().getDaoAnimation().createOrUpdate(dataObject.getArImage().getAnimation());
                    }
                    getHelper().getDaoPosition().update(dataObject.getArImage().getPosition());
                    getHelper().getDaoArImage().update(dataObject.getArImage());
                }

                getHelper().getDaoTag().createOrUpdate(dataObject);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            context.sendBroadcast(new Intent(INTENT_ON_TAG_CREATED));
        }

        printDBStatus();
        return dataObject;
    }

    /**
     * Create or update a QrCode url Bleam in local database, then request it from network.
     * @param context any context.
     * @param dataObject Bleam already stored with the same url, or null to create a new one.
     * @param url url content of the QrCode.
     */
    private void startAsyncLoadingQrCode(Context context, UBCoreDBDaoTag dataObject, String url) {

        // A QR url Bleam is stored right away from the url alone, before any network reply.
        // Identifier, title, information and data all hold the url.
        if (dataObject == null) {
            dataObject = new UBCoreDBDaoTag();
        }

        dataObject.setIdentifier(url);
        dataObject.setTitle(url);
        dataObject.setInformation(url);
        dataObject.setIconUrl("");
        dataObject.setShareable(false);
        dataObject.setType("QRCODE_URL");
        dataObject.setData(url);
        // A QR url Bleam carries no AR image, so any reference is dropped.
        dataObject.setArImage(null);

        dataObject.setDate(new Date());
        if (ULSLocation.sharedInstance(context).getLocation() != null) {
            dataObject.setGpsAvailable(true);
            dataObject.setGpsLatitude(ULSLocation.getGpsLatitude(context));
            dataObject.setGpsLongitude(ULSLocation.getGpsLongitude(context));
            dataObject.setGpsHA(ULSLocation.getGpsHA(context));
        } else {
            dataObject.setGpsAvailable(false);
            dataObject.setGpsLatitude(0.0);
            dataObject.setGpsLongitude(0.0);
            dataObject.setGpsHA(0.0);
        }

        dataObject.setDefaultCategory(getDefaultCategoryIdFromTagType( dataObject.getType()));

        if (dataObject != null) {
            try {
                getHelper().getDaoTag().createOrUpdate(dataObject);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            context.sendBroadcast(new Intent(INTENT_ON_TAG_CREATED));
        }

        // The request runs after the local save; its reply is not read here.
        BleamHttpRequests.requestQrCode(context, url);
        printDBStatus();
    }

    /**
     * Request a QR Code of Data Type from network.
     * @param context  any context
     * @param urlCodeData : data from the content of a DataQrcode
     */
    private void startAsyncLoadingQrCodeOfTypeData(Context context, String urlCodeData) {
        BleamHttpRequests.requestQrCode(context, urlCodeData);
    }

    /**
     * Load a Bleam from network into local database in a background thread.
     * @param context any context.
     * @param ubCode Bleam identifier.
     * @param httpTimeout network timeout.
     */
    private void threadRequestBleam(final Context context, final String ubCode, final int httpTimeout) {

        // Performing this request in background.
        Thread thread = new Thread(new Runnable() {
            // Background priority keeps the UI thread responsive while the request and downloads
            // run.
            @Override
            public void run() {

                // Set Low priority to allow UI
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                // Finding Bleam in database with tagIdentifier
                List<UBCoreDBDaoTag> dataList = null;
                try {
                    dataList = getHelper().getDaoTag().queryForEq("identifier", ubCode);
                } catch (SQLException e)
                {
                    e.printStackTrace();
                }

                // An existing row is passed so its ids are reused and its old files can be checked
                // against the new checksums.
                if (dataList.isEmpty() == false)
                    startSyncLoadingBleam(context, dataList.get(0), ubCode, httpTimeout);
                else
                    startSyncLoadingBleam(context, null, ubCode, httpTimeout);

                // The tag cache is loaded after the sync load returns, whether or not the load was
                // accepted.
                ArTagCache.getInstance().loadTag(context, ubCode);
            }
        });

        // Run this thread.
        thread.start();
    }

    // Debug descriptions.

    /** Build debug descriptions of a tag.
     * @param tag UBCoreDBDaoTag to describe
     */
    private void printDBTag(UBCoreDBDaoTag tag)
    {
        // tag.getDate() must be set before this is called; startSyncLoadingBleam sets it just
        // before.
        String strResult = new StringBuilder("DB_TAG - identifier: ").append(tag.getIdentifier()).toString();
        strResult = new StringBuilder("DB_TAG - date: ").append(tag.getDate().toString()).toString();
        strResult = new StringBuilder("DB_TAG - title: ").append(tag.getTitle()).toString();
        strResult = new StringBuilder("DB_TAG - description: ").append(tag.getInformation()).toString();
        strResult = new StringBuilder("DB_TAG - shareable: ").append(tag.isShareable()).toString();
        strResult = new StringBuilder("DB_TAG - iconUrl: ").append(tag.getIconUrl()).toString();

        strResult = new StringBuilder("DB_TAG - type: ").append(tag.getType()).toString();
        strResult = new StringBuilder("DB_TAG - data: ").append(tag.getData()).toString();

        strResult = new StringBuilder("DB_TAG - gpsAvailable: ").append(tag.isGpsAvailable()).toString();
        strResult = new StringBuilder("DB_TAG - gpsLatitude: ").append(tag.getGpsLatitude()).toString();
        strResult = new StringBuilder("DB_TAG - gpsLongitude: ").append(tag.getGpsLongitude()).toString();
        strResult = new StringBuilder("DB_TAG - gpsHA: ").append(tag.getGpsHA()).toString();
        strResult = new StringBuilder("DB_TAG - defaultCategory: ").append(tag.getDefaultCategory()).toString();

        if (tag.getArImage() != null)
        {
            strResult = new StringBuilder("DB_TAG - arImage.url: ").append(tag.getArImage().getUrl()).toString();
            strResult = new StringBuilder("DB_TAG - arImage.checksum: ").append(tag.getArImage().getChecksum()).toString();

            if (tag.getArImage().getAnimation() != null)
            {
                strResult = new StringBuilder("DB_TAG - animation.url: ").append(tag.getArImage().getAnimation().getType()).toString();
                strResult = new StringBuilder("DB_TAG - animation.data: ").append(tag.getArImage().getAnimation().getData()).toString();
                strResult = new StringBuilder("DB_TAG - animation.dataChecksum: ").append(tag.getArImage().getAnimation().getDataChecksum()).toString();
            }
        }
    }

    /** Build row count descriptions of the DB tables.
     */
    private void printDBStatus()
    {
        try
        {
            // Each call runs one count query per table, eight in all, and every write method calls
            // it.
            String strRowNumber = new StringBuilder("DB_TABLE: TAG size=").append(getHelper().getDaoTag().countOf()).toString();
            strRowNumber = new StringBuilder("DB_TABLE: AR_IMAGE size=").append(getHelper().getDaoArImage().countOf()).toString();
            strRowNumber = new StringBuilder("DB_TABLE: BUTTON size=").append(getHelper().getDaoButton().countOf()).toString();
            strRowNumber = new StringBuilder("DB_TABLE: ACTION size=").append(getHelper().getDaoAction().countOf()).toString();
            strRowNumber = new StringBuilder("DB_TABLE: POSITION size=").append(getHelper().getDaoPosition().countOf()).toString();
            strRowNumber = new StringBuilder("DB_TABLE: CUSTOM_CATEGORY size=").append(getHelper().getDaoCustomCategory().countOf()).toString();
            strRowNumber = new StringBuilder("DB_TABLE: CUSTOM_CATEGORY_TAG size=").append(getHelper().getDaoCustomCategoryTag().countOf()).toString();
            strRowNumber = new StringBuilder("DB_TABLE: ANIMATION size=").append(getHelper().getDaoAnimation().countOf()).toString();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get UCDBleamRouterHelper
     * @return the database helper.
     */
    private UCDBleamRouterHelper getHelper() {
        return mHelper;
    }
}
