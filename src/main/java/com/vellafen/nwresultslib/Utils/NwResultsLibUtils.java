package com.vellafen.nwresultslib.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Utility class
 */

public class NwResultsLibUtils
{
    /**
     * Returns whether the application has internet connection
     * @param playingActivity android activity
     * @return  true if the application has internet connection, false otherwise
     */
    public static boolean hasInternetConnection(Activity playingActivity)
    {
        // getActiveNetworkInfo returns null when there is no default network. That case counts as
        // no connection.
        ConnectivityManager cm = (ConnectivityManager) playingActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
}
