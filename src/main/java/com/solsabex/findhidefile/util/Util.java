/*
 * Static helpers that report whether any mobile, Wi-Fi or WiMAX network is connected, and whether
 * the app's installer package is "com.android.vending". A third helper returns the current weekday
 * as a one-character Korean name.
 */
package com.solsabex.findhidefile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;

public class Util {

    /**
     * Returns true when any of the mobile, Wi-Fi or WiMAX networks is connected. A null mobile
     * info skips the mobile check, and a null WiMAX info counts as disconnected.
     */
    public static boolean NetworkState(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // WiMAX info can be null on devices without that network type, which is why the guard
        // below is needed.
        NetworkInfo lte_4g = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        boolean blte_4g = false;
        if (lte_4g != null)
        blte_4g = lte_4g.isConnected();

        // Starts true and is cleared only when every checked network reports disconnected.
        boolean bNetState= true;
        if (mobile != null) {
            if (!mobile.isConnected()&& !wifi.isConnected()&& !blte_4g)
                bNetState= false;
        } else {
            if (!wifi.isConnected()&& !blte_4g)
                bNetState= false;
        }

        return bNetState;
    }


    //마켓정보 체크
    public static  boolean checkMarket(Context mContext) {

        boolean isFromPlayStore;
        String packageName = mContext.getPackageName();
        // 플레이스토어 설치 여부 != 플레이 스토어를 의미하는 "com.android.vending"확인
        String installerPackageName = mContext.getPackageManager().getInstallerPackageName(packageName);

        // Calling equals on the literal makes a null installer name, as when no store installed
        // the app, return false instead of throwing.
        isFromPlayStore = ("com.android.vending".equals(installerPackageName)); //플레이스토어에서 설치됨
        return isFromPlayStore;
    }
    public static String toDay() {
        Calendar cal = Calendar.getInstance();
        String strDay ="";
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) in the default time zone; for example,
        // a Wednesday returns "수".
        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
        // The final else is reached only for a value outside 1 to 7 and falls back to Monday's
        // name.
        if (day_of_week == Calendar.SUNDAY)
            strDay = "일";
        else if (day_of_week == Calendar.MONDAY)
            strDay = "월";
        else if (day_of_week == Calendar.TUESDAY)
            strDay = "화";
        else if (day_of_week == Calendar.WEDNESDAY)
            strDay = "수";
        else if (day_of_week == Calendar.THURSDAY)
            strDay = "목";
        else if (day_of_week == Calendar.FRIDAY)
            strDay = "금";
        else if (day_of_week == Calendar.SATURDAY)
            strDay = "토";
        else
            strDay = "월";

        return strDay;
    }//toDay

}
