package com.vellafen.pacmancedx.docomotab;

import android.content.Context;

/**
 * Singleton, like FileHelper. The activity hands it its context in onCreate.
 */
public class APKFileHelper {

    private static APKFileHelper instance = new APKFileHelper();

    private Context context = null;

    public static APKFileHelper getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
