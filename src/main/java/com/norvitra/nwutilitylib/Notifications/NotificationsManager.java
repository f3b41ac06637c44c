/*
 * Static helpers show app notifications at a later time through AlarmManager. SetContext must run
 * first, because every path uses the stored activity for context, resources and the package name.
 * JScheduleNotifications first writes the JSON strings to a private file. For each string it
 * builds a system notification, resolving icon and sound names to resources, and registers a
 * broadcast to NotificationPublisher timed by GetNotificationFireDateInMillis.
 * JReadNotificationsFromFile reads that file back, and JGetLaunchNotifID reports the id carried by
 * the launch bundle.
 */
package com.norvitra.nwutilitylib.Notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norvitra.Utils.NotificationPublisher;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;


public class NotificationsManager 
{
	/**
	 * These match the "type" ordinal that NotificationCategory writes.
	 */
	static final int NOTIFICATION_TYPE_FIXED_DATE = 0;
	static final int NOTIFICATION_TYPE_DATE_DEPENDANT_ON_PAUSE = 1;
	
	
	/**
	 * Set by SetContext. The public entry points return early with a warning while it is null, and
	 * the helpers they call assume it is set.
	 */
	static Activity 		  m_MainObject = null;
	static Bundle 			  m_LaunchBundle = null;
	public static String tag = "NotificationsManager";
	public static String m_sFilename = "notifsdump.txt";
	/**
	 * Fallback drawable ids for when the JSON names no icon or an unknown one; 0 means no default.
	 */
	static int mLargeIconId = 0;
	static int mSmallIconId = 0;

	public static void SetContext(Activity c, Bundle launchBundle) 
	{
		m_MainObject = c;
		m_LaunchBundle = launchBundle;
		Log.i(tag,"Init");	
	}

	public static void setDefaultLargeNotificationIcon(final int iconIdParam)
	{
		mLargeIconId = iconIdParam;
	}
	
	public static void setDefaultSmallNotificationIcon(final int iconIdParam)
	{
		mSmallIconId = iconIdParam;
	}
	
	public static void CancelAllSystemNotifications()
	{
		if ( m_MainObject == null )
		{
			Log.w(tag, "CancelAllSystemNotifications - Main Object class is null. Call Init!");
			return ;
		}

		
		NotificationManager nMgr = (NotificationManager)m_MainObject.getSystemService(Context.NOTIFICATION_SERVICE);
	    nMgr.cancelAll();
	    
	    
	}
	
	/**
	 * A missing key, an empty name, or a name that getIdentifier cannot find (it returns 0) all
	 * fall back to nDefaultID. That can still be 0, which is why callers test the result before
	 * using it.
	 */
	public static int GetImageResourceId(JSONObject json, String sTag, int nDefaultID)
	{
		int nRetVal = 0;
		
		String sImageStr = null;
		try {
			sImageStr = json.getString(sTag);
		} catch (JSONException e1) {
			
		}

		if ( sImageStr != null && sImageStr.length() > 0)
		{
			nRetVal = m_MainObject.getResources().getIdentifier(sImageStr, "drawable", m_MainObject.getPackageName());	           
		}

		if ( nRetVal == 0 )
			nRetVal = nDefaultID;

		return nRetVal;
	}
	
	public static Uri GetRawSoundUri(JSONObject json, String sTag)
	{
		Uri sRetVal = null;
		int nSongResID = 0;
		
		String sSongStr = null;
		try {
			sSongStr = json.getString(sTag);
		} catch (JSONException e1) {
			
		}

		if ( sSongStr != null && sSongStr.length() > 0)
		{
			nSongResID = m_MainObject.getResources().getIdentifier(sSongStr, "raw", m_MainObject.getPackageName());
	    }

		if ( nSongResID != 0 )
			sRetVal = Uri.parse("android.resource://" + m_MainObject.getPackageName() + "/" + nSongResID);
		
		if ( sRetVal == null)
			sRetVal =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		return sRetVal;
	}
	

    /**
     * Builds the system notification described by the given JSON.
     * */
    @SuppressWarnings("deprecation")
	public static Notification CreateUINotification(JSONObject json, String sJsonStr) 
    {
  	  	// Empty defaults keep the notification buildable. getString throws at the first missing
  	  	// key, so later keys are never read: a missing "title" leaves the body empty too.
  	  	String sNotifCateg = "";
  	    String sNotifTitle = "";
       	String sNotifBody = "";
       	
       	try 
       	{
       		sNotifCateg = json.getString("categ");
			sNotifTitle = json.getString("title");
        	sNotifBody = json.getString("body");
        	
		} catch (JSONException e1) {
			
		}

    	
        // One group key per category, so notifications of a category are bundled together.
        String sNotifGroup = "notif_group_" + sNotifCateg;
        
        	
        Context appContext = m_MainObject.getApplicationContext();
        // Tapping a notification reopens the main activity. Request code 0 and an identical intent
        // mean every notification shares this one PendingIntent.
        Intent nIntent = new Intent(appContext, m_MainObject.getClass());
        PendingIntent pIntent = PendingIntent.getActivity(appContext, 0, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =  
        		new NotificationCompat.Builder(m_MainObject)
        		.setContentTitle(sNotifTitle)
        		.setTicker(sNotifTitle)
	        	.setContentText(sNotifBody)
	        	.setGroup(sNotifGroup)
	        	.setAutoCancel(true)
		        .setContentIntent(pIntent); 
        


        int nSmallIconResID = GetImageResourceId(json, "small_icon",mSmallIconId);
        if ( nSmallIconResID != 0 )
        	mBuilder.setSmallIcon(nSmallIconResID);
        
        int nLargeIconResID = GetImageResourceId(json, "icon", mLargeIconId);
        if ( nLargeIconResID != 0 )
        	mBuilder.setLargeIcon(BitmapFactory.decodeResource(m_MainObject.getResources(), nLargeIconResID));
     
        
        Uri sSongUri = GetRawSoundUri(json, "sound");
        if ( sSongUri != null)
		  	mBuilder.setSound(sSongUri);
        
        // The full JSON string travels with the notification under "notif_str".
        Bundle user_info = new Bundle();
        user_info.putString("notif_str", sJsonStr);
        mBuilder.addExtras(user_info);
        
        Notification notif = mBuilder.build();
      	return notif;
    }    
    

    /**
     * Returns a trigger time in the elapsed-realtime base that ELAPSED_REALTIME_WAKEUP expects.
     * For the pause-dependent type, "seconds" is a delay from now. For the fixed type, it is
     * wall-clock epoch seconds shifted into that base. Example: elapsed 10,000 ms, wall clock
     * 1,000,000 ms, seconds 1,060 gives 10,000 - 1,000,000 + 1,060,000 = 70,000 ms, which is 60 s
     * from now. A missing "type" counts as fixed, and any other value adds the seconds to 0.
     */
    public static long GetNotificationFireDateInMillis(JSONObject notif_json)
    {
    	long nMillisNow = 0;
  	    int nType = 0;
  	    long nSecsBeforeFire = 0;
       	
       	try 
       	{
       		nType = notif_json.getInt("type");
       		nSecsBeforeFire = notif_json.getLong("seconds");
       		
		} catch (JSONException e1) {
			
		}
       	
       	if ( nType == NOTIFICATION_TYPE_DATE_DEPENDANT_ON_PAUSE )
       	{
       		nMillisNow = SystemClock.elapsedRealtime(); // = millis since phone reboot
       	}
       	else if ( nType == NOTIFICATION_TYPE_FIXED_DATE )
       	{
       		// Offset that converts a wall-clock time into the elapsed-realtime base
       		nMillisNow = SystemClock.elapsedRealtime() - System.currentTimeMillis();
       	}
       	
       	// nSecsBeforeFire is a long, so the multiplication is done in long arithmetic.
       	long futureInMillis = nMillisNow  + 1000*nSecsBeforeFire;
       	return futureInMillis;
    }

    /**
     * Stores the given notifications to file and schedules an alarm for each of them.
     */
    public static void JScheduleNotifications(String[] aNotifsStr)
    {
    	
    	if ( m_MainObject == null )
    	{
    		Log.w(tag, "JScheduleNotifications - Main Object class is null. Call Init!");
    		return ;
    	}

    	//Get the applications context
        Context appContext = m_MainObject.getApplicationContext();
        if ( appContext == null )
        {
    		Log.w(tag, "JScheduleNotifications - appContext is null. Call Init!");
    		return ;      	
        }
    	
        // Replaces the previous dump, including entries that fail to parse below.
        DumpNotificationsToFile(aNotifsStr);
        
        // Loop on the notifications
        for ( int idx = 0; idx < aNotifsStr.length; ++idx ) 
        {
			// Generate UI notification  
	        JSONObject json = null;
	        try 
	        {
				json = new JSONObject(aNotifsStr[idx]);
			} 
	        catch (JSONException e1) 
	        {
			}

	        // Unparseable strings schedule nothing, but they stay in the dumped file.
	        if ( json != null )
	        {
	        	Notification notif = CreateUINotification(json, aNotifsStr[idx]);

	            long nNotifId = 0;
	       	  	try {
					nNotifId = json.getLong("id");
	        	} catch (JSONException e) {
				}
	       	  	
		        
	            // Register notification
	            Intent notificationIntent = new Intent(appContext, NotificationPublisher.class);
	            // The id, cast to int, is also the broadcast request code. Scheduling the same id
	            // again updates the existing alarm rather than adding one, and a missing id
	            // becomes 0.
	            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, (int)nNotifId);
	            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notif);
	            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, (int)nNotifId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
	            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, GetNotificationFireDateInMillis(json), pendingIntent);
	        }
        }
    }
    
	/**
	 * Format: an int count, then for each string an int length in chars followed by the chars as
	 * 2-byte units. Example: ["ab"] gives 4 + 4 + 4 = 12 bytes. The old file is deleted first, and
	 * any exception is swallowed.
	 */
	public static void DumpNotificationsToFile(String[] aNotifsStr)
	{
		try
	    {
			Context appContext = m_MainObject.getApplicationContext();
			appContext.deleteFile(m_sFilename);
			FileOutputStream outputStream = appContext.openFileOutput(m_sFilename, 
		    	      Context.MODE_PRIVATE);

			DataOutputStream dos = new DataOutputStream(outputStream);
			try
			{
				dos.writeInt(aNotifsStr.length);
				for ( int idx = 0; idx < aNotifsStr.length; ++idx)
				{
					dos.writeInt(aNotifsStr[idx].length());
					dos.writeChars(aNotifsStr[idx]);
				}
			}
			finally
			{
				// Closed after a failed write too.
				dos.close();
			}
		}
	    catch (Exception e)
	    {
	    }
	}
	
	/**
	 * Reads the format DumpNotificationsToFile writes. Returns null without a context or if the
	 * file cannot be opened. If reading fails partway, the array is returned with null slots for
	 * the unread entries.
	 */
	public static String[] JReadNotificationsFromFile()
	{
		String[] aNotifsStr = null;
		if ( m_MainObject == null )
		{
			Log.w(tag, "CancelAllSystemNotifications - Main Object class is null. Call Init!");
			return aNotifsStr;
		}
		
		try
	    {
			Context appContext = m_MainObject.getApplicationContext();
			FileInputStream inputStream = appContext.openFileInput(m_sFilename);
			
			DataInputStream dos = new DataInputStream(inputStream);
			try
			{
				int nLen = dos.readInt();
				aNotifsStr = new String[nLen];
				for ( int idx = 0; idx < nLen; ++idx )
				{
					int nStrLen = dos.readInt();
					String sNotif = "";
					for ( int jdx = 0; jdx < nStrLen; ++jdx )
					{
						// readChar matches writeChars, reading one 2-byte unit per character.
						sNotif += dos.readChar();
					}
					
					aNotifsStr[idx] = sNotif;
				}
			}
			finally
			{
				// Closed after a failed read too.
				dos.close();
			}
	
	    }
	    catch (Exception e)
	    {
	    }
		
		return aNotifsStr;
	}
	
	/**
	 * Returns -1 when there is no launch bundle or it holds no NOTIFICATION_ID int; otherwise that
	 * id, widened to long.
	 */
	public static long JGetLaunchNotifID()
    {
		long nRetVal = -1;
		if ( m_LaunchBundle != null )
			nRetVal = m_LaunchBundle.getInt(NotificationPublisher.NOTIFICATION_ID, -1);
		
		return nRetVal;
    }

}
