package com.jalrilio.android.sdk.ar.CoreData.BleamRouter;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoAction;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoAnimation;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoArImage;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoButton;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoCustomCategory;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoCustomCategoryTag;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoPosition;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoTag;

import java.util.List;

/**
 * Database helper class used to manage the creation and upgrading of our
 * database. This class also usually provides the DAOs used by the other classes.
 * 
 */
public class UCDBleamRouterHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Kept so that onUpgrade can reach UCDBleamRouter while back-filling categories.
	 */
	private Context mContext;

	// DAO for table Tag
	private Dao<UBCoreDBDaoTag, Integer> daoTag = null;

	// DAO for table ArImage
	private Dao<UBCoreDBDaoArImage, Integer> daoArImage = null;

	// DAO for table Button
	private Dao<UBCoreDBDaoButton, Integer> daoButton = null;

	// DAO for table Action
	private Dao<UBCoreDBDaoAction, Integer> daoAction = null;

	// DAO for table Position
	private Dao<UBCoreDBDaoPosition, Integer> daoPosition = null;

	// DAO for table Animation
	private Dao<UBCoreDBDaoAnimation, Integer> daoAnimation = null;

	// DAO for table CustomCategory
	private Dao<UBCoreDBDaoCustomCategory, Integer> daoCustomCategory = null;

	// DAO for table CustomCategoryTag
	private Dao<UBCoreDBDaoCustomCategoryTag, Integer> daoCustomCategoryTag = null;

	/**
	 * File name and schema version come from UCDBleamRouterConfig. The version decides which
	 * onUpgrade steps run on an existing database.
	 */
	public UCDBleamRouterHelper(Context context) {
		super(context, UCDBleamRouterConfig.DATABASE_FILENAME, null, UCDBleamRouterConfig.DATABASE_VERSION);
		this.mContext = context;
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// A new database is built here directly at the current version, so onUpgrade does not run
		// for it. Tables are created in this order, one after another.
		try {
			TableUtils.createTable(connectionSource, UBCoreDBDaoTag.class);
			TableUtils.createTable(connectionSource, UBCoreDBDaoArImage.class);
			TableUtils.createTable(connectionSource, UBCoreDBDaoButton.class);
			TableUtils.createTable(connectionSource, UBCoreDBDaoAction.class);
			TableUtils.createTable(connectionSource, UBCoreDBDaoPosition.class);
			TableUtils.createTable(connectionSource, UBCoreDBDaoAnimation.class);
			TableUtils.createTable(connectionSource, UBCoreDBDaoCustomCategory.class);
			TableUtils.createTable(connectionSource, UBCoreDBDaoCustomCategoryTag.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			// Rethrowing rolls the creation back, so the database is not marked created without
			// its tables and the next open creates them again.
			throw new RuntimeException(e);
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Runs only for a stored version of 0 or less. It sets each tag's default category
			// from its type and saves the tag back.
			if (oldVersion <= 0) {
				List<UBCoreDBDaoTag> tags = this.getDaoTag().queryForAll();
				if ((tags != null) && !tags.isEmpty()) {
					for (UBCoreDBDaoTag tag : tags) {
						tag.setDefaultCategory(UCDBleamRouter.sharedInstance(mContext).getDefaultCategoryIdFromTagType(tag.getType()));
						this.getDaoTag().createOrUpdate(tag);
					}
				}
			}
			// The steps add up and run in order, so a version-1 database gets both ALTERs and then
			// the Animation table. Each ALTER may run only once per database, because SQLite
			// rejects ADD COLUMN for a column that already exists.
			if (oldVersion < 2) {
				String lSQL = "ALTER TABLE `ArImage` ADD COLUMN checksum LONG_STRING;";
				this.getDaoArImage().executeRaw(lSQL);
			}
			if (oldVersion < 3) {
				String lSQL = "ALTER TABLE `ArImage` ADD COLUMN animation INTEGER;";
				this.getDaoArImage().executeRaw(lSQL);
			}
			if (oldVersion < 4) {
				// createTableIfNotExists tolerates a table that is already present, so this step
				// can run again without failing.
				TableUtils.createTableIfNotExists(connectionSource, UBCoreDBDaoAnimation.class);
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			// Rethrowing makes the upgrade fail instead of continuing with a partly upgraded
			// schema.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Method to retrieve the DAO class for table Tag.
	 */
	public Dao<UBCoreDBDaoTag, Integer> getDaoTag() {
		// The DAO is created on first use and cached. If getDao throws, the field stays null, null
		// is returned, and the next call tries again. The other DAO getters follow the same
		// pattern.
		if (this.daoTag == null) {
			try {
				this.daoTag = getDao(UBCoreDBDaoTag.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return this.daoTag;
	}

	/**
	 * Method to retrieve the DAO class for table ArImage.
	 */
	public Dao<UBCoreDBDaoArImage, Integer> getDaoArImage() {
		if (this.daoArImage == null) {
			try {
				this.daoArImage = getDao(UBCoreDBDaoArImage.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return this.daoArImage;
	}

	/**
	 * Method to retrieve the DAO class for table Button.
	 */
	public Dao<UBCoreDBDaoButton, Integer> getDaoButton() {
		if (this.daoButton == null) {
			try {
				this.daoButton = getDao(UBCoreDBDaoButton.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return this.daoButton;
	}

	/**
	 * Method to retrieve the DAO class for table Action.
	 */
	public Dao<UBCoreDBDaoAction, Integer> getDaoAction() {
		if (this.daoAction == null) {
			try {
				this.daoAction = getDao(UBCoreDBDaoAction.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return this.daoAction;
	}

	/**
	 * Method to retrieve the DAO class for table Position.
	 */
	public Dao<UBCoreDBDaoPosition, Integer> getDaoPosition() {
		if (this.daoPosition == null) {
			try {
				this.daoPosition = getDao(UBCoreDBDaoPosition.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return this.daoPosition;
	}

	/**
	 * Method to retrieve the DAO class for table Animation.
	 */
	public Dao<UBCoreDBDaoAnimation, Integer> getDaoAnimation() {
		if (this.daoAnimation == null) {
			try {
				this.daoAnimation = getDao(UBCoreDBDaoAnimation.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return this.daoAnimation;
	}

	/**
	 * Method to retrieve the DAO class for table CustomCategory.
	 */
	public Dao<UBCoreDBDaoCustomCategory, Integer> getDaoCustomCategory() {
		if (this.daoCustomCategory == null) {
			try {
				this.daoCustomCategory = getDao(UBCoreDBDaoCustomCategory.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return this.daoCustomCategory;
	}

	/**
	 * Method to retrieve the DAO class for table CustomCategoryTag.
	 */
	public Dao<UBCoreDBDaoCustomCategoryTag, Integer> getDaoCustomCategoryTag() {
		if (this.daoCustomCategoryTag == null) {
			try {
				this.daoCustomCategoryTag = getDao(UBCoreDBDaoCustomCategoryTag.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return this.daoCustomCategoryTag;
	}
}
