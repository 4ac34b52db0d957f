/*
 * Holds process-wide static state: the image, MP4 and GIF path lists that gallery screens read and
 * change in place, two integer counters, and a string constant.
 */
package com.solsabex.findhidefile;

import android.app.Application;

import java.util.ArrayList;

public class SolsabexApplication extends Application {
    public static final String STOP_UPDATE_GCM_REGID = "stop_update_gcm_regid";
    public static int adDefineCount = 3;
    public static int adClickCount = 0;
    public static ArrayList<String> m_arrImgPath = new ArrayList<String>();
    public static ArrayList<String> m_arrMp4Path = new ArrayList<String>();
    public static ArrayList<String> m_arrGifPath = new ArrayList<String>();
}
