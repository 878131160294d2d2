/*
 * Debounces clicks. The first click runs onControlledClick and blocks further clicks for 300 ms,
 * until a Handler-posted task clears the flag. The flag is static, so a click on any control using
 * this listener blocks every such control, across instances, until the interval ends.
 */
package com.drarazo.bemaxmyogen;

import android.os.Handler;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class OnControlledClickListener implements View.OnClickListener {
    private static final int CLICK_INTERVAL = 300;
    private static AtomicBoolean isTrashKeyEvent = new AtomicBoolean(false);

    public abstract void onControlledClick(View v);

    @Override
    public final synchronized void onClick(View v) {
        if (!isTrashKeyEvent()) {
            setTrashKeyEvent(true);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    setTrashKeyEvent(false);

                }
            };
            new Handler().postDelayed(runnable, CLICK_INTERVAL);

            onControlledClick(v);
        }
    }

    public static void setTrashKeyEvent(boolean isTrash) {
        isTrashKeyEvent.set(isTrash);
    }

    public static boolean isTrashKeyEvent() {
        return isTrashKeyEvent.get();
    }
}
