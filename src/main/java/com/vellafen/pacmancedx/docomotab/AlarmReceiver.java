package com.vellafen.pacmancedx.docomotab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class AlarmReceiver extends BroadcastReceiver
{
	/*
    If your AlarmReceiver extends BroadcastReceiver, it needs to implement onReceive(), which is the method that Android calls when the alarm fires. 
    Your implementation should call startDownloadServiceIfRequired().
     */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A download starts only when the library finds the expansion files still missing or
		// incomplete.
		try
		{
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, AssetDownloader.class);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// The error is only printed, so the broadcast ends with no download started.
			e.printStackTrace();
		}
	}
}
