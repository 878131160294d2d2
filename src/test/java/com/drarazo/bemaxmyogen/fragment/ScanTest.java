/*
 * Robolectric tests for the Scan tab of the main screen. The first test checks the camera
 * permission request, the two styled tabs and that the AR camera page is shown first. The second
 * feeds a synthetic QR preview frame to the scanner's camera, then checks the browser intent and
 * that the camera is released when the user pages or tabs away. Both tests start from
 * AppRunner.onboardedMain and drive the screen through clicks and tab taps, idling the main looper
 * so each assertion sees the state after posted work has run.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.AppRunner;
import com.drarazo.bemaxmyogen.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalrilio.android.sdk.ar.Camera.UBCameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** The Scan tab asks for the camera, shows GEN CODE (bold) and AUTH CODE with their icons, AR page first. */
    @Test
    public void scanTabAsksForCameraAndShowsTheArPageFirst() {
        ActivityMain main = AppRunner.onboardedMain();
        AppRunner.click(main, R.id.tab_scan);

        // getLastRequestedPermission holds only the latest request, so this checks that CAMERA was
        // the last permission asked for once the tab was clicked.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        TextView gen = (TextView) tabs.getTabAt(0).getCustomView();
        TextView auth = (TextView) tabs.getTabAt(1).getCustomView();
        assertEquals("GEN CODE", gen.getText().toString());
        assertEquals("AUTH CODE", auth.getText().toString());
        // Index 3 of getCompoundDrawables is the bottom slot (left, top, right, bottom), so each
        // tab must carry an icon below its text.
        assertNotNull(gen.getCompoundDrawables()[3]);
        assertNotNull(auth.getCompoundDrawables()[3]);
        // The negated check makes sure the two fonts give different widths for this text;
        // otherwise the bold check alone could pass whichever font was set.
        assertTrue(inFont(gen, "teko_bold") && !inFont(gen, "teko_regular"));
        assertTrue(inFont(auth, "teko_regular"));

        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0) instanceof UBCameraFragment);
        assertTrue(main.isCameraFragmentSelected());
    }

    /** A QR code in a preview frame opens its address, https:// before a bare host; paging back or leaving the tab stops the scanner. */
    @Test
    public void qrCodeOpensItsAddressAndTheScannerStopsOffItsPage() throws Exception {
        ActivityMain main = AppRunner.onboardedMain();
        AppRunner.click(main, R.id.tab_scan);
        TabLayout tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The QR page is item 1 of the pager, and its scanner is expected as the first child of
        // the page's holder layout.
        View qrPage = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
        ZXingScannerView scanner = (ZXingScannerView) ((ViewGroup) qrPage.findViewById(R.id.holder)).getChildAt(0);

        selectTab(tabs, 1);
        assertTrue(inFont((TextView) tabs.getTabAt(1).getCustomView(), "teko_bold"));
        // The scanner's mCamera field is read by reflection so the camera shadow can report
        // whether a preview is running.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(qrFrame("bemax.example/scan?id=7"));
        // Idling lets the posted scan result reach the activity before the started intent is read.
        AppRunner.idle();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://bemax.example/scan?id=7", browser.getDataString());

        // Paging back to the AR tab must release the scanner's camera and reselect the camera
        // fragment.
        selectTab(tabs, 0);
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(main.isCameraFragmentSelected());

        selectTab(tabs, 1);
        // The field is read again after the return to page 1, because the released camera is not
        // expected to preview any more.
        Camera again = ReflectionHelpers.getField(scanner, "mCamera");
        assertTrue(shadowOf(again).isPreviewing());
        shadowOf(again).invokePreviewCallback(qrFrame("http://bemax.example/a"));
        AppRunner.idle();
        assertEquals("http://bemax.example/a", shadowOf(main).getNextStartedActivity().getDataString());
        AppRunner.click(main, R.id.tab_home);
        assertTrue(shadowOf(again).isReleased());
        assertEquals("its pages went with the Scan screen", 1, main.getSupportFragmentManager().getFragments().size());
    }

    /** Taps a tab of the Scan screen, as the user does. */
    private static void selectTab(TabLayout tabs, int position) {
        ((View) tabs.getTabAt(position).getCustomView().getParent()).performClick();
        // Idling after the click lets the tab-selected listener and any pager change run before
        // the caller asserts.
        AppRunner.idle();
    }

    /** Whether the tab's text takes the width it takes in the given asset font. */
    private static boolean inFont(TextView tab, String font) {
        // Copying the tab's paint keeps its text size and flags, so only the typeface differs
        // between the two measurements.
        Paint paint = new Paint(tab.getPaint());
        paint.setTypeface(Typeface.createFromAsset(tab.getContext().getAssets(), "fonts/" + font + ".ttf"));
        String text = tab.getText().toString();
        // Exact float equality works here because both widths come from the same text and size;
        // they match only when the glyph advances match.
        return paint.measureText(text) == tab.getPaint().measureText(text);
    }

    /** A 640x480 NV21 preview frame (ShadowCamera's preview size) showing a QR code of the text. */
    private static byte[] qrFrame(String text) throws Exception {
        int width = 640, height = 480;
        // NV21 stores a full-size luma plane followed by interleaved chroma at quarter size, so
        // 640x480 needs 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // A luma of 255 everywhere makes the whole frame white before any module is drawn.
        Arrays.fill(frame, (byte) 255);
        // The chroma bytes, from offset 307200 to the end, get the neutral value 128, so the frame
        // has no colour.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // QRCodeWriter scales the code and its quiet zone into a 300x300 matrix, where true marks
        // a dark module.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // The offsets centre the square in the frame: (640-300)/2 = 170 and
                    // (480-300)/2 = 90. The largest index is 389*640+469 = 249429, which is below
                    // 307200, so only luma bytes are set to black.
                    frame[(y + 90) * width + x + 170] = 0;
                }
            }
        }
        return frame;
    }
}
