package com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Use this class to create a custom category in the app.
 */
@DatabaseTable( tableName = "CustomCategory" )
public class UBCoreDBDaoCustomCategory
{
    /**
     * Column name used in queries.
     */
    public static final String FIELD_NAME = "name";

    // The id of the custom category in the DB.
    @DatabaseField( generatedId = true )
    private int id;

    // The name of the custom category in the DB.
    @DatabaseField( columnName = FIELD_NAME, dataType = DataType.LONG_STRING )
    private String name;

    /**
     * Returns the id of the custom category in the DB.
     *
     * @return The id of the custom category.
     */
    public int getId()
    {
        // There is no setter. The id stays 0 until the row is created and the ORM assigns it.
        return this.id;
    }

    /**
     * Returns the name of the custom category in the DB.
     *
     * @return The name of the custom category.
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Defines the name of the custom category in the DB.
     *
     * @param name The name of the custom category.
     */
    public void setName(final String name)
    {
        this.name = name;
    }
}
