/*
 * Turns AR marker openings and touches on an AR image into device actions. A touch arrives in view
 * coordinates and is mapped into the tag's own coordinate space, either through an inverted
 * homography with a rotation-dependent axis remap or through a linear scale from the drawn image
 * rectangle. The mapped point is then hit-tested against the tag's ellipse and rectangle buttons
 * in list order. The first hit's action type and data go to processAction, which dispatches by
 * type or, for URI-like data, by scheme and suffix, usually ending in an intent, an in-app web
 * view, a background download or a response callback. The two static callbacks are shared by all
 * calls and must be set before the paths that read them.
 */
package com.jalrilio.android.sdk.ar.UserServices;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.Html;
import android.view.Surface;

import com.jalrilio.android.sdk.ar.AugmentedReality.UBArDataCallback;
import com.jalrilio.android.sdk.ar.Camera.CameraState;
import com.jalrilio.android.sdk.ar.Camera.UBCameraFragment;
import com.jalrilio.android.sdk.ar.ComputerVision.HomographyMath;
import com.jalrilio.android.sdk.ar.ComputerVision.UCVTracker;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoButton;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoTag;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.UCDBleamRouter;
import com.jalrilio.android.sdk.ar.CoreData.FileStorage.UCDFileStorage;
import com.jalrilio.android.sdk.ar.PermissionRequester;
import com.jalrilio.android.sdk.ar.R;
import com.jalrilio.android.sdk.ar.ResourcesManagement.SdkConfig;
import com.jalrilio.android.sdk.ar.WebView.UBWebViewActivity;
import com.jalrilio.android.sdk.ar.urlparams.BleamQueryBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;

/*
 * Manage all actions related to UserServices
 */

public class UBUserServices {

    /**
     * Passed to Vibrator.vibrate, which takes milliseconds.
     */
    public static final int VIBRATION_DURATION = 150;
    /**
     * Read by handleArButtonTouch to decide whether a hit on a callback-described button vibrates;
     * the tag-based overload vibrates regardless and marker openings never do.
     */
    private static Boolean vibrationEnabled = false;

    /**
     * Receives markerWillOpen outside FIRST mode and buttonDidPress for CUSTOM actions; only the
     * latter use checks it for null, so it must be set before markers open in the other mode.
     */
    private static UBUserServicesResponseCallback responseCallback = null;
    /**
     * Source of tag type, data, image placement and button geometry, looked up by identifier;
     * every read of it is unchecked, so it must be set before markerOpened runs from the camera
     * fragment in FIRST mode and before either identifier-based arImageTouched.
     */
    private static UBArDataCallback dataCallback = null;

    public static void setArButtonVibration(Boolean status) {
        vibrationEnabled = status;
    }

    public static boolean getArButtonVibration() {
        return vibrationEnabled;
    }

    public static void setResponseCallback(UBUserServicesResponseCallback responseCallBack) {
        responseCallback = responseCallBack;
    }

    /*
     * UBUserServices API
     */

    public static void setDataCallback(UBArDataCallback dataCallBack) {
        dataCallback = dataCallBack;
    }

    /**
     * In FIRST mode the marker's own action runs at once without vibration, taking type and data
     * from dataCallback when the launcher is a UBCameraFragment and from the stored tag otherwise;
     * in any other mode the decision is left to responseCallback on a new thread.
     */
    public static void markerOpened(final Activity activity, final Object launcher, final String identifier) {
        if (SdkConfig.getMode() == SdkConfig.Mode.FIRST) {
            // Class names are compared, so a subclass of UBCameraFragment takes the stored-tag
            // branch.
            if (launcher.getClass().getName().equalsIgnoreCase(UBCameraFragment.class.getName())) {
                processAction(activity, launcher, dataCallback.getTagType(identifier), dataCallback.getTagData(identifier), identifier, false);
            } else {
                // The tag is read from the local store by identifier and dereferenced directly, so
                // it must exist.
                final UBCoreDBDaoTag tag = UCDBleamRouter.sharedInstance(activity).readTag(identifier);
                processAction(activity, launcher, tag.getType(), tag.getData(), identifier, false);
            }
        } else {
            // Local class carrying the arguments into the worker thread.
            final class MarkerOpenRunnable implements Runnable {
                Activity activity;
                Object launcher;
                String identifier;

                MarkerOpenRunnable(Activity activity, Object launcher, String identifier) {
                    this.activity = activity;
                    this.launcher = launcher;
                    this.identifier = identifier;
                }

                @Override
                public final void run() {
                    // Gives the thread a message queue so the callback can create Handlers or
                    // other Looper-bound objects here; loop then keeps the thread serving that
                    // queue until the looper is quit.
                    Looper.prepare();//create a looper
                    responseCallback.markerWillOpen(this.activity, this.launcher, this.identifier);
                    Looper.loop();
                }
            }

            // A fresh thread per marker opening, so markerWillOpen never runs on the caller's
            // thread.
            Thread markerOpenThread = new Thread(new MarkerOpenRunnable(activity, launcher, identifier));
            markerOpenThread.start();
        }
    }

    /*
     * Manage ImageTouch
     */

    public static boolean arImageTouched(Activity activity, Object launcher, float touchInViewX, float touchInViewY, int arImageWidth, int arImageHeight, int roiWidth, int roiHeight, String identifier, double[] homographyMatrix) {
        // Maps a view touch back into tag space and hit-tests the buttons from dataCallback,
        // returning whether one was hit. These one-element arrays are the output slots that
        // transformPoints fills; if the rotation matches none of the branches below they stay at
        // 0, 0 and that point is hit-tested.
        double[] touchInBleamX = new double[1];
        double[] touchInBleamY = new double[1];

        // True for large and extra-large screen layouts, since the size bits are compared with >=.
        // On such devices the reported rotation is advanced a quarter turn: 0 becomes 90, 90
        // becomes 180, 270 becomes 0, and 180 is left as it is.
        boolean xlarge = ((CameraState.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        int screenOrientation = CameraState.screenRotation;
        if (xlarge) {
            switch (screenOrientation) {
                case Surface.ROTATION_0:
                    screenOrientation = Surface.ROTATION_90;
                    break;
                case Surface.ROTATION_90:
                    screenOrientation = Surface.ROTATION_180;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = Surface.ROTATION_0;
                    break;
            }
        }

        // Each branch scales the touch from the view size into the ROI size and flips or swaps
        // axes to match the rotation. ROTATION_0 swaps them: with a 200 by 100 view and a 640 by
        // 480 ROI, touch (50, 25) gives x = 640 * 25 / 100 = 160 and y = 480 * (200 - 50) / 200 =
        // 360.
        if (screenOrientation == Surface.ROTATION_0) {
            double[] touchInImageX = {roiWidth * touchInViewY / arImageHeight};
            double[] touchInImageY = {roiHeight * (arImageWidth - touchInViewX) / arImageWidth};
            // The matrix is inverted before the transform, so it is taken to map tag space into
            // image space, and its inverse brings the image point back.
            HomographyMath.transformPoints(HomographyMath.invert3x3(homographyMatrix), touchInImageX, touchInImageY, touchInBleamX, touchInBleamY);
        } else if (screenOrientation == Surface.ROTATION_90) {
            // Only this branch keeps both axes as they are: the same view and ROI turn touch (100,
            // 50) into (320, 240).
            double[] touchInImageX = {roiWidth * touchInViewX / arImageWidth};
            double[] touchInImageY = {roiHeight * touchInViewY / arImageHeight};
            HomographyMath.transformPoints(HomographyMath.invert3x3(homographyMatrix), touchInImageX, touchInImageY, touchInBleamX, touchInBleamY);
        } else if (screenOrientation == Surface.ROTATION_270) {
            // Mirrors both axes of the ROTATION_90 mapping, so touch (0, 0) in the same 200 by 100
            // view maps to (640, 480).
            double[] touchInImageX = {roiWidth * (arImageWidth - touchInViewX) / arImageWidth};
            double[] touchInImageY = {roiHeight * (arImageHeight - touchInViewY) / arImageHeight};
            HomographyMath.transformPoints(HomographyMath.invert3x3(homographyMatrix), touchInImageX, touchInImageY, touchInBleamX, touchInBleamY);
        } else if (screenOrientation == Surface.ROTATION_180) {
            // Swaps axes like ROTATION_0 but mirrors the other one: x comes from the flipped view
            // y, and y from the unflipped view x.
            double[] touchInImageX = {roiWidth * (arImageHeight - touchInViewY) / arImageHeight};
            double[] touchInImageY = {roiHeight * touchInViewX / arImageWidth};
            HomographyMath.transformPoints(HomographyMath.invert3x3(homographyMatrix), touchInImageX, touchInImageY, touchInBleamX, touchInBleamY);
        }

        // Narrowed to float for the shared hit test, whose result is this method's return value.
        return handleArButtonTouch(activity, launcher, (float) touchInBleamX[0], (float) touchInBleamY[0], identifier);
    }

    /**
     * Linear variant: the AR image is drawn as an axis-aligned rectangle at (arImageX0, arImageY0)
     * with the given size, and dataCallback gives where that image sits in tag space. The hit
     * result is dropped.
     */
    public static void arImageTouched(Activity activity, Object launcher, float touchInViewX, float touchInViewY, int arImageX0, int arImageY0, int arImageWidth, int arImageHeight, String identifier) {
        float originX = dataCallback.getArImagePositionOriginX(activity, "", identifier);
        float originY = dataCallback.getArImagePositionOriginY(activity, "", identifier);
        float width = dataCallback.getArImagePositionSizeX(activity, "", identifier);
        float height = dataCallback.getArImagePositionSizeY(activity, "", identifier);
        float[] touchInBleamLocation = mapTouchToBleamCoords(touchInViewX, touchInViewY, arImageX0, arImageY0, arImageWidth, arImageHeight, originX, originY, width, height);
        handleArButtonTouch(activity, launcher, touchInBleamLocation[0], touchInBleamLocation[1], identifier);
    }

    /**
     * Same mapping as the identifier overload, but placement and buttons come from the stored tag
     * instead of dataCallback, and a hit always vibrates.
     */
    public static void arImageTouched(Activity activity, Object launcher, float touchInViewX, float touchInViewY, int arImageX0, int arImageY0, int arImageWidth, int arImageHeight, UBCoreDBDaoTag tag) {
        float originX = tag.getArImage().getPosition().getOriginX();
        float originY = tag.getArImage().getPosition().getOriginY();
        float width = tag.getArImage().getPosition().getSizeX();
        float height = tag.getArImage().getPosition().getSizeY();
        float[] touchInBleamLocation = mapTouchToBleamCoords(touchInViewX, touchInViewY, arImageX0, arImageY0, arImageWidth, arImageHeight, originX, originY, width, height);
        float touchInBleamX = touchInBleamLocation[0];
        float touchInBleamY = touchInBleamLocation[1];

        boolean buttonTouched = false;
        // Buttons are tested in list order and the first hit wins, so overlapping buttons resolve
        // to the earlier one. Buttons with no position or no action are skipped, and shape types
        // other than ELLIPSE or RECTANGLE, compared without case, never match.
        List<UBCoreDBDaoButton> buttonList = tag.getArImage().getButtonsAsList();
        for (final UBCoreDBDaoButton button : buttonList) {
            if (button.getPosition() != null && button.getAction() != null) {
                if (button.getPosition().getType().equalsIgnoreCase("ELLIPSE")) {
                    buttonTouched = isInsideEllipse(touchInBleamX, touchInBleamY, button.getPosition().getOriginX(), button.getPosition().getOriginY(), button.getPosition().getSizeX(), button.getPosition().getSizeY());
                } else if (button.getPosition().getType().equalsIgnoreCase("RECTANGLE")) {
                    buttonTouched = isInsideRectangle(touchInBleamX, touchInBleamY, button.getPosition().getOriginX(), button.getPosition().getOriginY(), button.getPosition().getSizeX(), button.getPosition().getSizeY());
                }
                if (buttonTouched) {
                    // The tag's identifier, not the button's, goes along as idtag.
                    processAction(activity, launcher, button.getAction().getType(), button.getAction().getData(), tag.getIdentifier(), true);
                    break;
                }
            }
        }
    }

    /**
     * Hit-tests the callback-described buttons by index, from 0 to getArButtonListSize - 1, and
     * stops at the first hit. A type other than ELLIPSE or RECTANGLE leaves buttonTouched false,
     * because any earlier true would already have ended the loop. Returns whether a button was
     * hit.
     */
    private static boolean handleArButtonTouch(Activity activity, Object launcher, float touchInBleamX, float touchInBleamY, String identifier) {
        boolean buttonTouched = false;
        int arButtonListSize = dataCallback.getArButtonListSize(identifier);
        for (int i = 0; i < arButtonListSize; i++) {
            String type = dataCallback.getArButtonPositionType(i, identifier);
            float originX = dataCallback.getArButtonPositionOriginX(i, identifier);
            float originY = dataCallback.getArButtonPositionOriginY(i, identifier);
            float width = dataCallback.getArButtonPositionSizeX(i, identifier);
            float height = dataCallback.getArButtonPositionSizeY(i, identifier);
            if (type.equalsIgnoreCase("ELLIPSE")) {
                buttonTouched = isInsideEllipse(touchInBleamX, touchInBleamY, originX, originY, width, height);
            } else if (type.equalsIgnoreCase("RECTANGLE")) {
                buttonTouched = isInsideRectangle(touchInBleamX, touchInBleamY, originX, originY, width, height);
            }
            if (buttonTouched) {
                // Vibration follows the global setting here, unlike the tag-based overload.
                processAction(activity, launcher, dataCallback.getArButtonActionType(i, identifier), dataCallback.getArButtonActionData(i, identifier), identifier, vibrationEnabled);
                break;
            }
        }
        return buttonTouched;
    }

    /**
     * Dispatches an action by its type, compared without case. URL data first gets handleUrlOpen's
     * special cases and otherwise opens in the in-app web view; CALL, SMS, EMAIL, PDF, SLIDESHOW,
     * the three profile types and the two BLEAM_APP types each go to one helper and return. Types
     * other than these, URI and CUSTOM do nothing. URI, and CUSTOM when it is not handed to the
     * callback, end in processSpecificUri and then a generic view intent.
     */
    public static void processAction(Activity activity, Object launcher, String actiontype, String data, String idtag, boolean vibrate) {
        // Vibrates before dispatch, so it happens even when the action then finds no handler.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATION_DURATION);
        }

        if (!actiontype.equalsIgnoreCase("URI")) {
            if (actiontype.equalsIgnoreCase("URL")) {
                if (!handleUrlOpen(activity, data, idtag)) {
                    openWebView(activity, data);
                }
                return;
            } else if (actiontype.equalsIgnoreCase("CALL")) {
                dialPhone(activity, data);
                return;
            } else if (actiontype.equalsIgnoreCase("SMS")) {
                sendSms(activity, data);
                return;
            } else if (actiontype.equalsIgnoreCase("EMAIL")) {
                sendEmail(activity, launcher, data, null, null, null);
                return;
            } else if (actiontype.equalsIgnoreCase("PDF")) {
                downloadAndOpenPdf(activity, data, idtag);
                return;
            } else if (actiontype.equalsIgnoreCase("SLIDESHOW")) {
                openWebView(activity, data);
                return;
            } else if (actiontype.equalsIgnoreCase("FACEBOOK_PAGE")) {
                openFacebookProfile(activity, data, idtag);
                return;
            } else if (actiontype.equalsIgnoreCase("LINKEDIN_PROFILE")) {
                openLinkedInProfile(activity, data, idtag);
                return;
            } else if (actiontype.equalsIgnoreCase("TWITTER_ACCOUNT")) {
                openTwitterProfile(activity, data, idtag);
                return;
            } else if (actiontype.equalsIgnoreCase("BLEAM_APP")) {
                // History is added to the query only for a UBCameraFragment launcher, matched by
                // class name; both BLEAM_APP types take this same path.
                if (launcher.getClass().getName().equalsIgnoreCase(UBCameraFragment.class.getName())) {
                    openWebView(activity, BleamQueryBuilder.buildQueryWithHistory(activity.getApplicationContext(), data, idtag));
                } else {
                    openWebView(activity, BleamQueryBuilder.buildQuery(activity.getApplicationContext(), data, idtag));
                }
                return;
            } else if (actiontype.equalsIgnoreCase("BLEAM_APP_VCARD")) {
                if (launcher.getClass().getName().equalsIgnoreCase(UBCameraFragment.class.getName())) {
                    openWebView(activity, BleamQueryBuilder.buildQueryWithHistory(activity.getApplicationContext(), data, idtag));
                } else {
                    openWebView(activity, BleamQueryBuilder.buildQuery(activity.getApplicationContext(), data, idtag));
                }
                return;
            } else if (!actiontype.equalsIgnoreCase("CUSTOM")) {
                return;
            }
            // With the tracker limited to one feature the data goes to buttonDidPress and nothing
            // else runs; with no callback set the action is dropped.
            if (UCVTracker.getInstance().getMaxFeatures() == 1) {
                if (responseCallback != null) {
                    responseCallback.buttonDidPress(activity, launcher, data);
                }
                return;
            }
            // Otherwise the custom action's data is handled as a URI
        }

        // Known schemes and suffixes are tried first; anything left, for example a plain https
        // page, is offered to whichever app handles ACTION_VIEW for it, and ignored if none does.
        boolean result = processSpecificUri(activity, launcher, data, idtag);
        if (!result) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(data));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Handles data whose suffix or scheme prefix it recognises and reports whether it did, so the
     * caller can fall back. handleUrlOpen runs first, so a link ending in .pdf is downloaded even
     * when its scheme matches a prefix below. The prefixes are tested without the colon while only
     * the exact 'sms:' is stripped, so 'sms:555' passes '555' on and 'smsto:555' passes
     * 'smsto:555' unchanged.
     */
    public static boolean processSpecificUri(Activity activity, Object launcher, String data, String idtag) {
        boolean applied = false;
        boolean isUrlOpen = UBUserServices.handleUrlOpen(activity, data, idtag);
        if (isUrlOpen) {
            applied = true;
        } else if (data.startsWith("sms")) {
            sendSms(activity, data.replace("sms:", ""));
            applied = true;
        } else if (data.startsWith("tel")) {
            dialPhone(activity, data.replace("tel:", ""));
            applied = true;
        } else if (data.startsWith("callto")) {
            dialPhone(activity, data.replace("callto:", ""));
            applied = true;
        } else if (data.startsWith("mailto")) {
            sendEmail(activity, launcher, data.replace("mailto:", ""), null, null, null);
            applied = true;
        } else if (data.startsWith("fb://post/message=")) {
            String[] linkPieces = data.split("=", 2);
            sendFacebookMessage(activity, launcher, linkPieces[1], null);
            applied = true;
        } else if (data.startsWith("twitter://post?message=")) {
            // Same split: everything after the first '=' becomes the tweet text, passed on as it
            // stands with no decoding.
            String[] linkPieces = data.split("=", 2);
            sendTweet(activity, launcher, linkPieces[1], null);
            applied = true;
        }
        return applied;
    }

    /**
     * Claims data by Play Store prefix or by suffix, and returns true in each such case even when
     * it could not act, for example when no app resolves or permissions are missing; false means
     * the data was left alone. Suffixes are matched against the whole string, so a link with a
     * query after '.pdf' is not caught.
     */
    private static boolean handleUrlOpen(Activity activity, String data, String idtag) {
        boolean doApply = false;
        if (data.startsWith("https://play.google.com")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(data));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
            return true;
        } else if (data.endsWith(".vcf")) {
            doApply = true;
            // With both storage permissions the download starts in the background; without them
            // they are requested and this call downloads nothing.
            if (PermissionRequester.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new VcardDownloadTask(activity, data).execute();
            } else {
                PermissionRequester.requestPermissions(null, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
            }
            return doApply;
        } else if (data.endsWith(".epub")) {
            doApply = true;
            if (PermissionRequester.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new EpubDownloadTask(activity, data).execute();
            } else {
                PermissionRequester.requestPermissions(null, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
            }
            return doApply;
        } else if (data.endsWith(".pdf")) {
            // The PDF path checks and requests the permissions itself.
            downloadAndOpenPdf(activity, data, idtag);
            return true;
        }
        return doApply;
    }

    /**
     * ACTION_VIEW with a tel: URI opens the dialer with the number filled in instead of placing
     * the call, so no call permission is needed.
     */
    private static void dialPhone(Activity activity, String data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + data));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    private static void sendSms(Activity activity, String data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // fromParts treats data as the scheme-specific part and encodes it, so reserved characters
        // survive parsing.
        intent.setData(Uri.fromParts("sms", data, null));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Builds a SENDTO mailto: intent, so only email apps are offered, with an optional subject,
     * HTML text and image; a null address leaves the recipient empty.
     */
    public static void sendEmail(Activity activity, Object launcher, String emailAddress, String subject, String text, Uri imageUri) {
        Intent intent;
        if (emailAddress != null) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
        } else {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        }

        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null) {
            // fromHtml turns the markup into styled text, so tags are not shown as literal
            // characters.
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
        }
        // An image that cannot be read or written is left out.
        File image = imageUri != null ? saveBitmapToFile(loadBitmapFromUri(imageUri)) : null;
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser titled 'Email' is started only when at least one app accepts the intent.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, "Email"));
        }
    }

    /**
     * Shares the text through the Facebook app when the first share target whose package starts
     * with its package name is found. Otherwise the browser sharer page is opened instead.
     */
    public static void sendFacebookMessage(Activity activity, Object launcher, String text, Uri imageUri) {
        boolean found = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        // See if official Facebook app is found
        List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                intent.setPackage(info.activityInfo.packageName);
                found = true;
                break;
            }
        }

        // As fallback, launch sharer.php in a browser
        if (!found) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + "http://www.arsdk.example";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Collects every JPEG share target whose package or activity name contains 'twitter' and
     * offers each a text/plain send intent aimed at its package, carrying the text and the
     * optional image. If no app handles image sharing at all, nothing happens.
     */
    public static void sendTweet(Activity activity, Object launcher, String text, Uri imageUri) {
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/jpeg");
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                Intent targetedShare = new Intent(Intent.ACTION_SEND);
                targetedShare.setType("text/plain");
                if (info.activityInfo.packageName.toLowerCase(Locale.getDefault()).contains("twitter") || info.activityInfo.name.toLowerCase(Locale.getDefault()).contains("twitter")) {

                    targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, text);
                    File image = imageUri != null ? saveBitmapToFile(loadBitmapFromUri(imageUri)) : null;
                    if (image != null) {
                        targetedShare.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(image));
                    }
                    targetedShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    targetedShare.setPackage(info.activityInfo.packageName);
                    targetedShareIntents.add(targetedShare);
                }
            }
            if (targetedShareIntents.size() > 0) {
                // The first targeted intent becomes the chooser's main one and the rest ride along
                // as EXTRA_INITIAL_INTENTS, so every match is listed.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), null);
                chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                if (chooserIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(chooserIntent);
                }
            } else {
                // Without a matching app the web intent opens, with spaces turned into '+': 'hello
                // world' becomes text=hello+world.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + text.replaceAll(" ", "+")));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        }
    }


    /**
     * Starts PdfDownloadTask only when both storage permissions are already granted; otherwise it
     * requests them and does nothing more on this call.
     */
    private static void downloadAndOpenPdf(Activity activity, String data, String idtag) {
        if (PermissionRequester.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new PdfDownloadTask(activity, data).execute();
        } else {
            PermissionRequester.requestPermissions(null, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }


    private static void openFacebookProfile(Activity activity, String profileId, String idtag) {
        List<Intent> genericShareIntents = new ArrayList<>();
        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + profileId));
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
        try {
            // getPackageInfo throws when the package is not installed; the empty catch then leaves
            // only the web handlers, so deep-link handlers are added only when the app is present.
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            resInfo.addAll(activity.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + profileId)), 0));
        } catch (Exception e) {
        }
        if (!resInfo.isEmpty()) {
            // Sorting by display name fixes the order in which the targeted intents are built.
            Collections.sort(resInfo, new ResolveInfo.DisplayNameComparator(activity.getPackageManager()));
            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_VIEW);
                targeted.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                targeted.setPackage(info.activityInfo.packageName);
                if (info.activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")) {
                    targeted.setData(Uri.parse("fb://profile/" + profileId));
                } else {
                    targeted.setData(Uri.parse("https://www.facebook.com/" + profileId));
                }
                genericShareIntents.add(targeted);
            }
        }
        if (genericShareIntents.size() > 0) {
            // The last intent becomes the chooser's main target and the rest go in
            // EXTRA_INITIAL_INTENTS; nothing opens when no app matched.
            Intent chooserIntent = Intent.createChooser(genericShareIntents.remove(genericShareIntents.size() - 1), null);
            chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, genericShareIntents.toArray(new Parcelable[]{}));
            if (chooserIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(chooserIntent);
            }
        }
    }

    private static void openLinkedInProfile(Activity activity, String profileId, String idtag) {
        List<Intent> genericShareIntents = new ArrayList<>();
        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.linkedin.com/profile/view?id=" + profileId));
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
        try {
            activity.getPackageManager().getPackageInfo("com.linkedin.android", 0);
            resInfo.addAll(activity.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://profile/" + profileId)), 0));
        } catch (Exception e) {

        }
        if (!resInfo.isEmpty()) {
            Collections.sort(resInfo, new ResolveInfo.DisplayNameComparator(activity.getPackageManager()));
            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_VIEW);
                targeted.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                targeted.setPackage(info.activityInfo.packageName);
                if (info.activityInfo.packageName.equalsIgnoreCase("com.linkedin.android")) {
                    targeted.setData(Uri.parse("linkedin://profile/" + profileId));
                } else {
                    targeted.setData(Uri.parse("http://www.linkedin.com/profile/view?id=" + profileId));
                }
                genericShareIntents.add(targeted);
            }
        }
        if (genericShareIntents.size() > 0) {
            Intent chooserIntent = Intent.createChooser(genericShareIntents.remove(genericShareIntents.size() - 1), null);
            chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, genericShareIntents.toArray(new Parcelable[]{}));
            if (chooserIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(chooserIntent);
            }
        }
    }

    private static void openTwitterProfile(Activity activity, String profileId, String idtag) {
        List<Intent> genericShareIntents = new ArrayList<>();
        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + profileId));
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            Collections.sort(resInfo, new ResolveInfo.DisplayNameComparator(activity.getPackageManager()));
            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_VIEW);
                targeted.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                targeted.setPackage(info.activityInfo.packageName);
                if (info.activityInfo.packageName.equalsIgnoreCase("com.twitter.android")) {
                    targeted.setData(Uri.parse("twitter://user?screen_name=" + profileId));
                } else {
                    targeted.setData(Uri.parse("https://twitter.com/" + profileId));
                }
                genericShareIntents.add(targeted);
            }
        }
        if (genericShareIntents.size() > 0) {
            Intent chooserIntent = Intent.createChooser(genericShareIntents.remove(genericShareIntents.size() - 1), null);
            chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, genericShareIntents.toArray(new Parcelable[]{}));
            if (chooserIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(chooserIntent);
            }
        }
    }

    /**
     * Opens the in-app web view with the target in the 'url' extra. The fade transition is applied
     * after the start call whether or not an activity was started.
     */
    private static void openWebView(Activity activity, String url) {
        Intent i = new Intent();
        i.setClass(activity, UBWebViewActivity.class);
        i.putExtra("url", url);
        if (i.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(i);
        }
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /*
     * Utils
     */

    private static float[] mapTouchToBleamCoords(float touchInViewX, float touchInViewY, int arImageX0, int arImageY0, int arImageWidth, int arImageHeight, float originX, float originY, float imageWidthInBleam, float imageHeightInBleam) {
        // Subtracts the drawn image's top-left corner, scales by tag size over drawn size and adds
        // the tag origin. For a touch at (150, 80), image at (100, 40) drawn 200 by 160, tag
        // origin (10, 5) and tag size 50 by 40: offset (50, 40), scale 0.25 both ways, result
        // (22.5, 15). A zero drawn size gives an infinite scale, not an exception, since the
        // division is in float.
        float relativeTouchInImageX = touchInViewX - arImageX0;
        float relativeTouchInImageY = touchInViewY - arImageY0;
        float scaleX = imageWidthInBleam / arImageWidth;
        float scaleY = imageHeightInBleam / arImageHeight;
        float[] touchInBleamLocation = {
                originX + relativeTouchInImageX * scaleX,
                originY + relativeTouchInImageY * scaleY
        };

        return touchInBleamLocation;
    }

    /**
     * Edges count as inside. A negative width or height makes every point fail, since no point is
     * both at least originX and at most originX plus a negative width.
     */
    private static boolean isInsideRectangle(double x, double y, float originX, float originY, float width, float height) {
        if (x > (originX + width) || x < originX || y > (originY + height) || y < originY) {
            return false;
        }
        return true;
    }

    /**
     * Boundary points count as inside, since the test is <= 1. A zero width or height divides by
     * zero, giving an infinite or NaN term, so every point fails.
     */
    private static boolean isInsideEllipse(double x, double y, float originX, float originY, float width, float height) {
        // The ellipse inscribed in the box: its centre is the middle of the box and its half-axes
        // are half the width and half the height. For example, in a 40 by 20 box a point 18 units
        // right of the centre is inside, and one 9 units right and 9 units down is outside.
        double ellipseDistance = Math.pow((x - originX - width / 2.0f) / (width / 2.0f), 2.0) + Math.pow((y - originY - height / 2.0f) / (height / 2.0f), 2.0);
        return ellipseDistance <= 1.0;
    }


    /*
     * Utils
     */

    private static Bitmap loadBitmapFromUri(Uri uri) {
        // Reads the file at the URI's path, so only file-path URIs work; a null URI, a missing or
        // unreadable file, or data that BitmapFactory cannot decode all give null.
        Bitmap bitmap = null;
        if (uri != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                File file = new File(uri.getPath());
                try (FileInputStream fis = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(fis, null, options);
                }
            } catch (IOException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }

    private static File saveBitmapToFile(Bitmap bitmap) {
        // Always writes bleam.png at the root of external storage, so each call replaces the
        // previous image.
        File myDir = Environment.getExternalStorageDirectory();
        String path = myDir.toString();
        final String fileName = "bleam.png";
        File imageFile = new File(path, fileName);
        if (imageFile.exists()) {
            imageFile.delete();
            imageFile = new File(path, fileName);
        }

        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality of 100 is ignored by the encoder. A null bitmap
            // fails here and is caught below, making the method return null.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            imageFile = null;
        }
        return imageFile;
    }


    /*
     * ########################################
     * # AsyncTask
     * ########################################
     */

    private static final class PdfDownloadTask extends AsyncTask {
        /**
         * Shows the dialog and starts the viewer; callers pass the Activity.
         */
        private Context context;
        private String url;

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the UI-thread callback.
         */
        private String fileName;

        private ProgressDialog progressDialog;

        public PdfDownloadTask(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download; the user cannot dismiss the dialog, which
            // stays until onPostExecute.
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(context.getResources().getString(R.string.jalrilio_sdk_download_waiting_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String[] parts = url.split("/");
            fileName = parts[parts.length - 1];
            fileName = UCDFileStorage.getFinalDownloadFileName(fileName);
            // False when the download failed; onPostExecute then opens nothing.
            return UCDFileStorage.downloadAndSaveTmpFile(url, fileName);
        }

        @Override
        protected void onPostExecute(Object downloadResult) {
            // The dialog is closed first so it also goes away on failure. The result is cast to
            // Boolean, so downloadAndSaveTmpFile must return one.
            progressDialog.dismiss();
            if (!(Boolean) downloadResult) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the temp file under the same adjusted name used for the download; no NEW_TASK
            // flag is set, so context needs to be an Activity.
            intent.setDataAndType(Uri.fromFile(UCDFileStorage.getTmpFile(fileName)), "application/pdf");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Same flow as PdfDownloadTask, opened with the EPUB MIME type and the NEW_TASK flag.
     */
    private static final class EpubDownloadTask extends AsyncTask {
        private Context context;
        private String url;

        private String fileName;

        private ProgressDialog progressDialog;

        public EpubDownloadTask(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(context.getResources().getString(R.string.jalrilio_sdk_download_waiting_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String[] parts = url.split("/");
            fileName = parts[parts.length - 1];
            fileName = UCDFileStorage.getFinalDownloadFileName(fileName);
            return UCDFileStorage.downloadAndSaveTmpFile(url, fileName);
        }

        @Override
        protected void onPostExecute(Object downloadResult) {
            progressDialog.dismiss();
            if (!(Boolean) downloadResult) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(UCDFileStorage.getTmpFile(fileName)), "application/epub+zip");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Downloads a vCard with no progress dialog and opens the saved file; the background step
     * returns the saved path, or null on failure.
     */
    private static final class VcardDownloadTask extends AsyncTask {

        private Context context;
        private String url;

        VcardDownloadTask(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadVcardToFile();
        }

        @Override
        protected void onPostExecute(Object result) {
            // The download failed
            if (result == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The path from the background step is wrapped as a file URI and opened with the vCard
            // MIME type.
            intent.setDataAndType(Uri.fromFile(new File((String) result)), "text/x-vcard");
            context.startActivity(intent);
        }

        private String downloadVcardToFile() {
            try {
                URL url = new URL(this.url);

                // The card always goes to bleamcontact/temp.vcf on external storage, replacing the
                // previous one; the folder is created when missing.
                String path = Environment.getExternalStorageDirectory().toString();
                File vcardFolder = new File(path, "/bleamcontact");
                if (!vcardFolder.isDirectory()) {
                    vcardFolder.mkdir();
                }
                final String fileName = "temp.vcf";
                File vcardFile = new File(vcardFolder, fileName);

                URLConnection connection = url.openConnection();

                // Starts at 50 bytes and grows as bytes are appended, so the whole response sits
                // in memory before anything is written.
                ByteArrayBuffer buffer = new ByteArrayBuffer(50);
                try (InputStream inputStream = connection.getInputStream();
                     BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream)) {
                    int currentIntInBuffer;
                    // Reads one byte at a time; the BufferedInputStream keeps this from becoming
                    // one network read per byte.
                    while ((currentIntInBuffer = bufferedInputStream.read()) != -1) {
                        buffer.append((byte) currentIntInBuffer);
                    }
                }

                // The file is opened only after the download finished, so a failed download leaves
                // the previous file untouched.
                try (FileOutputStream fileOutputStream = new FileOutputStream(vcardFile)) {
                    fileOutputStream.write(buffer.toByteArray());
                }

                return vcardFile.getPath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
