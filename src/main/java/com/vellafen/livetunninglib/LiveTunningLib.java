/*
 * Stores the host activity in a static field, hands it to NwltPlatformInfoData, then runs native
 * setup; call init before getMainActivity.
 */
package com.vellafen.livetunninglib;

import android.app.Activity;

import com.vellafen.utils.NwltPlatformInfoData;

public class LiveTunningLib
{
	public static native void nativeInit();
	private static Activity m_appActivity=null;

	public static void init(Activity _activity)
	{
		m_appActivity = _activity;
		NwltPlatformInfoData.initMainActivity(_activity);
		LiveTunningLib.nativeInit();
	}
	public static Activity getMainActivity()
	{
		return m_appActivity;
	}
}
