package com.jalrilio.android.sdk.ar.History;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;

import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoTag;
import com.jalrilio.android.sdk.ar.CoreData.FileStorage.UCDFileStorage;
import com.jalrilio.android.sdk.ar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Represents a family of utility methods.
 * 
 */
public final class HistoryUtils {

    /**
     * Get the theme primary color of the application.
     * 
     * @param context Calling context
     * @return Theme primary color of the application
     */
    public static int getThemePrimaryColor(Context context) {
        TypedValue color = new TypedValue();
        // The theme's colorPrimary is used when it is set. Otherwise the color_theme_primary
        // resource is the fallback.
        TypedArray arr = context.obtainStyledAttributes(color.data, new int[] { R.attr.colorPrimary });
        int primaryColor = arr.getColor(0, context.getResources().getColor(R.color.color_theme_primary));
        // A TypedArray must be recycled once its values have been read.
        arr.recycle();

        return primaryColor;
    }

    /**
     * Get the short title of a tag.
     * 
     * @param tag Tag to fetch its short title
     * @return Short title of a tag
     */
    public static String getShortTitle(UBCoreDBDaoTag tag) {
        // Titles longer than 30 characters are cut to 29 and get "..." appended, so a 40-character
        // title becomes 32 characters. Titles of 30 or fewer characters are returned unchanged.
        return tag.getTitle().length() > 30 ? tag.getTitle().substring(0, 29) + "..." : tag.getTitle();
    }

    /**
     * Return the augmented reality image URI of a Bleam tag (or null if not found).
     * 
     * @param context Calling context
     * @param bleamTag Bleam tag
     * @return Bleam tag image
     */
    public static Uri getArImageUri(Context context, UBCoreDBDaoTag bleamTag) {
        if (bleamTag.getArImage() == null) {
            return null;
        } else {
            // A file named after the image checksum takes precedence over one named after the tag
            // identifier. The method returns null when neither exists.
            if (UCDFileStorage.getArImage(context, bleamTag.getArImage().getChecksum()) != null) {
                return UCDFileStorage.getArImage(context, bleamTag.getArImage().getChecksum());
            } else if (UCDFileStorage.getArImage(context, bleamTag.getIdentifier()) != null) {
                return UCDFileStorage.getArImage(context, bleamTag.getIdentifier());
            }
        }

        return null;
    }

    /**
     * Save an image.
     * 
     * @param context Calling context
     * @param path Name of the image file to save, without extension
     * @param imageBitmap Image to save
     * @return true if the image has been saved
     */
    public static boolean saveImage(Context context, String path, Bitmap imageBitmap) {
        File bleamDirectory = getBleamDirectory();
        File file = new File(bleamDirectory, path + ".png");
        try {
            OutputStream fOut = new FileOutputStream(file);

            // PNG is lossless, so the quality value has no effect on the output.
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

            // The broadcast asks the media scanner to index the new file so that it appears in
            // galleries.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(mediaScanIntent);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Generate a unique file name.
     * 
     * @param bleamTag Bleam tag where we will recover the name
     * @return Unique file name
     */
    public static String getUniqueFileName(UBCoreDBDaoTag bleamTag) {
        File bleamDirectory = getBleamDirectory();

        // The name is the sanitized short title. Clashes get "(1)", "(2)" and so on, for example
        // "Poster" and then "Poster(1)". The result has no extension, matching what saveImage
        // expects.
        String path = sanitizeFileName(getShortTitle(bleamTag));
        File file = new File(bleamDirectory, path + ".png");

        int i = 0;
        String uniquePath = path;
        while (file.exists()) {
            i++;
            uniquePath = path + "(" + i + ")";
            file = new File(bleamDirectory, uniquePath + ".png");
        }

        return uniquePath;
    }

    /**
     * Sanitize the name of a file.
     * 
     * @param name Name to sanitize
     * @return Sanitized name
     */
    public static String sanitizeFileName(String name) {
        // Only ASCII letters, digits, parentheses, underscores and spaces are kept.
        return name.replaceAll("[^A-Za-z0-9()_ ]", "");
    }

    /**
     * Get the Bleam storage directory.
     * 
     * @return Bleam storage directory
     */
    static File getBleamDirectory() {
        // Images go to a "bleam" folder at the root of external storage, which is created on first
        // use.
        File bleamDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/bleam");
        if (!bleamDirectory.exists()) {
            bleamDirectory.mkdir();
        }

        return bleamDirectory;
    }

}
