/*
 * Reads and writes app settings through SharedPreferences using one lazily created instance. The
 * list methods use the default shared preferences: they store a list's size under one key and each
 * element under a prefix key with its index appended, and on load they clear and refill the
 * caller's list. The single-value methods instead open a private preferences file named by the
 * first key and read or write the entry named by the second. The getPref helpers wrap the
 * single-value loaders with fixed defaults.
 */
package com.solsabex.findhidefile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 *
 * this class Control to SharedPreference.
 *
 */
public class MyPreferences implements MyPreference_Interface {

    /**
     * volatile ensures the double-checked creation in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile MyPreferences myPreferences;

    private MyPreferences() {

    }

    /**
     * The outer null test skips locking once the instance exists; the inner test stops two threads
     * that both saw null from each building their own instance.
     */
    public static MyPreferences getInstance() {
        if (myPreferences == null) {
            synchronized (MyPreferences.class) {
                if (myPreferences == null) {
                    myPreferences = new MyPreferences();
                }
            }
        }
        return myPreferences;
    }

    @Override
    public void loadStringArray(Context context, ArrayList<String> arrayList, String KEY_NAME1, String KEY_NAME2) {

        SharedPreferences mSharedPreference1 = PreferenceManager.getDefaultSharedPreferences(context);
        // The caller's list is emptied first, so afterwards it holds exactly the stored entries;
        // when no count was saved, size is 0 and the list stays empty.
        arrayList.clear();
        int size = mSharedPreference1.getInt(KEY_NAME1, 0);

        for (int i = 0; i < size; i++) {
            // With prefix "item" and a stored count of 2, this reads "item0" and "item1"; a
            // missing entry comes back as null.
            arrayList.add(mSharedPreference1.getString(KEY_NAME2 + i, null));
        }
    }//loadStringArray

    @Override
    public void loadBooleanArray(Context context, ArrayList<Boolean> arrayList, String KEY_NAME1, String KEY_NAME2) {

        SharedPreferences mSharedPreference1 = PreferenceManager.getDefaultSharedPreferences(context);
        arrayList.clear();
        int size = mSharedPreference1.getInt(KEY_NAME1, 0);

        for (int i = 0; i < size; i++) {
            // A missing element reads as false.
            arrayList.add(mSharedPreference1.getBoolean(KEY_NAME2 + i, false));
        }
    }//loadBooleanArray


    @Override
    public void loadIntegerArray(Context context, ArrayList<Integer> arrayList, String KEY_NAME1, String KEY_NAME2) {

        SharedPreferences mSharedPreference1 = PreferenceManager.getDefaultSharedPreferences(context);
        arrayList.clear();
        int size = mSharedPreference1.getInt(KEY_NAME1, 0);

        for (int i = 0; i < size; i++) {
            // A missing element reads as 0.
            arrayList.add(mSharedPreference1.getInt(KEY_NAME2 + i, 0));
        }
    }

    @Override
    public boolean saveStringArray(Context context, ArrayList<String> arrayList, String KEY_NAME1, String KEY_NAME2) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEdit1 = sp.edit();

        // Loads read only indices below this count, so entries at higher indices from an earlier,
        // longer save are never read back.
        mEdit1.putInt(KEY_NAME1, arrayList.size());

        for (int i = 0; i < arrayList.size(); i++) {
            mEdit1.remove(KEY_NAME2 + i);
            mEdit1.putString(KEY_NAME2 + i, arrayList.get(i));
        }

        // commit writes synchronously, and its boolean result tells the caller whether the data
        // reached storage.
        return mEdit1.commit();
    }//saveStringArray


    @Override
    public boolean saveBooleanArray(Context context, ArrayList<Boolean> arrayList, String KEY_NAME1, String KEY_NAME2) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor mEdit1 = sp.edit();

        mEdit1.putInt(KEY_NAME1, arrayList.size());

        for (int i = 0; i < arrayList.size(); i++) {
            mEdit1.remove(KEY_NAME2 + i);
            // Each Boolean is unboxed, so a null element throws NullPointerException before
            // anything is committed.
            mEdit1.putBoolean(KEY_NAME2 + i, arrayList.get(i));
        }

        return mEdit1.commit();
    }//saveBooleanArray


    @Override
    public boolean saveIntegerArray(Context context, ArrayList<Integer> arrayList, String KEY_NAME1, String KEY_NAME2) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEdit1 = sp.edit();

        mEdit1.putInt(KEY_NAME1, arrayList.size());

        for (int i = 0; i < arrayList.size(); i++) {
            mEdit1.remove(KEY_NAME2 + i);
            // Each Integer is unboxed, so a null element throws NullPointerException before
            // anything is committed.
            mEdit1.putInt(KEY_NAME2 + i, arrayList.get(i));
        }

        return mEdit1.commit();
    }


    @Override
    public String loadStringPreferences(Context context, String defValue, String sKey1, String sKey2) {
        // sKey1 names a separate MODE_PRIVATE file, not the default preferences the list methods
        // use, so values saved here are not seen by those methods.
        SharedPreferences pref = context.getSharedPreferences(sKey1, Context.MODE_PRIVATE);
        return pref.getString(sKey2, defValue);
    }

    @Override
    public boolean loadBooleanPreferences(Context context, boolean defValue, String sKey1, String sKey2) {
        SharedPreferences pref = context.getSharedPreferences(sKey1, Context.MODE_PRIVATE);
        return pref.getBoolean(sKey2, defValue);
    }

    @Override
    public int loadIntPreferences(Context context, int defValue, String sKey1, String sKey2) {
        SharedPreferences pref = context.getSharedPreferences(sKey1, Context.MODE_PRIVATE);
        return pref.getInt(sKey2, defValue);
    }

    @Override
    public void saveStringPreferences(Context context, String value, String sKey1, String sKey2) {
        SharedPreferences pref = context.getSharedPreferences(sKey1, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(sKey2, value);
        // commit blocks until the write finishes, and its result is not passed back to the caller.
        editor.commit();
    }

    @Override
    public void saveBooleanPreferences(Context context, boolean value, String sKey1, String sKey2) {
        SharedPreferences pref = context.getSharedPreferences(sKey1, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(sKey2, value);
        editor.commit();
    }

    @Override
    public void saveIntPreferences(Context context, int value, String sKey1, String sKey2) {
        SharedPreferences pref = context.getSharedPreferences(sKey1, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(sKey2, value);
        editor.commit();
    }

    @Override
    public int getPrefInt(Context context, String key1, String key2) {
        // Returns -1 when key2 is absent from the file named by key1.
        return loadIntPreferences(context, -1, key1, key2);
    }

    @Override
    public int getPrefIntVer(Context context, String key1, String key2) {
        // Returns 1 when the key is absent.
        return loadIntPreferences(context, 1, key1, key2);
    }

    @Override
    public boolean getPrefBoolean(Context context, String key1, String key2) {
        return loadBooleanPreferences(context, false, key1, key2);
    }

    @Override
    public boolean getPrefBooleanNoti(Context context, String key1, String key2) {
        // Unlike getPrefBoolean, a missing key reads as true.
        return loadBooleanPreferences(context, true, key1, key2);
    }

    @Override
    public String getPrefString(Context context, String key1, String key2) {
        // A missing key yields the empty string rather than null.
        return loadStringPreferences(context, "", key1, key2);
    }
}
