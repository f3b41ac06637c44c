/*
 * Holds static settings shared by the HTTP helpers: the server address used to build each request
 * URL and the activity used for network and package queries.
 */
package com.norvitra.httplib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;

public class NwHttpLib {

	public static String pServerAddress; 
	public NwHttpLib getSharedInstance() {
		return sharedInstance;
	} 
	public static NwHttpLib sharedInstance;
	private static Activity mAppActivity;  
	
	/**
	 * Returns false and leaves the address as it was when serverName is null; ChangeServer does no
	 * such check.
	 */
	public static boolean Initialize(String serverName) {
		boolean result = true;
		if (serverName == null) {
			result = false;
		} else {
			pServerAddress = serverName;
		}
		return result;
	}
	
	public static void ChangeServer(String serverName) {
		pServerAddress = serverName;
	}
	
	/**
	 * Returns false only when sendRequest throws IOException; the server's reply reaches native
	 * code later, tagged with requestIndex.
	 */
	public static boolean postHttpRequest(String getParams, String postParams, long byteRequestLen, int requestIndex) {

		boolean result = true;

		NwHttpConnection httpConnection = new NwHttpConnection(pServerAddress, requestIndex);
		try {
			httpConnection.sendRequest(getParams, postParams, byteRequestLen);
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static void initAppActivity(Activity activity) {
		mAppActivity = activity; 
	}
	
	/**
	 * Needs initAppActivity first; without an activity it logs an error and reports no connection.
	 */
	public static boolean hasInternetConnection() {
		boolean result = false;
		if (mAppActivity == null) {
			Log.e("NwCGSLib", "null activity. Please call initAppActivity");
		} else {
			ConnectivityManager connectivity = (ConnectivityManager) mAppActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isConnected()) {
				result = true;
			}
		}
		return result;
	}

	protected static Activity getAppActivity() {
		return mAppActivity;
	}

}
