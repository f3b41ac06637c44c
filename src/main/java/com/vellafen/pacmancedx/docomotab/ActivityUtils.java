/*
 * Keeps static references to the main activity and its application context, set by init, and uses
 * them to find the package name and resource identifiers. init must run before getIdentifier,
 * because getIdentifier reads both sAppContext and PACKAGE_NAME.
 */
package com.vellafen.pacmancedx.docomotab;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ActivityUtils {

    static Activity sMainActivity = null;
    public final static String LOG_TAG = "Utils";

    private static Context sAppContext = null;

    public static String PACKAGE_NAME = null;

    public static void init(Activity mainActivity) {
        sMainActivity = mainActivity;
        sAppContext = mainActivity.getApplicationContext();
        ActivityUtils.setAppPackageName();
    }

    public static String getAppPackageName() {
        return PACKAGE_NAME;
    }

    private static void setAppPackageName() {
        // The name is looked up only once, so a later init with another activity keeps the first
        // value.
        if (PACKAGE_NAME == null) {
            if (sMainActivity == null) {
                Log.e(LOG_TAG, " === MAIN ACTIVITY NOT SET!!! ===");
            }
            PACKAGE_NAME = sMainActivity.getApplicationContext().getPackageName();
        }
    }

    public static int getIdentifier(String name, String defType) {

        if (PACKAGE_NAME == null) {
            Log.e(LOG_TAG, " === PACKAGE NAME NOT SET!!! ===");
        }
        // Returns 0 when no resource of that name and type exists in the package.
        return sAppContext.getResources().getIdentifier(name, defType, PACKAGE_NAME);
    }
}
