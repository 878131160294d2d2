/*
 * Holds the pending flag for one checksum in the download maps kept by UCDFileStorage.
 */
package com.jalrilio.android.sdk.ar.CoreData.FileStorage;

final class CacheEntry {

    boolean pending = false;
}
