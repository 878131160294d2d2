package com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The buttons that appears on the AR images.
 */
@DatabaseTable( tableName = "Button" )
public class UBCoreDBDaoButton
{
    /**
     * Column names in the Button table. ArImage fills its button collection by matching the
     * arImage column, so a button with no image set appears under no image.
     */
    public static final String FIELD_POSITION = "position";
    public static final String FIELD_ACTION = "action";
    public static final String FIELD_AR_IMAGE = "arImage";

    // The id of the button in the DB.
    @DatabaseField( generatedId = true )
    private int id;

    // The position of the button in the AR image.
    @DatabaseField( columnName = FIELD_POSITION, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references position(id) on delete cascade" )
    private UBCoreDBDaoPosition position;

    // The action occurring when the user clicks on the button.
    @DatabaseField( columnName = FIELD_ACTION, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references action(id) on delete cascade" )
    private UBCoreDBDaoAction action;

    // The arImage which the button belongs to in the DB.
    @DatabaseField( columnName = FIELD_AR_IMAGE, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true )
    private UBCoreDBDaoArImage arImage;

    /**
     * Returns the id of the button in the DB.
     *
     * @return The id of the button.
     */
    public int getId()
    {
        return this.id;
    }

    /**
     * Defines the id of the button in the DB.
     *
     * @param id The id of the button.
     */
    public void setId(final int id)
    {
        this.id = id;
    }

    /**
     * Returns the position of the button in the AR image.
     *
     * @return The position of the button in the AR image.
     */
    public UBCoreDBDaoPosition getPosition()
    {
        // Loaded together with the button through foreignAutoRefresh. The cascade in the column
        // definition deletes this button when its position row is deleted.
        return this.position;
    }

    /**
     * Defines the position of the button in the AR image.
     *
     * @param position The position of the button in the AR image.
     */
    public void setPosition(final UBCoreDBDaoPosition position)
    {
        this.position = position;
    }

    /**
     * Returns the action occurring when the user clicks on the button.
     *
     * @return The action occurring when the user clicks on the button.
     */
    public UBCoreDBDaoAction getAction()
    {
        // Loaded together with the button, including its type and data. Deleting the action row
        // also deletes this button.
        return this.action;
    }

    /**
     * Defines the action occurring when the user clicks on the button.
     *
     * @param action The action occurring when the user clicks on the button.
     */
    public void setAction(final UBCoreDBDaoAction action)
    {
        this.action = action;
    }

    /**
     * Returns the arImage which the button belongs to in the DB.
     *
     * @return The arImage which the button belongs to.
     */
    public UBCoreDBDaoArImage getArImage()
    {
        return this.arImage;
    }

    /**
     * Defines the arImage which the button belongs to in the DB.
     *
     * @param arImage The arImage which the button belongs to.
     */
    public void setArImage(final UBCoreDBDaoArImage arImage)
    {
        // Unlike position and action, this column declares no on delete cascade, so removing the
        // image does not by itself delete its buttons.
        this.arImage = arImage;
    }
}
