package com.jalrilio.android.sdk.ar.WebView;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrilio.android.sdk.ar.UserServices.UBUserServices;

/**
 * Shows the page given in the String extra "url" in a full-screen web view.
 */
public class UBWebViewActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        if (url == null) {
            finish();
            return;
        }

        webView = new WebView(this);
        // Bleam web apps are script pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links the web view cannot load go to the same handlers as the AR buttons. The
                // web view itself loads every other link.
                if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")
                        || url.startsWith("fb:") || url.startsWith("twitter:")) {
                    UBUserServices.processSpecificUri(UBWebViewActivity.this, UBWebViewActivity.this, url, null);
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages opened in the web view before it closes the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
