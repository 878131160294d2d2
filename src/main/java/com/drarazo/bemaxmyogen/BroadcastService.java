package com.drarazo.bemaxmyogen;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Rest timer between sets. Every start counts up again from 0 and broadcasts the elapsed seconds
 * once per second as the int extra "time" under str_receiver. ActivityMain stops and restarts the
 * service for each set, and its receiver shows the count.
 */
public class BroadcastService extends Service {

    public static final String str_receiver = "com.drarazo.bemaxmyogen.timer";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int time;

    /**
     * Sends the current count, then schedules itself one second later with the next count.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(str_receiver);
            // Internal only, so the broadcast is limited to this app.
            intent.setPackage(getPackageName());
            intent.putExtra("time", time);
            sendBroadcast(intent);

            time++;
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while already running drops the old count and begins again at 0.
        handler.removeCallbacks(tick);
        time = 0;
        handler.post(tick);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
