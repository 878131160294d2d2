package com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * An AR image is a frame displayed in AR view for a specific position.
 */
@DatabaseTable( tableName = "ArImage" )
public class UBCoreDBDaoArImage
{
    /**
     * Column names in the ArImage table. The position and animation columns hold the id of the
     * linked row, not the object itself.
     */
    public static final String FIELD_POSITION = "position";
    public static final String FIELD_BUTTONS = "buttons";
    public static final String FIELD_ANIMATION = "animation";
    public static final String FIELD_CHECKSUM = "checksum";
    public static final String FIELD_URL = "url";

    // The id of the arImage in the DB.
    @DatabaseField( generatedId = true )
    private int id;

    // The url of the ar image picture.
    @DatabaseField( columnName = FIELD_URL, dataType = DataType.LONG_STRING )
    private String url;

    // The checksum of the ar image picture.
    @DatabaseField( columnName = FIELD_CHECKSUM, dataType = DataType.LONG_STRING )
    private String checksum;

    // The position of the arImage.
    @DatabaseField( columnName = FIELD_POSITION, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references position(id) on delete cascade" )
    private UBCoreDBDaoPosition position;

    // The buttons that appears on the arImage.
    @ForeignCollectionField( columnName = FIELD_BUTTONS, eager = true, maxEagerLevel = 99 )
    private ForeignCollection<UBCoreDBDaoButton> buttons;

    // The animation of the arimage.
    @DatabaseField( columnName = FIELD_ANIMATION, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references animation(id) on delete cascade", canBeNull = true )
    private UBCoreDBDaoAnimation animation;

    /**
     * Returns the id of the image in the DB.
     *
     * @return The id of the image.
     */
    public int getId()
    {
        return this.id;
    }

    /**
     * Defines the id of the image in the DB.
     *
     * @param id The id of the image.
     */
    public void setId(final int id)
    {
        this.id = id;
    }

    /**
     * Returns the url of the ar image picture.
     *
     * @return The url of the ar image picture.
     */
    public String getUrl()
    {
        return this.url;
    }

    /**
     * Defines the url of the ar image picture.
     *
     * @param url The url of the ar image picture.
     */
    public void setUrl(final String url)
    {
        this.url = url;
    }

    /**
     * Returns the checksum of the ar image picture.
     *
     * @return The checksum of the ar image picture.
     */
    public String getChecksum()
    {
        return this.checksum;
    }

    /**
     * Defines the checksum of the ar image picture.
     *
     * @param checksum The checksum of the ar image picture.
     */
    public void setChecksum(final String checksum)
    {
        this.checksum = checksum;
    }

    /**
     * Returns the position of the image in AR view.
     *
     * @return The position of the image in AR view.
     */
    public UBCoreDBDaoPosition getPosition()
    {
        // Loaded together with the image because of foreignAutoRefresh. The column definition asks
        // the database to delete this image when its position row is deleted, but not the reverse.
        return this.position;
    }

    /**
     * Defines the position of the image in AR view.
     *
     * @param position The position of the image in AR view.
     */
    public void setPosition(final UBCoreDBDaoPosition position)
    {
        // Because of foreignAutoCreate, a position whose id is still 0 is inserted when this image
        // is created.
        this.position = position;
    }

    /**
     * Returns the list of buttons on the image in AR view.
     *
     * @return The list of buttons on the image in AR view.
     */
    public List<UBCoreDBDaoButton> getButtonsAsList()
    {
        // Always returns a new list, which is empty rather than null. Changes to the returned list
        // do not reach the database.
        List<UBCoreDBDaoButton> buttons = new ArrayList<UBCoreDBDaoButton>();
        // The collection stays null on an image built with new rather than read through a DAO.
        if(this.buttons != null)
        {
            for(UBCoreDBDaoButton button : this.buttons)
                buttons.add(button);
        }
        return buttons;
    }

    /**
     * Returns the foreign collection of buttons on the image in AR view.
     *
     * @return The foreign collection of buttons on the image in AR view.
     */
    public ForeignCollection<UBCoreDBDaoButton> getButtonsAsFC()
    {
        // May be null, as above. Adding to or removing from this collection writes to the Button
        // table directly.
        return this.buttons;
    }

    /**
     * Defines the foreign collection of buttons on the image in AR view.
     *
     * @param buttons The foreign collection of buttons on the image in AR view.
     */
    public void setButtonsAsFC(final ForeignCollection<UBCoreDBDaoButton> buttons)
    {
        this.buttons = buttons;
    }

    /**
     * Returns the animation of the image in AR view.
     *
     * @return The animation of the image in AR view.
     */
    public UBCoreDBDaoAnimation getAnimation()
    {
        // May be null, because the animation column allows null.
        return this.animation;
    }

    /**
     * Defines the animation of the image in AR view.
     *
     * @param animation The animation of the image in AR view.
     */
    public void setAnimation(final UBCoreDBDaoAnimation animation)
    {
        // Because of foreignAutoCreate, an animation whose id is still 0 is inserted when this
        // image is created.
        this.animation = animation;
    }
}
