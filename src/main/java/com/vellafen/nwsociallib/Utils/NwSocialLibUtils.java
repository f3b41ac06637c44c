/*
 * Reports whether the device currently has a connected network, using the activity's
 * ConnectivityManager; no active network counts as no connection.
 */
package com.vellafen.nwsociallib.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NwSocialLibUtils {
    
	public static boolean hasInternetConnection(Activity activity)
	{
		ConnectivityManager cm =
		        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no default network is active.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		
		if(activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}
		else{
			return false;
		}
	}
}
