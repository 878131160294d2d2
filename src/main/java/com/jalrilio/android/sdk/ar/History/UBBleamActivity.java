/*
 * Activity that shows the image at the file path given in the "path" intent extra at its decoded
 * size. It sets up the toolbar from the optional extras "iconID", "title" and "titleColor", in the
 * same way as UBARCoverActivity.
 */
package com.jalrilio.android.sdk.ar.History;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.jalrilio.android.sdk.ar.R;

public class UBBleamActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bleamview);

        // A file system path, decoded directly below without scaling.
        String path = getIntent().getStringExtra("path");

        if (path == null){
            finish();
        }

        ImageView tagImage = (ImageView) findViewById(R.id.tagImage);
        // decodeFile returns null for a missing or unreadable file, and the ImageView is then left
        // empty.
        tagImage.setImageBitmap(BitmapFactory.decodeFile(path));


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();

        // "iconID" and "titleColor" hold resource ids; a missing extra leaves the toolbar's
        // default.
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
