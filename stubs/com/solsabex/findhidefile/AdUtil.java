package com.solsabex.findhidefile;

import android.app.Activity;

/**
 * Stand-in for the ad service, which is not rebuilt here: the calls are accepted and no ad is
 * shown.
 */
public class AdUtil {

    public static class GetCallAd {
        /** The banner ad of the screen; shows nothing. */
        public static void CallAd(Activity activity) {
        }
    }

    public static class GetCallFullAd {
        /** The full-screen ad; shows nothing. */
        public static void CallFullAD(Activity activity) {
        }
    }
}
