/*
 * Closes an activity only on a second back press: a press that comes CLOSE_INTERVAL_MS or more
 * after the last recorded one stores its time and shows a toast, and a press less than two seconds
 * later finishes the activity.
 */
package com.solsabex.findhidefile.util;

import android.app.Activity;
import android.widget.Toast;

public class BackPressCloseHandler {

    private static final long CLOSE_INTERVAL_MS = 2000;

    private final Activity activity;
    private long backKeyPressedTime = 0;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first press only warns; a second press within two seconds finishes the activity.
     */
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - backKeyPressedTime < CLOSE_INTERVAL_MS) {
            activity.finish();
            return;
        }
        backKeyPressedTime = now;
        Toast.makeText(activity, "Press back again to close.", Toast.LENGTH_SHORT).show();
    }
}
