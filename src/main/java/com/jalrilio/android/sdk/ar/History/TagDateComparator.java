package com.jalrilio.android.sdk.ar.History;

import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoTag;

import java.util.Comparator;

final class TagDateComparator implements Comparator {

	TagDateComparator() {
		super();
	}

	@Override
	public final int compare(final Object obj, final Object obj1) {
		// Arguments are reversed, so tags sort newest date first.
		return ((UBCoreDBDaoTag)obj1).getDate().compareTo(((UBCoreDBDaoTag)obj).getDate());
		
	}

}
