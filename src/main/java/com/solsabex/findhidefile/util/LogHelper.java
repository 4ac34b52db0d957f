/*
 * Wraps android.util.Log so that every v, d, i, w and e method writes only while the static
 * DEBUG_MODE flag is true, and returns 0 otherwise instead of the byte count Log reports.
 * Overloads without a tag argument log under the fixed TAG, while the two-string overloads pass
 * the caller's tag through. Object messages are turned into text by getString, which handles only
 * boxed numbers and characters. isLoggable, getStackTraceString and println forward straight to
 * Log without checking DEBUG_MODE.
 */
package com.solsabex.findhidefile.util;

import android.util.Log;

public class LogHelper {

    /**
     * Public and mutable, so any caller can turn logging on or off at runtime; it starts false,
     * which keeps every level method silent.
     */
    public static boolean DEBUG_MODE = false;

    private static final String TAG = "LogHelper";

    public static int v(String msg) {
        return DEBUG_MODE ? Log.v(TAG, msg) : 0;
    }

    public static int v(String tag, String msg) {
        return DEBUG_MODE ? Log.v(tag, msg) : 0;
    }

    /**
     * Object overloads only render Integer, Long, Float, Double and Character, so any other
     * object, including a String whose static type is Object, is logged as an empty message.
     */
    public static int v(Object msg) {
        return DEBUG_MODE ? Log.v(TAG, LogHelper.getString(msg)) : 0;
    }

    public static int v(String msg, Throwable tr) {
        return DEBUG_MODE ? Log.v(TAG, msg, tr) : 0;
    }

    public static int v(Object msg, Throwable tr) {
        return DEBUG_MODE ? Log.v(TAG, LogHelper.getString(msg), tr) : 0;
    }

    public static int d(String msg) {
        return DEBUG_MODE ? Log.d(TAG, msg) : 0;
    }

    public static int d(String tag, String msg) {
        return DEBUG_MODE ? Log.d(tag, msg) : 0;
    }

    public static int d(Object msg) {
        return DEBUG_MODE ? Log.d(TAG, LogHelper.getString(msg)) : 0;
    }

    public static int d(String msg, Throwable tr) {
        return DEBUG_MODE ? Log.d(TAG, msg, tr) : 0;
    }

    public static int d(Object msg, Throwable tr) {
        return DEBUG_MODE ? Log.d(TAG, LogHelper.getString(msg), tr) : 0;
    }

    public static int i(String msg) {
        return DEBUG_MODE ? Log.i(TAG, msg) : 0;
    }

    public static int i(String tag, String msg) {
        return DEBUG_MODE ? Log.i(tag, msg) : 0;
    }

    public static int i(Object msg) {
        return DEBUG_MODE ? Log.i(TAG, LogHelper.getString(msg)) : 0;
    }

    public static int i(String msg, Throwable tr) {
        return DEBUG_MODE ? Log.i(TAG, msg, tr) : 0;
    }

    public static int i(Object msg, Throwable tr) {
        return DEBUG_MODE ? Log.i(TAG, LogHelper.getString(msg), tr) : 0;
    }

    public static int w(String msg) {
        return DEBUG_MODE ? Log.w(TAG, msg) : 0;
    }

    public static int w(String tag, String msg) {
        return DEBUG_MODE ? Log.w(tag, msg) : 0;
    }

    public static int w(Object msg) {
        return DEBUG_MODE ? Log.w(TAG, LogHelper.getString(msg)) : 0;
    }

    public static int w(String msg, Throwable tr) {
        return DEBUG_MODE ? Log.w(TAG, msg, tr) : 0;
    }

    public static int w(Object msg, Throwable tr) {
        return DEBUG_MODE ? Log.w(TAG, LogHelper.getString(msg), tr) : 0;
    }

    /**
     * Asks the system log level for TAG regardless of DEBUG_MODE, so it can return true while the
     * level methods stay silent.
     */
    public static boolean isLoggable(int level) {
        return android.util.Log.isLoggable(TAG, level);
    }

    public static int w(Throwable tr) {
        return DEBUG_MODE ? Log.w(TAG, tr) : 0;
    }

    public static int e(String msg) {
        return DEBUG_MODE ? Log.e(TAG, msg) : 0;
    }

    public static int e(String tag, String msg) {
        return DEBUG_MODE ? Log.e(tag, msg) : 0;
    }

    public static int e(Object msg) {
        return DEBUG_MODE ? Log.e(TAG, LogHelper.getString(msg)) : 0;
    }

    public static int e(String msg, Throwable tr) {
        return DEBUG_MODE ? Log.e(TAG, msg, tr) : 0;
    }

    public static int e(Object msg, Throwable tr) {
        return DEBUG_MODE ? Log.e(TAG, LogHelper.getString(msg), tr) : 0;
    }

    /**
     * Uses an empty message, so only the throwable's stack trace carries information.
     */
    public static int e(Throwable tr) {
        return DEBUG_MODE ? Log.e(TAG, "", tr) : 0;
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    /**
     * Writes at the given priority under TAG even when DEBUG_MODE is false.
     */
    public static int println(int priority, String msg) {
        return android.util.Log.println(priority, TAG, msg);
    }

    /**
     * Returns the decimal or character text for a boxed Integer, Long, Float, Double or Character;
     * for example, Integer 42 gives "42" and Double 1.5 gives "1.5". Null and every other type
     * fall through to the empty string.
     */
    public static String getString(Object msg) {

        String stringMsg = "";
        if (msg instanceof  Integer) {
            stringMsg = Integer.toString((int)msg);
        } else if (msg instanceof  Long) {
            stringMsg = Long.toString((long)msg);
        } else if (msg instanceof Float) {
            stringMsg = Float.toString((float)msg);
        } else if (msg instanceof Double) {
            stringMsg = Double.toString((double)msg);
        } else  if (msg instanceof Character) {
            stringMsg = Character.toString((char)msg);
        }
        return stringMsg;
    }
}
