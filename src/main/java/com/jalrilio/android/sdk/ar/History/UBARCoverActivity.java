/*
 * Full-screen activity that shows the AR image of one tag, found through the "ubCode" intent
 * extra, as a square bitmap as wide as the screen. A touch on the image is passed to
 * UBUserServices.arImageTouched with the touch point and the view size. The toolbar's logo, title
 * and title color come from optional intent extras. It closes at once if the tag has no AR image
 * path.
 */
package com.jalrilio.android.sdk.ar.History;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.DataObjects.UBCoreDBDaoTag;
import com.jalrilio.android.sdk.ar.CoreData.BleamRouter.UCDBleamRouter;
import com.jalrilio.android.sdk.ar.R;
import com.jalrilio.android.sdk.ar.ResourcesManagement.DeviceInfo;
import com.jalrilio.android.sdk.ar.UserServices.UBUserServices;

public class UBARCoverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arcover);

        final UCDBleamRouter ucdBleamRouter = UCDBleamRouter.sharedInstance(this);
        // Whatever readTag returns for the "ubCode" extra is passed on unchecked; HistoryUtils
        // turns it into an image Uri.
        final UBCoreDBDaoTag tag = ucdBleamRouter.readTag(getIntent().getStringExtra("ubCode"));

        Uri arImage = HistoryUtils.getArImageUri(this, tag);
        String path = arImage == null ? null : arImage.getPath();

        // Without a path there is nothing to draw, so the activity closes and returns before any
        // view is set up.
        if (path == null){
            finish();
            return;
        }

        // The screen width is used for both sides, so the decoded image is stretched or squeezed
        // into a square; true asks for filtering while scaling.
        int screenSize = DeviceInfo.getScreenWidth(this);

        final ImageView arCover = (ImageView) findViewById(R.id.arCover);
        arCover.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path), screenSize, screenSize, true));

        arCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN is consumed, so each touch reports once; all other events
                // return false and go to other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    arCover.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // Width and height are read from the laid-out view, so the touch coordinates
                    // can be related to the view's size.
                    int width = arCover.getWidth();
                    int height = arCover.getHeight();

                    // The two zeros are passed as offsets next to the touch position and size,
                    // with the tag this screen was opened for.
                    UBUserServices.arImageTouched(UBARCoverActivity.this, UBARCoverActivity.this, event.getX(), event.getY(), 0, 0, width, height, tag);

                    return true;
                }
                return false;

            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();

        // Each toolbar extra is optional. "iconID" and "titleColor" are read as resource ids, and
        // an extra that is absent leaves the toolbar's default in place.
        if (intent.hasExtra("iconID")){
            int iconToolbar = intent.getIntExtra("iconID", 0);
            toolbar.setLogo((getResources().getDrawable(iconToolbar)));
        }

        if (intent.hasExtra("title")){
            setTitle(intent.getStringExtra("title"));
        }

        if (intent.hasExtra("titleColor")){
            int toolbarTitleColor = intent.getIntExtra("titleColor", 0);
            toolbar.setTitleTextColor(getResources().getColor(toolbarTitleColor));

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade transition is forced only below Lollipop; newer versions keep their default
        // animation.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }



}
