package com.solsabex.findhidefile.util;

import android.app.Activity;

import java.util.ArrayList;

public class GlobalVariable {

    /**
     * The app's open activities, so that one screen can close them all.
     */
    public static final GlobalVariable am = new GlobalVariable();

    private final ArrayList<Activity> activities = new ArrayList<Activity>();

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
