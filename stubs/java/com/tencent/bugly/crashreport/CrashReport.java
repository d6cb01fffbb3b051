/*
 * Replaces com.tencent.bugly.crashreport.CrashReport (the Bugly crash-report AAR). The served AAR
 * would upload to the maker's crash servers and load device-only native code, so this plain
 * stand-in only records that it was initialised, with a log line. Nothing is sent anywhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "initCrashReport(" + appId + ", debug=" + isDebug + "): stand-in, nothing is reported");
    }
}
