/*
 * Sorts tags in descending order of getDate by comparing the second argument's date with the
 * first's; an argument that is not a UBCoreDBDaoTag throws ClassCastException.
 */
package com.jalrilio.android.sdk.ar.History;

import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoTag;

import java.util.Comparator;

final class TagDateComparator implements Comparator {

	@Override
	public final int compare(final Object first, final Object second) {
		return ((UBCoreDBDaoTag)second).getDate().compareTo(((UBCoreDBDaoTag)first).getDate());
		
	}

}
