/*
 * Holds the database file name and schema version passed to UCDBleamRouterHelper, plus integer ids
 * for five default categories.
 */
package com.jalrilio.android.sdk.ar.CoreData.BleamRouter;

public class UCDBleamRouterConfig {
	
	static final int DATABASE_VERSION = 4;
	
	static final String DATABASE_FILENAME = "UBCoreDB.sqlite";

	public static final int DEFAULT_CATEGORY_URL = 1;

	public static final int DEFAULT_CATEGORY_FACEBOOK = 2;

	public static final int DEFAULT_CATEGORY_TWITTER = 3;

	public static final int DEFAULT_CATEGORY_QRCODE = 4;
	
	public static final int DEFAULT_CATEGORY_CONTACT = 5;
	
}
