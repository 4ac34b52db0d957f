/*
 * Declares the preference operations that the singleton MyPreferences implements. These are
 * storing lists as a count plus indexed entries, loading and saving single typed values, and
 * getters that fix the default returned when a key is missing.
 */
package com.solsabex.findhidefile.util;

import android.content.Context;

import java.util.ArrayList;

interface MyPreference_Interface {

    /**
     * KEY_NAME1 names the entry holding the list size, and KEY_NAME2 is the prefix each element's
     * key is built from by appending its index.
     */
    void loadStringArray(Context context, ArrayList<String> arrayList, String KEY_NAME1, String KEY_NAME2);

    void loadBooleanArray(Context context, ArrayList<Boolean> arrayList, String KEY_NAME1, String KEY_NAME2);

    void loadIntegerArray(Context context, ArrayList<Integer> arrayList, String KEY_NAME1, String KEY_NAME2);

    /**
     * Returns whether the batch of writes was committed to storage.
     */
    boolean saveStringArray(Context context, ArrayList<String> arrayList, String KEY_NAME1, String KEY_NAME2);

    boolean saveBooleanArray(Context context, ArrayList<Boolean> arrayList, String KEY_NAME1, String KEY_NAME2);

    boolean saveIntegerArray(Context context, ArrayList<Integer> arrayList, String KEY_NAME1, String KEY_NAME2);

    /**
     * sKey1 selects the named preferences file and sKey2 the entry inside it; defValue is returned
     * when that entry is absent.
     */
    String	loadStringPreferences(Context context, String defValue, String sKey1, String sKey2);

    boolean loadBooleanPreferences(Context context, boolean defValue, String sKey1, String sKey2);

    int loadIntPreferences(Context context, int defValue, String sKey1, String sKey2);

    void saveStringPreferences(Context context, String value, String sKey1, String sKey2);

    void saveBooleanPreferences(Context context, boolean value, String sKey1, String sKey2);

    void saveIntPreferences(Context context, int value, String sKey1, String sKey2);

    /**
     * The getPref methods take no default argument; each one fixes its own fallback for a missing
     * key.
     */
    int getPrefInt(Context context, String key1, String key2);

    int getPrefIntVer(Context context, String key1, String key2);

    boolean getPrefBoolean(Context context, String key1, String key2);

    boolean getPrefBooleanNoti(Context context, String key1, String key2);

    String getPrefString(Context context, String key1, String key2);
}
