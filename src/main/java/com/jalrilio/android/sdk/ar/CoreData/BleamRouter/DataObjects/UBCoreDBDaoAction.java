package com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An action is an action occurring when the user clicks on a button of the images displayed.
 */
@DatabaseTable( tableName = "Action" )
public class UBCoreDBDaoAction
{
    // The value of the attribute "type" of an action is "URL" to open a URL in the browser.
    public static final String TYPE_URL = "URL";
    // The value of the attribute "type" of an action is "URI" to open a touchable object.
    public static final String TYPE_URI = "URI";
    // The value of the attribute "type" of an action is "QRCODE_URL" to open a QR code.
    public static final String TYPE_QRCODE_URL = "QRCODE_URL";
    // The value of the attribute "type" of an action is "SPLASH" to open Splash view.
    public static final String TYPE_SPLASH = "SPLASH";
    // The value of the attribute "type" of an action is "PDF" to open a PDF document.
    public static final String TYPE_PDF = "PDF";
    // The value of the attribute "type" of an action is "TWITTER_ACCOUNT" to open Twitter with a specific account.
    public static final String TYPE_TWITTER_ACCOUNT = "TWITTER_ACCOUNT";
    // The value of the attribute "type" of an action is "FACEBOOK_PAGE" to open Facebook with a specific page.
    public static final String TYPE_FACEBOOK_PAGE = "FACEBOOK_PAGE";
    // The value of the attribute "type" of an action is "LINKEDIN_PROFILE" to open LinkedIn with a specific profile.
    public static final String TYPE_LINKEDIN_PROFILE = "LINKEDIN_PROFILE";
    // The value of the attribute "type" of an action is "CALL" to call a phone.
    public static final String TYPE_CALL = "CALL";
    // The value of the attribute "type" of an action is "SMS" to create a text message.
    public static final String TYPE_SMS = "SMS";
    // The value of the attribute "type" of an action is "EMAIL" to create an email.
    public static final String TYPE_EMAIL = "EMAIL";
    // The value of the attribute "type" of an action is "BLEAM_APP" to open another Bleam application.
    public static final String TYPE_BLEAM_APP = "BLEAM_APP";
    // The value of the attribute "type" of an action is "BLEAM_APP_VCARD" to download a VCard in an another Bleam application.
    public static final String TYPE_BLEAM_APP_VCARD = "BLEAM_APP_VCARD";
    // The value of the attribute "type" of an action is "SLIDESHOW" to open SlideShow view with slides.
    public static final String TYPE_SLIDESHOW = "SLIDESHOW";
    // The value of the attribute "type" of an action is "CUSTOM" for a custom action.
    public static final String TYPE_CUSTOM = "CUSTOM";
    // The value of the attribute "type" of an action is "EXIT" to exit the application.
    public static final String TYPE_EXIT = "EXIT";

    /**
     * Column names in the Action table. Query builders must use these constants so their filters
     * match the stored schema.
     */
    public static final String FIELD_TYPE = "type";
    /**
     * The action's data is stored in the "date" column, so a query on the data must filter on
     * FIELD_DATE.
     */
    public static final String FIELD_DATE = "date";

    // The id of the action in the DB.
    @DatabaseField( generatedId = true )
    private int id;

    // The data of the action (stored in the "date" column).
    @DatabaseField( columnName = FIELD_DATE, dataType = DataType.LONG_STRING )
    private String data;

    // The type of the action.
    @DatabaseField( columnName = FIELD_TYPE )
    private String type;

    /**
     * Returns the id of the action in the DB.
     *
     * @return The id of the action.
     */
    public int getId()
    {
        // The id is 0 (the int default) until the row is created. The ORM then fills in the
        // generated value.
        return this.id;
    }

    /**
     * Defines the id of the action in the DB.
     *
     * @param id The id of the action.
     */
    public void setId(final int id)
    {
        // Update, refresh and delete find the row by this id, so changing it points the object at
        // a different row.
        this.id = id;
    }

    /**
     * Returns the data of the action.
     *
     * @return The data of the action.
     */
    public String getData()
    {
        return this.data;
    }

    /**
     * Defines the data of the action.
     *
     * @param data The data of the action.
     */
    public void setData(final String data)
    {
        // Stored as LONG_STRING, so the value is not cut to the default string column width.
        this.data = data;
    }

    /**
     * Returns the type of the action.
     *
     * @return The type of the action.
     */
    public String getType()
    {
        return this.type;
    }

    /**
     * Defines the type of the action.
     *
     * @param type The type of the action.
     */
    public void setType(final String type)
    {
        // Any string is accepted. The TYPE_ constants above are the only named values, and nothing
        // here rejects others.
        this.type = type;
    }
}
