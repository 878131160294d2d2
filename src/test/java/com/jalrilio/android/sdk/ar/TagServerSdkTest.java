/*
 * Robolectric tests run the AR SDK's network, storage and action code against a local TagServer
 * that serves the /tags test resources. setUp clears the SDK's two cached singletons, starts the
 * server, publishes its address in the "jalrilio.server" system property and builds an onboarded
 * ActivityMain, which every SDK call then uses as its context. Most SDK work runs in the
 * background, so tests start it and then poll with await, which keeps idling the main looper until
 * a condition holds or 10 s pass. The helpers compare stored files with served ones, list the
 * broadcasts sent so far, and open or unwrap the intents the SDK starts.
 */
package com.jalrilio.android.sdk.ar;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.AppRunner;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoButton;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoCustomCategory;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoTag;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDtoCategory;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.UCDBleamRouter;
import com.jalrilio.android.sdk.ar.CoreData.FileStorage.UCDFileStorage;
import com.jalrilio.android.sdk.ar.History.UBARCoverActivity;
import com.jalrilio.android.sdk.ar.History.UBHistoryFragment;
import com.jalrilio.android.sdk.ar.UserServices.UBUserServices;
import com.jalrilio.android.sdk.ar.WebView.UBWebViewActivity;
import com.jalrilio.android.sdk.ar.tagcache.ArTagCache;
import com.jalrilio.android.sdk.ar.texture.TextureBitmap;
import com.jalrilio.stubserver.TagServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AR SDK's server jobs (tag descriptions, QR reports, bleam DB, file cache, actions, history) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TagServerSdkTest {

    /**
     * A new server for each test, started in setUp and stopped in tearDown; expected tag addresses
     * are built from its base().
     */
    private TagServer server;
    /**
     * Resource folder the server serves; the tests read expected bytes from its "files" subfolder
     * to compare with what the SDK stored.
     */
    private File tags;
    /**
     * Context for every SDK call; since setUp cleared the singletons, they are rebuilt from this
     * activity's context.
     */
    private ActivityMain main;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its DB helper and files directory in singletons made from the first context; each test has a new app.
        for (String[] f : new String[][]{{UCDBleamRouter.class.getName(), "mSharedInstance"}, {UCDFileStorage.class.getName(), "instance"}}) {
            // The names must match the SDK's private static fields exactly; if one is renamed,
            // getDeclaredField throws NoSuchFieldException and every test fails in setUp.
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // The field is static, so the receiver passed to set is ignored; setting it to null
            // makes the next sharedInstance call build a fresh instance.
            field.set(null, null);
        }
        // File(URI) accepts only file: URIs, so the resources must be a plain folder on disk; a
        // missing "/tags" folder makes getResource return null and this line throw.
        tags = new File(getClass().getResource("/tags").toURI());
        server = new TagServer(tags, 0);
        // Set before the activity is built, so any reading of the property during start-up already
        // sees this test's server.
        System.setProperty("jalrilio.server", server.base());
        main = AppRunner.onboardedMain();
    }

    @After
    public void tearDown() {
        // JUnit runs this after a failed test too, so a later test never reaches an earlier test's
        // server or address.
        System.clearProperty("jalrilio.server");
        server.stop();
    }

    @Test
    public void tagDescriptionIsFetchedStoredCachedAndAnswered() throws Exception {
        // fetch returns only once the tag counts as supported and its icon is on disk, so the
        // reads below need no waiting.
        fetch("AB12");

        UBCoreDBDaoTag tag = UCDBleamRouter.sharedInstance(main).readTag("AB12");
        assertEquals("Bravo", tag.getTitle());
        assertEquals("A demo bleam", tag.getInformation());
        assertEquals("URL", tag.getType());
        assertEquals(server.base() + "/files/page.html", tag.getData());
        assertEquals(100f, tag.getArImage().getPosition().getSizeX(), 0);
        assertEquals(80f, tag.getArImage().getPosition().getSizeY(), 0);
        List<UBCoreDBDaoButton> buttons = tag.getArImage().getButtonsAsList();
        assertEquals(2, buttons.size());
        assertEquals("CALL", buttons.get(0).getAction().getType());
        assertEquals("5550100", buttons.get(0).getAction().getData());
        assertEquals("ELLIPSE", buttons.get(1).getPosition().getType());
        assertEquals("SOUND", tag.getArImage().getAnimation().getType());
        assertEquals("snd1", tag.getArImage().getAnimation().getDataChecksum());

        // Icons are keyed by tag code, AR images by image id and sounds by the animation's data
        // checksum ("snd1" above); each stored file must equal the served file byte for byte.
        assertSameBytes("icon.png", UCDFileStorage.getIcon(main, "AB12"));
        assertSameBytes("ar.png", UCDFileStorage.getArImage(main, "ar1"));
        assertSameBytes("beep.wav", UCDFileStorage.getSound(main, "snd1"));
        // broadcasts() lists every broadcast since the app started, so this proves that at least
        // one tag-created intent was sent.
        assertTrue(broadcasts().contains(UCDBleamRouter.INTENT_ON_TAG_CREATED));

        ArTagCache cache = ArTagCache.getInstance();
        assertTrue(cache.isTagSupported(main, "AB12"));
        assertTrue(cache.isTagArSupported(main, "AB12"));
        assertEquals("URL", cache.getTagType("AB12"));
        assertTrue(cache.isArImageArrayAvailable(main, "AB12"));
        assertEquals(Arrays.asList("ar1"), cache.getArImageIDArray(main, "AB12"));
        // The cache must hand back the same Uri that file storage gives for the image id.
        assertEquals(UCDFileStorage.getArImage(main, "ar1"), cache.getArImage(main, "ar1"));
        assertEquals(2, cache.getArButtonListSize("AB12"));
        // Button indexes follow the getButtonsAsList order checked above, so 0 is the CALL button
        // and 1 the ELLIPSE one.
        assertEquals(10f, cache.getArButtonPositionOriginX(0, "AB12"), 0);
        assertEquals(40f, cache.getArButtonPositionOriginY(1, "AB12"), 0);
        assertEquals("URL", cache.getArButtonActionType(1, "AB12"));
        assertTrue(cache.isArSoundAvailable(main, "AB12"));
        assertEquals(UCDFileStorage.getSound(main, "snd1"), cache.getArSound(main, "AB12"));
        assertFalse(cache.isArSpeechAvailable(main, "AB12"));

        // An unknown tag: the server says 404 and nothing is stored.
        cache.needBleamDescription(main, "ZZ99", 2000);
        // The server logs the scan request once it arrives, so the 300 ms sleep after it leaves
        // the SDK time to handle the 404 answer before the asserts.
        await(() -> server.requests().contains("POST /bleam-router/v4/mobile/bleams/ZZ99/scans"));
        Thread.sleep(300);
        assertNull(UCDBleamRouter.sharedInstance(main).readTag("ZZ99"));
        assertFalse(cache.isTagSupported(main, "ZZ99"));
    }

    @Test
    public void qrCodesAreStoredAsUrlTagsAndReported() throws Exception {
        // Quotes and a query string check that the code survives storage and the JSON report
        // unchanged.
        String url = "https://example.org/menu?t=\"1\"";
        // The tag is read right after this returns with no await, so the call must have stored the
        // tag by then.
        assertTrue(ArTagCache.getInstance().needAndWaitQrCodeDescriptionOfTypeUrl(main, url));
        UBCoreDBDaoTag tag = UCDBleamRouter.sharedInstance(main).readTag(url);
        assertEquals("QRCODE_URL", tag.getType());
        assertEquals(url, tag.getData());
        // Category 4 is the QR-URL entry of the default list checked further down (1, 4, 2, 3, 5).
        assertEquals(4, tag.getDefaultCategory());
        assertEquals("QRCODE_URL", ArTagCache.getInstance().getTagType(url));

        // Non-ASCII text checks that the report body keeps its encoding; data QR codes are
        // reported but, as the null read shows, not stored.
        assertTrue(ArTagCache.getInstance().needAndWaitQrCodeDescriptionOfTypeData(main, "plain text 東京"));
        // Reports are sent in the background, so both are awaited before their bodies are checked.
        await(() -> server.reports().size() == 2);
        assertNull(UCDBleamRouter.sharedInstance(main).readTag("plain text 東京"));
        List<String> data = new ArrayList<>();
        for (TagServer.Report report : server.reports()) {
            assertEquals("Basic ANDROID_v65_YOUR_JALRILIO_APP_ID", report.authorization);
            JSONObject body = new JSONObject(report.body);
            assertEquals("YOUR_JALRILIO_APP_ID", body.getString("userKey"));
            assertEquals("com.drarazo.bemaxmyogen", body.getString("appPackage"));
            data.add(body.getString("data"));
        }
        // containsAll because the order of the two reports is not fixed.
        assertTrue(data.containsAll(Arrays.asList(url, "plain text 東京")));
    }

    @Test
    public void bleamDatabaseListsDeletesAndKeepsCategories() throws Exception {
        fetch("AB12");
        fetch("CD34");
        UCDBleamRouter router = UCDBleamRouter.sharedInstance(main);
        // The tags are fetched one after the other, so AB12 is older; by title, CD34's title sorts
        // before AB12's "Bravo".
        assertEquals(Arrays.asList("AB12", "CD34"), ids(router.readTagListSortedByDateASC()));
        assertEquals(Arrays.asList("CD34", "AB12"), ids(router.readTagListSortedByDateDESC()));
        assertEquals(Arrays.asList("CD34", "AB12"), ids(router.readTagListSortedByTitleASC()));
        assertEquals(Arrays.asList("AB12", "CD34"), ids(router.readTagListSortedByTitleDESC()));

        // Default categories: per tag type, and the list of them.
        assertEquals(1, router.readTag("AB12").getDefaultCategory());
        assertEquals(5, router.readTag("CD34").getDefaultCategory());
        assertEquals(2, router.getDefaultCategoryIdFromTagType("FACEBOOK_PAGE"));
        assertEquals(3, router.getDefaultCategoryIdFromTagType("TWITTER_ACCOUNT"));
        // The router returns this fixed order, which is not ascending.
        assertEquals(Arrays.asList(1, 4, 2, 3, 5), router.getDefaultCategoryIdList());

        // Custom categories: create, rename, link, unlink, delete.
        UBCoreDBDtoCategory work = new UBCoreDBDtoCategory("Work");
        router.createOrUpdateCustomCategory(work);
        work.setName("Office");
        // The second call updates instead of adding a row, because the first gave work an id; the
        // single "Office" entry below proves it.
        router.createOrUpdateCustomCategory(work);
        List<UBCoreDBDaoCustomCategory> categories = router.readCustomCategoryList();
        assertEquals(1, categories.size());
        assertEquals("Office", categories.get(0).getName());
        router.createCustomCategoryTag("AB12", work.getId());
        assertEquals(Arrays.asList(work.getId()), router.readCustomCategoryIdListFromTag("AB12"));
        router.deleteCustomCategoryTag("AB12", work.getId());
        assertTrue(router.readCustomCategoryIdListFromTag("AB12").isEmpty());
        router.createCustomCategoryTag("CD34", work.getId());
        // Deleting the category must also drop its link to CD34, as the empty list checked below
        // shows.
        router.deleteCustomCategory(work.getId());
        assertTrue(router.readCustomCategoryList().isEmpty());
        assertTrue(router.readCustomCategoryIdListFromTag("CD34").isEmpty());

        // Delete one (its files go with it), then all.
        router.deleteTag(main, "AB12");
        assertNull(router.readTag("AB12"));
        assertNull(UCDFileStorage.getArImage(main, "ar1"));
        assertNull(UCDFileStorage.getSound(main, "snd1"));
        assertNull(UCDFileStorage.getIcon(main, "AB12"));
        assertTrue(broadcasts().contains(UCDBleamRouter.INTENT_ON_TAG_DELETED));
        router.deleteAllTag(main);
        // With no tags left the sorted read gives null, not an empty list.
        assertNull(router.readTagListSortedByDateASC());
        assertTrue(broadcasts().contains(UCDBleamRouter.INTENT_ON_ALL_TAG_DELETED));
    }

    @Test
    public void fileCacheRequestsGetsAndDeletesIconsArImagesAndSounds() throws Exception {
        String files = server.base() + "/files/";
        UCDFileStorage.requestIcon(main, "AB12", files + "icon.png");
        UCDFileStorage.requestArImage(main, "ar1", files + "ar.png");
        UCDFileStorage.requestSound(main, "snd1", files + "beep.wav");
        // All three downloads run in the background; each file is checked through the call that
        // reports it as present.
        await(() -> UCDFileStorage.getIcon(main, "AB12") != null
                && UCDFileStorage.sharedInstance(main).isArImageAvailable(main, "ar1")
                && UCDFileStorage.sharedInstance(main).isSoundAvailable(main, "snd1"));
        // As in fetch, the extra 200 ms gives pending background work time to end once the
        // condition first holds.
        Thread.sleep(200);
        assertSameBytes("icon.png", UCDFileStorage.getIcon(main, "AB12"));
        assertSameBytes("ar.png", UCDFileStorage.getArImage(main, "ar1"));
        assertSameBytes("beep.wav", UCDFileStorage.getSound(main, "snd1"));
        assertTrue(broadcasts().contains(UCDFileStorage.INTENT_ON_ICON_FILE_CREATED));

        UCDFileStorage.deleteIcon(main, "AB12");
        UCDFileStorage.deleteArImage(main, "ar1");
        UCDFileStorage.deleteSound(main, "snd1");
        assertNull(UCDFileStorage.getIcon(main, "AB12"));
        assertNull(UCDFileStorage.getArImage(main, "ar1"));
        assertNull(UCDFileStorage.getSound(main, "snd1"));
        assertTrue(broadcasts().contains(UCDFileStorage.INTENT_ON_ICON_FILE_DELETED));
    }

    /** Two tags asked for at once: both loads save their tag and files. */
    @Test
    public void tagsRequestedTogetherAreBothStored() throws Exception {
        // Both loads start before any waiting, so they overlap.
        ArTagCache.getInstance().needBleamDescription(main, "AB12", 2000);
        ArTagCache.getInstance().needBleamDescription(main, "CD34", 2000);
        UCDBleamRouter router = UCDBleamRouter.sharedInstance(main);
        await(() -> router.readTag("AB12") != null && router.readTag("CD34") != null
                && UCDFileStorage.getIcon(main, "AB12") != null && UCDFileStorage.getIcon(main, "CD34") != null);
        // Lets leftover background work end before tearDown stops the server.
        Thread.sleep(200);
    }

    /** An asset is copied to private storage under the Uri returned (none when missing); a texture that is no image leaves no bitmap. */
    @Test
    public void assetsAreCopiedAndTexturesLoadedFromLocalFiles() throws Exception {
        Uri font = UCDFileStorage.getAsset(main, "fonts/teko_bold.ttf");
        // The Uri points to a copy, so its bytes are compared with the packaged asset.
        assertArrayEquals(main.getAssets().open("fonts/teko_bold.ttf").readAllBytes(), Files.readAllBytes(new File(font.getPath()).toPath()));
        assertNull(UCDFileStorage.getAsset(main, "fonts/none.ttf"));

        // ar.png decodes to an image 8 pixels wide; the HTML page cannot be decoded, which leaves
        // bitmap null and width -1.
        assertEquals(8, new TextureBitmap(main, Uri.fromFile(new File(tags, "files/ar.png")), null).width);
        TextureBitmap page = new TextureBitmap(main, Uri.fromFile(new File(tags, "files/page.html")), null);
        assertNull(page.bitmap);
        assertEquals(-1, page.width);
    }

    /** A PDF action opens the downloaded file, and nothing when the download fails. */
    @Test
    public void pdfIsOpenedOnlyOnceDownloaded() throws Exception {
        // Without these permissions the download to storage would not be allowed.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ComponentName viewer = new ComponentName("com.example.device", "com.example.device.Pdf");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        pdf.addDataScheme("file");
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity for viewing application/pdf file: URIs so that the SDK's open
        // intent resolves.
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        // Drains the activities started so far, so that getNextStartedActivity below returns only
        // what this action starts.
        while (shadowOf(main).getNextStartedActivity() != null) { }

        // Only the bytes are compared, so an HTML file serves as the downloaded document.
        UBUserServices.processAction(main, main, "PDF", server.base() + "/files/page.html", "AB12", false);
        // getLatestDialog is null if no dialog was ever shown, and this line would then throw; the
        // action must therefore show a dialog while it downloads.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The started intent's data is a local file whose bytes must equal the served file.
        assertArrayEquals(Files.readAllBytes(new File(tags, "files/page.html").toPath()), Files.readAllBytes(new File(opened.getData().getPath()).toPath()));
        // A file the server does not have opens no viewer.
        UBUserServices.processAction(main, main, "PDF", server.base() + "/files/gone.pdf", "AB12", false);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void openedTagAndActionsReachWebViewAndIntents() throws Exception {
        // Without these handlers the implicit intents below would not resolve.
        deviceApps();
        fetch("AB12");
        String page = server.base() + "/files/page.html";
        while (shadowOf(main).getNextStartedActivity() != null) { }

        // The stored tag's main action (URL) opens the SDK's web view on its address.
        UBUserServices.markerOpened(main, main, "AB12");
        // markerOpened follows the stored tag's URL action; webViewUrl builds the activity and
        // reads the address its WebView loaded.
        assertEquals(page, webViewUrl(shadowOf(main).getNextStartedActivity()));
        UBUserServices.processAction(main, main, "SLIDESHOW", page, "AB12", false);
        assertEquals(page, webViewUrl(shadowOf(main).getNextStartedActivity()));
        UBUserServices.processAction(main, main, "BLEAM_APP", page, "AB12", false);
        String query = webViewUrl(shadowOf(main).getNextStartedActivity());
        // The device id between these parts varies, so only the prefix and suffix are checked; the
        // parameters are joined with ';'.
        assertTrue(query, query.startsWith(page + ";ubCode=AB12;deviceId="));
        assertTrue(query, query.endsWith(";appPackage=com.drarazo.bemaxmyogen;appVersion=ANDROID_v65;userKey=YOUR_JALRILIO_APP_ID"));
        UBUserServices.processAction(main, main, "BLEAM_APP_VCARD", "https://card.example/c", "AB12", false);
        assertTrue(webViewUrl(shadowOf(main).getNextStartedActivity()).startsWith("https://card.example/c;ubCode=AB12;"));

        // Intents of the other actions.
        UBUserServices.processAction(main, main, "CALL", "5550100", "AB12", false);
        assertView("tel:5550100", shadowOf(main).getNextStartedActivity());
        UBUserServices.processAction(main, main, "SMS", "5550100", "AB12", false);
        assertView("sms:5550100", shadowOf(main).getNextStartedActivity());
        UBUserServices.processAction(main, main, "EMAIL", "a@b.example", "AB12", false);
        // The mail intent comes wrapped in a chooser; chosen checks the wrapper and unwraps it.
        Intent email = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:a@b.example", email.getDataString());
        UBUserServices.processAction(main, main, "FACEBOOK_PAGE", "bemax", "AB12", false);
        // Social-profile actions also go through a chooser and become view intents on a built
        // address.
        assertView("https://www.facebook.com/bemax", chosen(shadowOf(main).getNextStartedActivity()));
        UBUserServices.processAction(main, main, "TWITTER_ACCOUNT", "bemax", "AB12", false);
        assertView("https://twitter.com/bemax", chosen(shadowOf(main).getNextStartedActivity()));
        UBUserServices.processAction(main, main, "LINKEDIN_PROFILE", "42", "AB12", false);
        assertView("http://www.linkedin.com/profile/view?id=42", chosen(shadowOf(main).getNextStartedActivity()));

        // CUSTOM: the refusing engine gives no custom rights, so the data is handled as a URI.
        UBUserServices.processAction(main, main, "CUSTOM", "https://custom.example/x", "AB12", false);
        assertView("https://custom.example/x", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void historyScreenIsRefusedByTheLicenceCheck() throws Exception {
        // The history screen needs at least one stored tag to list.
        ArTagCache.getInstance().needAndWaitQrCodeDescriptionOfTypeUrl(main, "https://example.org/h");
        UBHistoryFragment history = UBHistoryFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        // Runs posted main-thread work, so the refusal toast has been shown before it is read.
        AppRunner.idle();
        assertEquals(main.getString(R.string.jalrilio_sdk_alert_history_not_allowed), ShadowToast.getTextOfLatestToast());
        ListView list = history.getView().findViewById(R.id.listview_history);
        // Refused, the fragment sets no adapter, so the list shows no rows.
        assertNull(list.getAdapter());
        assertEquals(0, list.getChildCount());
    }

    /** The AR cover of a tag with no AR image closes. */
    @Test
    public void arCoverOfTagWithoutArImageCloses() {
        // A QR-URL tag has no AR image, which is the case under test.
        ArTagCache.getInstance().needAndWaitQrCodeDescriptionOfTypeUrl(main, "https://example.org/c");
        Intent intent = new Intent(main, UBARCoverActivity.class).putExtra("ubCode", "https://example.org/c");
        // setup() runs create through resume; isFinishing is true only if the activity called
        // finish while starting.
        assertTrue(Robolectric.buildActivity(UBARCoverActivity.class, intent).setup().get().isFinishing());
    }

    /** An email whose image cannot be read is sent without it. */
    @Test
    public void emailWithUnreadableImageIsSentWithoutIt() throws Exception {
        deviceApps();
        // No such file exists under filesDir, so the image cannot be read.
        UBUserServices.sendEmail(main, null, null, "Bravo", "See it", Uri.fromFile(new File(main.getFilesDir(), "gone.png")));
        Intent email = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals("Bravo", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail still goes out, only without an attachment.
        assertFalse(email.hasExtra(Intent.EXTRA_STREAM));
    }

    /** Asks the SDK for a tag, as its camera would, and waits for it and its files to be stored. */
    private void fetch(String ubCode) throws Exception {
        ArTagCache.getInstance().needBleamDescription(main, ubCode, 2000);
        // The icon check waits for the files as well as the description, so tests may read both
        // right away.
        await(() -> ArTagCache.getInstance().isTagSupported(main, ubCode) && UCDFileStorage.getIcon(main, ubCode) != null);
        Thread.sleep(200);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for up to 10 s; if the condition holds on the first call, the loop
        // body never runs and only the final idle does.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            // Robolectric's main looper runs nothing by itself, so callbacks that background work
            // posts to the main thread run only here.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        // Runs whatever was posted while the last check became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertSameBytes(String served, Uri stored) throws Exception {
        // The served file name is the failure message, so a missing stored file shows which one it
        // was.
        assertNotNull(served, stored);
        assertArrayEquals(Files.readAllBytes(new File(tags, "files/" + served).toPath()), Files.readAllBytes(new File(stored.getPath()).toPath()));
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Actions in send order since the app started; duplicates are kept.
        for (Intent i : shadowOf(main.getApplication()).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    private static List<String> ids(List<UBCoreDBDaoTag> tags) {
        List<String> ids = new ArrayList<>();
        // Keeps list order; a null list throws here.
        for (UBCoreDBDaoTag t : tags) {
            ids.add(t.getIdentifier());
        }
        return ids;
    }

    /** Starts the SDK's web view from the intent and returns the address its WebView loaded. */
    private static String webViewUrl(Intent intent) {
        // Fails at once if the intent targets another activity.
        assertEquals(UBWebViewActivity.class.getName(), intent.getComponent().getClassName());
        UBWebViewActivity web = Robolectric.buildActivity(UBWebViewActivity.class, intent).setup().get();
        // Relies on the WebView being the first child of the content view.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(view).getLastLoadedUrl();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns null if the chooser carries no wrapped intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /** The device's browser, dialer, messaging, mail and chooser apps, which the SDK's intents resolve to. */
    private void deviceApps() throws Exception {
        ComponentName app = new ComponentName("com.example.device", "com.example.device.Handler");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        for (String scheme : new String[]{"http", "https", "tel", "sms"}) {
            view.addDataScheme(scheme);
        }
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        for (IntentFilter f : new IntentFilter[]{view, mail, new IntentFilter(Intent.ACTION_CHOOSER)}) {
            // startActivity adds CATEGORY_DEFAULT to implicit intents, so a filter without it
            // would not match.
            f.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(main.getPackageManager()).addIntentFilterForActivity(app, f);
        }
    }
}
