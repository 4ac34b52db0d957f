/*
 * Tests the app's helper utilities under Robolectric, all using one application Context: a
 * preferences singleton, the network check, the installer check, the weekday name and debug-gated
 * logging. Each test sets shadow state on framework services where needed, then checks the
 * helper's answer.
 */
package com.solsabex.findhidefile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesKeepValuesAndArraysAndAnswerDefaults() {
        MyPreferences prefs = MyPreferences.getInstance();
        prefs.saveStringPreferences(context, "v", "file", "key");
        assertEquals("v", prefs.getPrefString(context, "file", "key"));
        // Missing entries answer each getter's own default: an empty string, -1 for plain ints, 1
        // for the version read and true for the notification flag.
        assertEquals("", prefs.getPrefString(context, "other", "key"));
        assertEquals(-1, prefs.getPrefInt(context, "file", "missing"));
        assertEquals(1, prefs.getPrefIntVer(context, "file", "missing"));
        assertTrue(prefs.getPrefBooleanNoti(context, "file", "missing"));

        assertTrue(prefs.saveStringArray(context, new ArrayList<>(Arrays.asList("a", "b", "c")), "count", "item"));
        // Saving a one-item list under the same count and item keys must shrink the stored array,
        // and the load below must replace the list's stale contents, so only x remains.
        assertTrue(prefs.saveStringArray(context, new ArrayList<>(Arrays.asList("x")), "count", "item"));
        ArrayList<String> loaded = new ArrayList<>(Arrays.asList("stale"));
        prefs.loadStringArray(context, loaded, "count", "item");
        assertEquals(Arrays.asList("x"), loaded);
    }

    /**
     * Registers a shadow NetworkInfo of the given type, marked available, whose state is CONNECTED
     * or DISCONNECTED.
     */
    private void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void networkStateIsUpWhenAnyNetworkIsConnected() {
        // The check passes before any setup; after mobile is marked disconnected it fails, and
        // marking wifi connected brings it back.
        assertTrue(Util.NetworkState(context));
        network(ConnectivityManager.TYPE_MOBILE, false);
        assertFalse(Util.NetworkState(context));
        network(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(Util.NetworkState(context));
    }

    @Test
    public void marketCheckTrustsOnlyThePlayStoreInstaller() {
        // No installer is recorded at first, so the check fails until the installer is set to the
        // Play Store package.
        assertFalse(Util.checkMarket(context));
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        assertTrue(Util.checkMarket(context));
    }

    @Test
    public void toDayNamesTodaysWeekday() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so day - 1 indexes the seven weekday
        // characters; Wednesday, 4, picks index 3.
        assertEquals(String.valueOf("일월화수목금토".charAt(day - 1)), Util.toDay());
    }

    @Test
    public void logHelperWritesOnlyInDebugMode() {
        ShadowLog.clear();
        // With DEBUG_MODE off, e returns 0 and writes nothing.
        assertEquals(0, LogHelper.e("tag", "hidden"));
        assertTrue(ShadowLog.getLogsForTag("tag").isEmpty());
        LogHelper.DEBUG_MODE = true;
        // The finally block turns the static flag back off, so later tests do not run in debug
        // mode.
        try {
            LogHelper.e("tag", "shown");
        } finally {
            LogHelper.DEBUG_MODE = false;
        }
        assertEquals("shown", ShadowLog.getLogsForTag("tag").get(0).msg);
    }
}
