package com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An animation is a sound or a speech played with the AR image it belongs to.
 */
@DatabaseTable( tableName = "Animation" )
public class UBCoreDBDaoAnimation
{
    /**
     * Column names in the Animation table. The router looks animations up by FIELD_DATA_CHECKSUM
     * to tell whether a sound file is still shared by another image.
     */
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_DATA = "data";
    public static final String FIELD_DATA_CHECKSUM = "dataChecksum";

    // The id of the animation in the DB.
    @DatabaseField( generatedId = true )
    private int id;

    // The type of the animation, "SOUND" or "SPEECH".
    @DatabaseField( columnName = FIELD_TYPE )
    private String type;

    // The data of the animation: the sound url or the speech text.
    @DatabaseField( columnName = FIELD_DATA, dataType = DataType.LONG_STRING )
    private String data;

    // The checksum of the animation data, which also names the cached sound file.
    @DatabaseField( columnName = FIELD_DATA_CHECKSUM, dataType = DataType.LONG_STRING )
    private String dataChecksum;

    /**
     * Returns the id of the animation in the DB.
     *
     * @return The id of the animation.
     */
    public int getId()
    {
        return this.id;
    }

    /**
     * Defines the id of the animation in the DB.
     *
     * @param id The id of the animation.
     */
    public void setId(final int id)
    {
        this.id = id;
    }

    /**
     * Returns the type of the animation.
     *
     * @return The type of the animation.
     */
    public String getType()
    {
        return this.type;
    }

    /**
     * Defines the type of the animation.
     *
     * @param type The type of the animation.
     */
    public void setType(final String type)
    {
        this.type = type;
    }

    /**
     * Returns the data of the animation.
     *
     * @return The data of the animation.
     */
    public String getData()
    {
        return this.data;
    }

    /**
     * Defines the data of the animation.
     *
     * @param data The data of the animation.
     */
    public void setData(final String data)
    {
        this.data = data;
    }

    /**
     * Returns the checksum of the animation data.
     *
     * @return The checksum of the animation data.
     */
    public String getDataChecksum()
    {
        return this.dataChecksum;
    }

    /**
     * Defines the checksum of the animation data.
     *
     * @param dataChecksum The checksum of the animation data.
     */
    public void setDataChecksum(final String dataChecksum)
    {
        this.dataChecksum = dataChecksum;
    }
}
