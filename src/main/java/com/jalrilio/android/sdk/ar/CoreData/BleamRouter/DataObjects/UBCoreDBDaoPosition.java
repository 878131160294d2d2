package com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A position is the place and size of an AR image or of a button, in marker coordinates.
 */
@DatabaseTable( tableName = "Position" )
public class UBCoreDBDaoPosition
{
    /**
     * Column names in the Position table.
     */
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_ORIGIN_X = "originX";
    public static final String FIELD_ORIGIN_Y = "originY";
    public static final String FIELD_SIZE_X = "sizeX";
    public static final String FIELD_SIZE_Y = "sizeY";

    // The id of the position in the DB.
    @DatabaseField( generatedId = true )
    private int id;

    // The type of the position, "ELLIPSE" or "RECTANGLE" for a button.
    @DatabaseField( columnName = FIELD_TYPE )
    private String type;

    // The horizontal origin of the position.
    @DatabaseField( columnName = FIELD_ORIGIN_X )
    private float originX;

    // The vertical origin of the position.
    @DatabaseField( columnName = FIELD_ORIGIN_Y )
    private float originY;

    // The horizontal size of the position.
    @DatabaseField( columnName = FIELD_SIZE_X )
    private float sizeX;

    // The vertical size of the position.
    @DatabaseField( columnName = FIELD_SIZE_Y )
    private float sizeY;

    /**
     * Returns the id of the position in the DB.
     *
     * @return The id of the position.
     */
    public int getId()
    {
        return this.id;
    }

    /**
     * Defines the id of the position in the DB.
     *
     * @param id The id of the position.
     */
    public void setId(final int id)
    {
        this.id = id;
    }

    /**
     * Returns the type of the position.
     *
     * @return The type of the position.
     */
    public String getType()
    {
        return this.type;
    }

    /**
     * Defines the type of the position.
     *
     * @param type The type of the position.
     */
    public void setType(final String type)
    {
        this.type = type;
    }

    /**
     * Returns the horizontal origin of the position.
     *
     * @return The horizontal origin of the position.
     */
    public float getOriginX()
    {
        return this.originX;
    }

    /**
     * Defines the horizontal origin of the position.
     *
     * @param originX The horizontal origin of the position.
     */
    public void setOriginX(final float originX)
    {
        this.originX = originX;
    }

    /**
     * Returns the vertical origin of the position.
     *
     * @return The vertical origin of the position.
     */
    public float getOriginY()
    {
        return this.originY;
    }

    /**
     * Defines the vertical origin of the position.
     *
     * @param originY The vertical origin of the position.
     */
    public void setOriginY(final float originY)
    {
        this.originY = originY;
    }

    /**
     * Returns the horizontal size of the position.
     *
     * @return The horizontal size of the position.
     */
    public float getSizeX()
    {
        return this.sizeX;
    }

    /**
     * Defines the horizontal size of the position.
     *
     * @param sizeX The horizontal size of the position.
     */
    public void setSizeX(final float sizeX)
    {
        this.sizeX = sizeX;
    }

    /**
     * Returns the vertical size of the position.
     *
     * @return The vertical size of the position.
     */
    public float getSizeY()
    {
        return this.sizeY;
    }

    /**
     * Defines the vertical size of the position.
     *
     * @param sizeY The vertical size of the position.
     */
    public void setSizeY(final float sizeY)
    {
        this.sizeY = sizeY;
    }
}
