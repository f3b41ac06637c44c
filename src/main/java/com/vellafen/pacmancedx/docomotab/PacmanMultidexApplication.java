/*
 * Application class built on MultiDexApplication; its onCreate only calls the superclass.
 */
package com.vellafen.pacmancedx.docomotab;

import android.support.multidex.MultiDexApplication;

public class PacmanMultidexApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
