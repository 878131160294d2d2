package com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link between a custom category and a tag.
 */
@DatabaseTable( tableName = "CustomCategory_Tag" )
public class UBCoreDBDaoCustomCategoryTag
{
    /**
     * Both links are plain values, not foreign fields. Nothing ties them to existing rows, so
     * deleting a category or a tag leaves these rows behind, and the same pair can be stored
     * twice.
     */
    public static final String FIELD_CUSTOM_CATEGORY_ID = "customCategoryId";
    public static final String FIELD_TAG_IDENTIFIER = "tagIdentifier";

    // The id of the Custom category tag in the DB.
    @DatabaseField( generatedId = true )
    private int id;

    // The id of the custom category in the DB.
    @DatabaseField( columnName = FIELD_CUSTOM_CATEGORY_ID )
    private int customCategoryId;

    // The identifier of the tag.
    @DatabaseField( columnName = FIELD_TAG_IDENTIFIER )
    private String tagIdentifier;

    /**
     * Returns the id of the custom category in the DB.
     *
     * @return The id of the custom category.
     */
    public int getCustomCategoryId()
    {
        // 0 when never set, since this is a primitive int.
        return this.customCategoryId;
    }

    /**
     * Defines the id of the custom category in the DB.
     *
     * @param customCategoryId The id of the custom category.
     */
    public void setCustomCategoryId(final int customCategoryId)
    {
        this.customCategoryId = customCategoryId;
    }

    /**
     * Returns the identifier of the tag.
     *
     * @return The identifier of the tag.
     */
    public String getTagIdentifier()
    {
        // Matched against Tag.identifier, which is unique, so a link resolves to at most one tag.
        return this.tagIdentifier;
    }

    /**
     * Defines the identifier of the tag.
     *
     * @param tagIdentifier The identifier of the tag.
     */
    public void setTagIdentifier(final String tagIdentifier)
    {
        this.tagIdentifier = tagIdentifier;
    }
}
