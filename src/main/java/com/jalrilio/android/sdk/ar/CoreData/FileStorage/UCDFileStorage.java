/*
 * Downloads icons, AR images and sounds into a folder named after the package inside the app's
 * internal files directory, and saves general downloads into the public Downloads folder. A
 * singleton, created on first use, holds only the base directory and two maps keyed by checksum.
 * The static methods reach it through sharedInstance(context) each time they build a path or
 * record a finished download. Each resource type follows the same route: a request method starts a
 * background thread that calls the blocking requestAndWait method. That method reads the whole
 * response into memory, writes it to the path from the matching helper, then broadcasts an intent
 * (icons) or records a CacheEntry (AR images, sounds). The get, delete and isAvailable methods
 * only test or remove that same path.
 */
package com.jalrilio.android.sdk.ar.CoreData.FileStorage;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileLock;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

public class UCDFileStorage {

    public static final String INTENT_ON_ICON_FILE_CREATED = "UB_ON_ICON_FILE_CREATED";
    public static final String INTENT_ON_ICON_FILE_DELETED = "UB_ON_ICON_FILE_DELETED";

    /**
     * Created lazily by sharedInstance and kept for the life of the process, so the first Context
     * passed decides the directory.
     */
    private static UCDFileStorage instance = null;

    /**
     * Base folder for every stored resource: the internal files directory plus the package name of
     * this class.
     */
    private String directory = null;

    /**
     * Maps from checksum to CacheEntry, filled once a download finishes; each map is also the lock
     * object used when it is updated.
     */
    private HashMap<String, CacheEntry> arImageEntries = null;
    private HashMap<String, CacheEntry> soundEntries = null;

    /**
     * singleton
     */
    public static synchronized UCDFileStorage sharedInstance(Context context) {
        // The method is synchronized, so threads racing here still create only one instance.
        return ( instance == null ) ? ( instance = new UCDFileStorage(context) ) : instance;
    }

    /**
     * constructor
     */
    private UCDFileStorage(Context context) {
        // Example: with files dir "/data/app/files", this becomes "/data/app/files/" followed by
        // this class's package name.
        this.directory = context.getFilesDir().getPath() + "/" + this.getClass().getPackage().getName();
        this.arImageEntries = new HashMap<>();
        this.soundEntries = new HashMap<>();
    }

    /**
     * icons (file storage interface)
     */
    public static void requestIcon (final Context context, final String ubCode, final String url) {
        // Runs the blocking download on a new low-priority thread so the caller returns at once;
        // an IOException is only printed, and no broadcast is sent in that case.
        Thread thread = new Thread ( new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    requestAndWaitIcon(context, ubCode, url);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public static void requestAndWaitIcon (final Context context, final String ubCode, final String url) throws IOException {
        // Blocks the calling thread, so it must not run on the UI thread; requestIcon wraps it in
        // a background thread.
        URL downloadingUrl = new URL(url);
        URLConnection downloadingConnection = downloadingUrl.openConnection();
        InputStream downloadingInputStream = downloadingConnection.getInputStream();
        BufferedInputStream downloadingBufferedInputStream = new BufferedInputStream(downloadingInputStream);
        // 50 is only the starting capacity; the buffer grows as bytes are appended, so the whole
        // response ends up in memory.
        ByteArrayBuffer downloadingByteArrayBuffer = new ByteArrayBuffer(50);
        int nextByte;
        try {
            while ( true ) {
                // Reads one byte at a time through the buffered stream until read() returns -1 at
                // the end of the stream.
                if ( (nextByte = downloadingBufferedInputStream.read()) == -1 ) { break; }
                downloadingByteArrayBuffer.append((byte) nextByte);
            }
        } finally {
            downloadingBufferedInputStream.close();
        }
        // Creating the FileOutputStream truncates any existing icon for this ubCode, so a second
        // download replaces the first.
        File file = new File(iconPath(context, ubCode));
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            FileLock fl = fileOutputStream.getChannel().lock();
            fl.release();
            fileOutputStream.write(downloadingByteArrayBuffer.toByteArray());
        } finally {
            fileOutputStream.close();
        }
        // Sent only after the file is written and closed, so a receiver that calls getIcon then
        // finds the complete file.
        context.sendBroadcast(new Intent(INTENT_ON_ICON_FILE_CREATED));
    }

    public static Uri getIcon(Context context, String ubCode) {
        File file = new File(iconPath(context, ubCode));
        if ( file.exists() ) {
            return Uri.fromFile(file);
        }
        return null;
    }

    public static void deleteIcon(Context context, String ubCode) {
        File file = new File(iconPath(context, ubCode));
        if ( file.exists() ) {
            // The return value of delete() is not checked.
            file.delete();
        }
        // The deleted broadcast goes out even when there was no file to remove.
        context.sendBroadcast(new Intent(INTENT_ON_ICON_FILE_DELETED));
    }

    /**
     * Builds the path and creates the images folder if needed. Example: ubCode "42" gives
     * ".../files/images/icon_42". Icons share this folder with AR images; only the name prefix
     * tells them apart.
     */
    private static String iconPath(Context context, String ubCode) {
        String name = "icon_" + ubCode;
        String path = sharedInstance(context).directory + "/" + "files" + "/" + "images";
        File file = new File(path);
        if ( !file.exists() ) {
            file.mkdirs();
        }
        return file + "/" + name;
    }

    /**
     * AR images (file storage interface)
     */
    public boolean isArImageAvailable(Context context, String arImageChecksum) {
        // An instance method, although it only uses the static path helper; true means a file
        // exists, and says nothing about whether it is complete.
        return ( new File(arImagePath(context, arImageChecksum)) ).exists();
    }

    public static void requestArImage (final Context context, final String arImageChecksum, final String arImageUrl) {
        // Delegates to requestInBackground, which runs requestAndWaitArImage on a background
        // thread.
        requestInBackground(context, arImageChecksum, arImageUrl);
    }

    /**
     * Uses the same download-then-write steps as requestAndWaitIcon, but records a CacheEntry
     * instead of broadcasting.
     */
    public static void requestAndWaitArImage (final Context context, final String arImageChecksum, final String arImageUrl) throws IOException {
        URL downloadingUrl = new URL(arImageUrl);
        URLConnection downloadingConnection = downloadingUrl.openConnection();
        InputStream downloadingInputStream = downloadingConnection.getInputStream();
        BufferedInputStream downloadingBufferedInputStream = new BufferedInputStream(downloadingInputStream);
        ByteArrayBuffer downloadingByteArrayBuffer = new ByteArrayBuffer(50);
        int nextByte;
        try {
            while ( true ) {
                if ( (nextByte = downloadingBufferedInputStream.read()) == -1 ) { break; }
                downloadingByteArrayBuffer.append((byte) nextByte);
            }
        } finally {
            downloadingBufferedInputStream.close();
        }
        File file = new File(arImagePath(context, arImageChecksum));
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            FileLock fl = fileOutputStream.getChannel().lock();
            fl.release();
            fileOutputStream.write(downloadingByteArrayBuffer.toByteArray());
        } finally {
            fileOutputStream.close();
        }
        // Synchronizing on the map keeps a check followed by a put, made by two download threads
        // at once, from creating two entries for one checksum.
        synchronized (sharedInstance(context).arImageEntries) {
            // The first download of a checksum adds a new entry whose pending flag is false. A
            // later download reuses the existing entry and sets its pending flag to false.
            if ( !sharedInstance(context).arImageEntries.containsKey(arImageChecksum) ) {
                sharedInstance(context).arImageEntries.put(arImageChecksum, new CacheEntry());
            } else {
                sharedInstance(context).arImageEntries.get(arImageChecksum).pending = false;
            }
        }
    }

    /**
     * Returns null when the file is absent, as getIcon does.
     */
    public static Uri getArImage(Context context, String arImageChecksum) {
        File file = new File(arImagePath(context, arImageChecksum));
        if ( file.exists() ) {
            return Uri.fromFile(file);
        }
        return null;
    }

    /**
     * Unlike deleteIcon, this sends no broadcast and leaves any entry in arImageEntries in place.
     */
    public static void deleteArImage(Context context, String arImageChecksum) {
        File file = new File(arImagePath(context, arImageChecksum));
        if ( file.exists() ) {
            file.delete();
        }
    }

    /**
     * Example: checksum "abc" gives ".../files/images/arImage_abc" in the same folder as the
     * icons.
     */
    private static String arImagePath(Context context, String arImageChecksum) {
        String name = "arImage_" + arImageChecksum;
        String path = sharedInstance(context).directory + "/" + "files" + "/" + "images";
        File file = new File(path);
        if ( !file.exists() ) {
            file.mkdirs();
        }
        return file + "/" + name;
    }

    /**
     * Sound (file storage interface)
     */

    public boolean isSoundAvailable(Context context, String soundChecksum) {
        return ( new File(soundPath(context, soundChecksum)) ).exists();
    }

    /**
     * Same thread pattern as requestIcon; a failed download is printed and leaves no entry in
     * soundEntries.
     */
    public static void requestSound (final Context context, final String soundChecksum, final String soundUrl) {
        Thread thread = new Thread ( new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    requestAndWaitSound(context, soundChecksum, soundUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public static void requestAndWaitSound (final Context context, final String soundChecksum, final String soundUrl) throws IOException {
        URL downloadingUrl = new URL(soundUrl);
        URLConnection downloadingConnection = downloadingUrl.openConnection();
        InputStream downloadingInputStream = downloadingConnection.getInputStream();
        BufferedInputStream downloadingBufferedInputStream = new BufferedInputStream(downloadingInputStream);
        ByteArrayBuffer downloadingByteArrayBuffer = new ByteArrayBuffer(50);
        int nextByte;
        try {
            while ( true ) {
                if ( (nextByte = downloadingBufferedInputStream.read()) == -1 ) { break; }
                downloadingByteArrayBuffer.append((byte) nextByte);
            }
        } finally {
            downloadingBufferedInputStream.close();
        }
        File file = new File(soundPath(context, soundChecksum));
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            FileLock fl = fileOutputStream.getChannel().lock();
            fl.release();
            fileOutputStream.write(downloadingByteArrayBuffer.toByteArray());
        } finally {
            fileOutputStream.close();
        }
        // Same locked update as for AR images, but on the sound map.
        synchronized (sharedInstance(context).soundEntries) {
            if ( !sharedInstance(context).soundEntries.containsKey(soundChecksum) ) {
                sharedInstance(context).soundEntries.put(soundChecksum, new CacheEntry());
            } else {
                sharedInstance(context).soundEntries.get(soundChecksum).pending = false;
            }
        }
    }

    public static Uri getSound (Context context, String soundChecksum) {
        File file = new File(soundPath(context, soundChecksum));
        if ( file.exists() ) {
            return Uri.fromFile(file);
        }
        return null;
    }

    /**
     * Removes only the file; any entry in soundEntries stays.
     */
    public static void deleteSound (Context context, String soundChecksum) {
        File file = new File(soundPath(context, soundChecksum));
        if ( file.exists() ) {
            file.delete();
        }
    }

    /**
     * Sounds go in a separate "sound" folder. Example: checksum "abc" gives
     * ".../files/sound/sound_abc".
     */
    private static String soundPath (Context context, String soundChecksum) {
        String name = "sound_" + soundChecksum;
        String path = sharedInstance(context).directory + "/" + "files" + "/" + "sound";
        File file = new File(path);
        if ( !file.exists() ) {
            file.mkdirs();
        }
        return file + "/" + name;
    }

    /**
     * Returns a name that is free in the public Downloads folder. Example: if "report.pdf" exists,
     * it tries "report(1).pdf", then "report(2).pdf", and so on. A name with no dot, such as
     * "notes", becomes "notes(1)".
     */
    public static String getFinalDownloadFileName(String name) {

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        if (file.exists()) {
            int i = 1;
            String suffix = "";
            if (name.contains(".")) {
                String[] split = name.split("\\.");
                // Only the text after the last dot is the suffix, so "a.tar.gz" keeps ".gz" and
                // numbers the part before it: "a.tar(1).gz".
                suffix = "." + split[split.length - 1];
            }
            name = name.substring(0, name.length() - suffix.length());

            // The counter only goes up, so the first free number is returned; a file created after
            // this check is not seen.
            do {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + "(" + ( i++ ) + ")" + suffix);
            } while (file.exists());
            name = file.getName();
        }

        return name;
    }

    /**
     * @return true once the whole file is saved, false when the name is rejected or the download fails.
     */
    public static boolean downloadAndSaveTmpFile(String url, String fileName) {
        try {
            URL urlToDownload = new URL(url);
            // downloadsFile throws IOException for a name that would leave the Downloads folder,
            // and the catch below turns that into false.
            File file = downloadsFile(fileName);
            // try-with-resources closes both streams whether the copy ends normally or by
            // exception.
            try (FileOutputStream fos = new FileOutputStream(file);
                 InputStream inputStream = urlToDownload.openConnection().getInputStream()) {
                byte[] data = new byte[1024];
                int count;
                // Copies in chunks of up to 1024 bytes, writing only the count actually read each
                // time.
                while ((count = inputStream.read(data)) != -1) {
                    fos.write(data, 0, count);
                }
            }
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static File getTmpFile(String fileName) {
        // Only builds the File in the Downloads folder; it does not check the name or whether the
        // file exists.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
    }

    /**
     * Resolves fileName inside the public Downloads folder. Both paths are made canonical, so "."
     * and ".." segments and symlinks are resolved before the comparison.
     */
    private static File downloadsFile(String fileName) throws IOException {
        File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(base, fileName);
        // Adding the separator keeps a sibling folder that only starts with the same text from
        // passing. A name such as "../x" resolves outside the folder and is rejected.
        if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    public static Uri getAsset (Context context, String assetName){
        AssetManager am = context.getAssets();
        File file = new File(context.getFilesDir(), assetName);
        try {
            InputStream is = am.open(assetName);
            // MODE_PRIVATE makes the copy readable only by this app.
            OutputStream os = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
            copyStream(is, os);
            is.close();
            os.flush();
            os.close();
        } catch (Exception e) {
            return null;
        }

        return Uri.parse("file://" + context.getFilesDir() + "/" + file.getName());
    }

    /**
     * Copies is to os in blocks of up to 1024 bytes until end of stream. It does not flush or
     * close either stream; getAsset does that afterwards.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
        {
            int count=is.read(bytes, 0, buffer_size);
            if(count==-1)
                break;
            os.write(bytes, 0, count);
        }
    }



    /**
     * Utils
     */
    private static void requestInBackground (final Context context, final String arImageChecksum, final String arImageUrl) {
        // The same low-priority thread wrapper as requestIcon and requestSound, used here for AR
        // images; an IOException is only printed.
        Thread thread = new Thread ( new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    requestAndWaitArImage(context, arImageChecksum, arImageUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

}
