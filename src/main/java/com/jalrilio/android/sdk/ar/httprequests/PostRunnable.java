/*
 * Sends one prebuilt HTTP POST on the calling thread at background priority and ignores the
 * response; any failure is only printed.
 */
package com.jalrilio.android.sdk.ar.httprequests;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP Post Runnable Class
 */
final class PostRunnable implements Runnable {

    final HttpPost post;

    PostRunnable(HttpPost post) {
        this.post = post;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            final HttpClient defaultClient = new DefaultHttpClient();
            try {
                defaultClient.execute(post);
            } finally {
                // Runs even when execute throws, so the client created for this single run never
                // keeps its connections open.
                defaultClient.getConnectionManager().shutdown();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
