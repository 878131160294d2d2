package com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The tag is an identifiable bit of information.
 */
@DatabaseTable( tableName = "Tag" )
public class UBCoreDBDaoTag
{
    // The value of the attribute "type" of a tag is "URL" to display a URL.
    public static final String TYPE_URL = "URL";
    // The value of the attribute "type" of a tag is "QRCODE_URL" to display a QR code.
    public static final String TYPE_QRCODE_URL = "QRCODE_URL";
    // The value of the attribute "type" of a tag is "TWITTER_ACCOUNT" to open Twitter with a specific account.
    public static final String TYPE_TWITTER_ACCOUNT = "TWITTER_ACCOUNT";
    // The value of the attribute "type" of a tag is "FACEBOOK_PAGE" to open Facebook with a specific page.
    public static final String TYPE_FACEBOOK_PAGE = "FACEBOOK_PAGE";
    // The value of the attribute "type" of a tag is "BLEAM_APP" to open another Bleam application.
    public static final String TYPE_BLEAM_APP = "BLEAM_APP";
    // The value of the attribute "type" of a tag is "BLEAM_APP_VCARD" to download a VCard in an another Bleam application.
    public static final String TYPE_BLEAM_APP_VCARD = "BLEAM_APP_VCARD";

    /**
     * Column names in the Tag table. Queries must use these strings to match the stored schema.
     */
    public static final String FIELD_IDENTIFIER = "identifier";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_DATA = "data";
    public static final String FIELD_ICON_URL = "iconUrl";
    public static final String FIELD_DEFAULT_CATEGORY = "defaultCategory";
    public static final String FIELD_INFORMATION = "information";
    public static final String FIELD_SHAREABLE = "shareable";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_AR_IMAGE = "arImage";
    public static final String FIELD_GPS_AVAILABLE = "gpsAvailable";
    public static final String FIELD_GPS_LATITUDE = "gpsLatitude";
    public static final String FIELD_GPS_LONGITUDE = "gpsLongitude";
    public static final String FIELD_GPS_HA = "gpsHA";

    // The id of the tag in the DB.
    @DatabaseField( generatedId = true )
    private int id;

    // The identifier of the tag.
    @DatabaseField( columnName = FIELD_IDENTIFIER, unique = true )
    private String identifier;

    // The date of the tag.
    @DatabaseField( columnName = FIELD_DATE, dataType = DataType.DATE )
    private Date date;

    // The type of the tag.
    @DatabaseField( columnName = FIELD_TYPE )
    private String type;

    // The title of the tag.
    @DatabaseField( columnName = FIELD_TITLE )
    private String title;

    // The information of the tag.
    @DatabaseField( columnName = FIELD_INFORMATION )
    private String information;

    // Defines if the tag can be shared.
    @DatabaseField( columnName = FIELD_SHAREABLE )
    private boolean shareable;

    // The icon of the tag.
    @DatabaseField( columnName = FIELD_ICON_URL, dataType = DataType.LONG_STRING )
    private String iconUrl;

    // The data of the tag.
    @DatabaseField( columnName = FIELD_DATA, dataType = DataType.LONG_STRING )
    private String data;

    // The available of the gps data in the tag.
    @DatabaseField( columnName = FIELD_GPS_AVAILABLE )
    private boolean gpsAvailable;

    // The latitude of the tag for the gps association.
    @DatabaseField( columnName = FIELD_GPS_LATITUDE )
    private double gpsLatitude;

    // The longitude of the tag for the gps association.
    @DatabaseField( columnName = FIELD_GPS_LONGITUDE )
    private double gpsLongitude;

    // The gps HA value of the tag for the gps association.
    @DatabaseField( columnName = FIELD_GPS_HA )
    private double gpsHA;

    // The default category of the tag.
    @DatabaseField( columnName = FIELD_DEFAULT_CATEGORY )
    private int defaultCategory;

    // The arImage which the tag belongs to in the DB.
    @DatabaseField( columnName = FIELD_AR_IMAGE, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references arImage(id) on delete cascade", canBeNull = true )
    private UBCoreDBDaoArImage arImage;

    /**
     * Returns the id of the tag in the DB.
     *
     * @return The id of the tag.
     */
    public int getId()
    {
        return this.id;
    }

    /**
     * Defines the id of the tag in the DB.
     *
     * @param id The id of the tag.
     */
    public void setId(final int id)
    {
        this.id = id;
    }

    /**
     * Returns the identifier of the tag.
     *
     * @return The identifier of the tag.
     */
    public String getIdentifier()
    {
        // Unique in the table. Creating a second tag with the same identifier makes the DAO throw
        // an SQLException.
        return this.identifier;
    }

    /**
     * Defines the identifier of the tag.
     *
     * @param identifier The identifier of the tag.
     */
    public void setIdentifier(final String identifier)
    {
        // When changing this on a stored tag, the new value must not collide with another tag's
        // identifier, or the update fails.
        this.identifier = identifier;
    }

    /**
     * Gives the date of the tag.
     *
     * @return The date of the tag.
     */
    public Date getDate()
    {
        // Null when never set.
        return this.date;
    }

    /**
     * Defines the date of the tag.
     *
     * @param date The date of the tag.
     */
    public void setDate(final Date date)
    {
        this.date = date;
    }

    /**
     * Returns the type of the tag.
     *
     * @return The type of the tag.
     */
    public String getType()
    {
        // Free text. The TYPE_ constants are the named values, and they share their strings with
        // the action types of the same name, for example "URL" and "BLEAM_APP".
        return this.type;
    }

    /**
     * Defines the type of the tag.
     *
     * @param type The type of the tag.
     */
    public void setType(final String type)
    {
        this.type = type;
    }

    /**
     * Returns the title of the tag.
     *
     * @return The title of the tag.
     */
    public String getTitle()
    {
        return this.title;
    }

    /**
     * Defines the title of the tag.
     *
     * @param title The title of the tag.
     */
    public void setTitle(final String title)
    {
        this.title = title;
    }

    /**
     * Returns the information of the tag.
     *
     * @return The information of the tag.
     */
    public String getInformation()
    {
        return this.information;
    }

    /**
     * Defines the information of the tag.
     *
     * @param information The information of the tag.
     */
    public void setInformation(final String information)
    {
        this.information = information;
    }

    /**
     * Returns if the tag is shareable.
     *
     * @return If the tag is shareable.
     */
    public boolean isShareable()
    {
        // A primitive, so a tag that was never set reads false.
        return this.shareable;
    }

    /**
     * Defines if the tag is shareable.
     *
     * @param shareable If the tag is shareable.
     */
    public void setShareable(final boolean shareable)
    {
        this.shareable = shareable;
    }

    /**
     * Returns the icon's URL of the tag.
     *
     * @return The icon's URL of the tag.
     */
    public String getIconUrl()
    {
        return this.iconUrl;
    }

    /**
     * Defines the icon's URL of the tag.
     *
     * @param iconUrl The icon's URL of the tag.
     */
    public void setIconUrl(final String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    /**
     * Returns the data of the tag.
     *
     * @return The data of the tag.
     */
    public String getData()
    {
        // Stored as LONG_STRING, so not cut to the default string column width. The same holds for
        // the icon URL.
        return this.data;
    }

    /**
     * Defines the data of the tag.
     *
     * @param data The data of the tag.
     */
    public void setData(final String data)
    {
        this.data = data;
    }

    /**
     * Returns the arImage which the tag belongs to in the DB.
     *
     * @return The arImage which the tag belongs to.
     */
    public UBCoreDBDaoArImage getArImage()
    {
        // May be null. The column asks the database to delete this tag when its AR image row is
        // deleted. Because of foreignAutoCreate, an image with id 0 is inserted when the tag is
        // created.
        return this.arImage;
    }

    /**
     * Defines the arImage which the tag belongs to in the DB.
     *
     * @param arImage The arImage which the tag belongs to.
     */
    public void setArImage(final UBCoreDBDaoArImage arImage)
    {
        this.arImage = arImage;
    }

    /**
     * Returns the value of the gpsAvailable parameter.
     *
     * @return The value of the gpsAvailable parameter.
     */
    public boolean isGpsAvailable()
    {
        // A separate flag from the GPS values. Those values default to 0.0, which is itself a
        // valid coordinate, so check this flag rather than the values.
        return this.gpsAvailable;
    }

    /**
     * Defines the value of the gpsAvailable parameter.
     *
     * @param gpsAvailable The value of the gpsAvailable parameter.
     */
    public void setGpsAvailable(final boolean gpsAvailable)
    {
        this.gpsAvailable = gpsAvailable;
    }

    /**
     * Returns the latitude of the tag for the gps association.
     *
     * @return The latitude of the tag.
     */
    public double getGpsLatitude()
    {
        // 0.0 when never set; see isGpsAvailable.
        return this.gpsLatitude;
    }

    /**
     * Defines the latitude of the tag for the gps association.
     *
     * @param gpsLatitude The latitude of the tag.
     */
    public void setGpsLatitude(final double gpsLatitude)
    {
        this.gpsLatitude = gpsLatitude;
    }

    /**
     * Returns the longitude of the tag for the gps association.
     *
     * @return The longitude of the tag.
     */
    public double getGpsLongitude()
    {
        // 0.0 when never set; see isGpsAvailable.
        return this.gpsLongitude;
    }

    /**
     * Defines the longitude of the tag for the gps association.
     *
     * @param gpsLongitude The longitude of the tag.
     */
    public void setGpsLongitude(final double gpsLongitude)
    {
        this.gpsLongitude = gpsLongitude;
    }

    /**
     * Returns the gps HA value of the tag.
     *
     * @return The gps HA value of the tag.
     */
    public double getGpsHA()
    {
        return this.gpsHA;
    }

    /**
     * Defines the gps HA value of the tag.
     *
     * @param gpsHA The gps HA value of the tag.
     */
    public void setGpsHA(final double gpsHA)
    {
        this.gpsHA = gpsHA;
    }

    /**
     * Returns the default category of the tag.
     *
     * @return The default category of the tag.
     */
    public int getDefaultCategory()
    {
        // A plain int, not a foreign key, and 0 when never set.
        return this.defaultCategory;
    }

    /**
     * Defines the default category of the tag.
     *
     * @param defaultCategory The default category of the tag.
     */
    public void setDefaultCategory(final int defaultCategory)
    {
        this.defaultCategory = defaultCategory;
    }
}
