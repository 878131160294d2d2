package com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects;

/**
 * A custom category as handed to and from the app; it is not a table. An id of 0 means the
 * category is not stored yet.
 */
public class UBCoreDBDtoCategory
{
    // The id of the custom category in the DB.
    private int id;

    // The name of the custom category.
    private String name;

    /**
     * Creates a category that is not stored yet.
     *
     * @param name The name of the custom category.
     */
    public UBCoreDBDtoCategory(final String name)
    {
        this.name = name;
    }

    /**
     * Creates a category standing for the stored one with this id.
     *
     * @param id   The id of the custom category.
     * @param name The name of the custom category.
     */
    public UBCoreDBDtoCategory(final int id, final String name)
    {
        this.id = id;
        this.name = name;
    }

    /**
     * Returns the id of the custom category in the DB.
     *
     * @return The id of the custom category.
     */
    public int getId()
    {
        return this.id;
    }

    /**
     * Defines the id of the custom category in the DB.
     *
     * @param id The id of the custom category.
     */
    public void setId(final int id)
    {
        this.id = id;
    }

    /**
     * Returns the name of the custom category.
     *
     * @return The name of the custom category.
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Defines the name of the custom category.
     *
     * @param name The name of the custom category.
     */
    public void setName(final String name)
    {
        this.name = name;
    }
}
