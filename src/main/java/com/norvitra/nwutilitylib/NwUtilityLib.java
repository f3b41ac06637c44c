package com.norvitra.nwutilitylib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.norvitra.Utils.NotificationPublisher;
import com.norvitra.Utils.NwHttpConnection;
import com.norvitra.Utils.NwUtilityLibConstants;
import com.norvitra.nwutilitylib.Notifications.NotificationsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single static state serves every instance. Each construction replaces the static notification
 * map, so creating a new instance drops any earlier id-to-code entries.
 */
public class NwUtilityLib {
	private final String TAG = "NwUtilityLib";

	private static NwUtilityLibDelegate mUtilityLibDelegate = null;

	private static String mServerAddress;
	private static String mLanguageCode;
	private static String mBundleId;

	private static NwUtilityLib sharedInstance = null;
	private static int mNotificationCount = 0;
	private static Map<String, Integer> mMapNotification;
	private static int mIconId = -1;
	
	private static Activity mActivity = null;
	
	private static NwGoogleCloud cloudInstance = null;

	public NwUtilityLib() {
		mMapNotification = new HashMap<String, Integer>();
	}

	/**
	 * Lazy creation without locking; the first call creates the instance that later calls share.
	 */
	public static NwUtilityLib sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new NwUtilityLib();
		}
		return sharedInstance;
	}
	
	public static synchronized Map<String, Integer> getMapNotification() {
		return mMapNotification;
	}

	/**
	 * Set the class delegate
	 * 
	 * @param pDelegate
	 *            - Implements callbacks of NwUtilityLibDelegate.
	 */
	public void SetDelegate(NwUtilityLibDelegate pDelegate) {
		mUtilityLibDelegate = pDelegate;
	}

	/**
	 * Set environment parameters
	 * 
	 * @param bundleId
	 *            - application bundle id
	 * 
	 * @param languageCode
	 *            - language code of the game : "ja", "en", "fr", etc
	 * 
	 * @param serverAddress
	 *            - base url for calls to the server.
	 */
	public void initEnvironmentParams(String bundleId,
			String languageCode, String serverAddress) {
		mLanguageCode = languageCode;
		mBundleId = bundleId;
		mServerAddress = serverAddress;
	}

	/**
	 * init all app context
	 *
	 * @param activity - main game activity
	 * @param savedInstance - savedInstance from onCreate
	 */
	public void initAppContext(Activity activity, Bundle savedInstance) {
		// The activity is kept in a static field, and later calls depend on it. These include
		// notification scheduling, RateMe, connectivity and installer checks, and the onCreate
		// cloud setup.
		mActivity = activity;
		
		//initialize NotificationManager
		NotificationsManager.SetContext(activity, savedInstance);
		
		
		// Runs after NotificationsManager has its context, so native code starts with the Java
		// side ready.
		nativeInit();
	}

	/**
	 * Set Display icon shown in local notifications. Example, R.drawable.icon
	 * 
	 */
    @Deprecated
	public void setNotificationIcon(int iconIdParam) {

		mIconId = iconIdParam;
	}

    /**
     * Notification icon must have transparent background.
     */
    public void setDefaultIconsForNotifications(int nSmallIconId, int nLargeIconId)
    {
        NotificationsManager.setDefaultLargeNotificationIcon(nLargeIconId);
        NotificationsManager.setDefaultSmallNotificationIcon(nSmallIconId);
    }


	public void changeServerAddress(String serverAddress) {

		mServerAddress = serverAddress;
	}

	public String getVersionName() {
		String versionName = null;
		if(mActivity != null){
			try {
				versionName = mActivity.getApplicationContext().getPackageManager().getPackageInfo(mActivity.getApplicationContext().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}

	public String getOsVersion() {

		String osVersion = Build.VERSION.RELEASE;

		return osVersion;
	}
	
	public boolean CheckDailyGiftAvailable(String userIdParam) {
		boolean isRequestSucceeded = false;

		if (mUtilityLibDelegate == null) {
			Log.e(TAG,"CheckDailyGiftAvailable: null delegate; call will be ignored");
			return isRequestSucceeded;
		}

		if (userIdParam == null) {
			Log.e(TAG,"CheckDailyGiftAvailable: null userId; call will be ignored");
			return isRequestSucceeded;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put(NwUtilityLibConstants.NW_UTILITY_KEY_OPERATION, NwUtilityLibConstants.NW_UTILITY_OP_USER_DATA_GIFT);
			json.put(NwUtilityLibConstants.NW_UTILITY_KEY_USER_ID, userIdParam);
			json = addCommonParameters(json);

			String parameters = json.toString();


			NwHttpConnection aConnection = new NwHttpConnection(mServerAddress, mUtilityLibDelegate);

			try {
				// The last argument repeats the "op" value put above. The length is the byte count
				// of the same string being sent.
				isRequestSucceeded = aConnection.sendRequest(NwUtilityLibConstants.NW_UTILITY_USER_DATA_API_GIFT, parameters,parameters.getBytes().length, NwUtilityLibConstants.NW_UTILITY_OP_USER_DATA_GIFT);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}


		return isRequestSucceeded;
	}

    /**
     * check if client version can communicate with the server
     */
	public boolean CheckForceUpdate(NwUtilityLibConstants.NW_UTILITY_STORE platform) {

		boolean isRequestSucceeded = false;

		if (mUtilityLibDelegate == null) {
			Log.e(TAG,"CheckForceUpdate: null delegate; call will be ignored");
			return isRequestSucceeded;
		}

		JSONObject json = new JSONObject();
		NwHttpConnection aConnection = new NwHttpConnection(mServerAddress,mUtilityLibDelegate);

		try {
			json.put(NwUtilityLibConstants.NW_UTILITY_KEY_OPERATION, NwUtilityLibConstants.NW_UTILITY_OP_SHOULD_UPDATE);
			json.put(NwUtilityLibConstants.NW_UTILITY_KEY_PLATFORM, platform);
			json = addCommonParameters(json);

			try {
				// The last argument repeats the "op" value.
				isRequestSucceeded = aConnection.sendRequest(NwUtilityLibConstants.NW_UTILITY_SHOULD_UPDATE_API, json.toString(), json.toString().getBytes().length, NwUtilityLibConstants.NW_UTILITY_OP_SHOULD_UPDATE);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isRequestSucceeded;
	}

	/**
	 * Fills in and returns the same object it was given. Returns null if a put fails. If
	 * initEnvironmentParams was not called, appid and lang are null, and put removes those keys
	 * instead of storing them.
	 */
	JSONObject addCommonParameters(JSONObject jsonParam) {

		JSONObject json = jsonParam;
		try {
			json.put(NwUtilityLibConstants.NW_UTILITY_KEY_BUNDLE_ID, mBundleId);
			json.put(NwUtilityLibConstants.NW_UTILITY_KEY_LANGUAGE, mLanguageCode);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	// ----------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------
	// * LOCAL NOTIFICATIONS
	// ----------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------

	/*****
	 * Add local notifications
	 *
	 * @param aNotifsStr - Array of needed params for the local notifications
	 */
	public void ScheduleLocalNotif(String[] aNotifsStr)
    {
        NotificationsManager.JScheduleNotifications(aNotifsStr);
    }

    /*******
     * Cancels all scheduled local notifications of this game.
     */
    public void CancelLocalNotif()
    {
        NotificationsManager.CancelAllSystemNotifications();
    }

	/**
	 * Schedule a local notification notification (DEPRECATED)
	 * 
	 * @param notifIdParam
	 *            - the unique identifier of this notification. Pass a value
	 *            to this variable if you need to cancel this notification
	 *            before it happens.
	 * 
	 * @param secondsBeforeFireParam
	 *            - minimum seconds before the notification occurs. Since the
	 *            AlarmManager is used to schedule the notification, the
	 *            exact notification time cannot be guaranteed.
	 * 
	 * @param titleParam
	 *            - the tittle that shows up on the notification. It is shown
	 *            only if the OS allows it in the notifications
	 * 
	 * @param messageParam
	 *            - the message the notification will show
	 */
    @Deprecated
	public void ScheduleLocalNotif(String notifIdParam, int secondsBeforeFireParam, String titleParam, String messageParam) 
    {

		if (mActivity == null) {
			Log.e(TAG, "ScheduleNotif: null activity; call will be ignored");
			return;
		}

		if (titleParam == null) {
			Log.e(TAG, "ScheduleNotif: null titleParam; call will be ignored");
			return;
		}

		if (messageParam == null) {
			Log.e(TAG, "ScheduleNotif: null messageParam; call will be ignored");
			return;
		}
		Context appContext = mActivity.getApplicationContext();
		
		if (appContext == null) {
			Log.e(TAG,"ScheduleNotif: null appContext; call will be ignored");
			return;
		}

		if (mIconId == -1) {
			Log.e(TAG,"ScheduleNotif: iconId not set; Please call setNotificationIcon(int nIconId);  call will be ignored");
			return;
		}

		// Request codes restart at 0 when no notifications are tracked; otherwise each new id takes
		// the next integer, and an id already scheduled keeps its code, so its alarm is replaced.
		// The code is used both as the publisher's NOTIFICATION_ID and as the broadcast request
		// code. Distinct codes keep FLAG_UPDATE_CURRENT from overwriting another pending alarm.
		if (mMapNotification.isEmpty()) {
			mNotificationCount = 0;
			mMapNotification.put(notifIdParam, mNotificationCount);
		} else if (!mMapNotification.containsKey(notifIdParam)) {
			mNotificationCount++;
			mMapNotification.put(notifIdParam, mNotificationCount);
		}
		int nRequestCode = mMapNotification.get(notifIdParam);


		Notification.Builder builder = new Notification.Builder(appContext);

		builder.setContentTitle(titleParam);
		builder.setContentText(messageParam);
		builder.setAutoCancel(true);

		Intent nIntent = new Intent(appContext, mActivity.getClass());

		// Every notification opens the same activity, so one shared request code 0 is enough for
		// the tap intent.
		PendingIntent pIntent = PendingIntent.getActivity(appContext, 0,nIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pIntent);

		builder.setSmallIcon(mIconId);

		Notification notification;

		// Notification.Builder.build() only exists from API 16; older releases use
		// getNotification().
		if (android.os.Build.VERSION.SDK_INT < 16) {
			 notification = builder.getNotification();
		} else {
			 notification = builder.build();
		}

		// This assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(appContext,NotificationPublisher.class);

		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, nRequestCode);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION,notification);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, nRequestCode,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// elapsedRealtime matches ELAPSED_REALTIME_WAKEUP: it keeps counting through sleep and
		// ignores wall-clock changes.
		long nMillisNow = SystemClock.elapsedRealtime();

		long nSecsBeforeFire = secondsBeforeFireParam;

		// 1000L makes the product a long, so large second counts do not overflow int. Example: 90
		// seconds gives now + 90000 ms.
		long futureInMillis = nMillisNow + 1000L * nSecsBeforeFire;

		AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis,pendingIntent);
	}

	/**
	 * Cancels a local notification before it happens in the background(DEPRECATED)
	 * 
	 * @param nNotifIdParam
	 *            - the unique identifier of this notification, as passed to
	 *            ScheduleLocalNotif. If the notification was not scheduled,
	 *            this call is ignored.
	 */
    @Deprecated
	public void CancelLocalNotif(String nNotifIdParam) 
    {

		// All three checks return without touching the alarm, so unknown ids are silently ignored.
		if (mMapNotification == null) {
			Log.e(TAG,"CancelLocalNotif: notifications queue is empty; call will be ignored");
			return;
		}

		if (mMapNotification.isEmpty()) {
			Log.e(TAG,"CancelLocalNotif: notifications queue is empty; call will be ignored");
			return;
		}

		if (!mMapNotification.containsKey(nNotifIdParam)) {
			Log.e(TAG,"CancelLocalNotif: the requested notification was not scheduled; call will be ignored");
			return;
		}

		// The id is copied into the Runnable through init(), which returns the same Runnable so it
		// can be passed inline. The map lookup and removal then run on the UI thread.
		mActivity.runOnUiThread(new Runnable() {

			String notifId;

			@Override
			public void run() {
				if (NwUtilityLib.getMapNotification() != null) {
					int nNotifId = NwUtilityLib.getMapNotification().get(notifId);
					Context appContext = mActivity.getApplicationContext();

					Intent intent = new Intent(appContext,NotificationPublisher.class);
					// This intent must match the scheduled one: same context, same
					// NotificationPublisher target, same request code. Extras do not count when
					// PendingIntents are matched, so leaving them out still finds the scheduled
					// alarm.
					PendingIntent sender = PendingIntent.getBroadcast(appContext, nNotifId, intent, 0);

					AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

					alarmManager.cancel(sender);

					NwUtilityLib.getMapNotification().remove(notifId);
				}
			}

			public Runnable init(String notif) {
				this.notifId = notif;
				return this;
			}
		}.init(nNotifIdParam));
	}
	


	/**
	 * open rating screen for this app
	 * 
	 * @param appId
	 *            - application package name
	 */
	public void RateMe(String appId) {
		// Needs initAppContext to have set mActivity.
		Context appContext =mActivity.getApplicationContext();
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
			// NEW_TASK is required because the activity is started from the application context,
			// not from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
			
		} catch (android.content.ActivityNotFoundException anfe) {
			Intent webIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + appId));
			webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(webIntent);
		}
	}

	public boolean hasInternetConnection() {
		boolean isOnline = false;

		System.out.println("java hasInternetConnection");

		if (mActivity == null) {
			Log.e(TAG, "null activity. Please call initAppActivity");
		} else {

			Activity mainActivity = mActivity;

			ConnectivityManager cm = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

			// getActiveNetworkInfo returns null when there is no default network, which counts as
			// offline.
			NetworkInfo netInfo = cm.getActiveNetworkInfo();

			if (netInfo != null && netInfo.isConnected()) {
				isOnline = true;
			}
		}
		return isOnline;
	}

	/**
	 * write data to google drive asynchronously
	 * 
	 * @param filename
	 *            - name of the file saved
	 * 
	 * @param data
	 *            - save data
	 * 
	 * @param dataByteSize
	 *            - byte size of data
	 * 
	 */
	public boolean WriteFileToCloud(String filename, byte[] data, int dataByteSize) {
		boolean retValue = false;

		// Only the caller-supplied dataByteSize is compared with 25165824; the length of data
		// itself is not checked. Larger values return false without writing.
		if (dataByteSize > 25165824) {
			Log.e(TAG, "Data is limited to 3 MB!");
		} else {
			if (filename == null) {
				Log.e(TAG, "Filename cannot be null");
			} else {
				// The checks run in order (size, filename, sign-in, cloudInstance), and the first
				// failure logs and returns false. True means the write was started, not that it
				// finished.
				if (NwGoogleCloud.sharedInstance().isLoggedInToGoogle() == false) {
					Log.e(TAG, "User is not logged in");
				} else {
					if (cloudInstance == null) {
						Log.e(TAG, "Please call NwUtilityLib.OnCreate first!");
					} else {
						cloudInstance.WriteFile(filename, data);
						retValue = true;
					}
				}
			}
		}

		return retValue;
	}

	/**
	 * read data from google drive async
	 * 
	 * @param filename
	 *            - name of file to read
	 */
	public boolean ReadDataFromCloud(String filename) {
		boolean retValue = false;

		if (cloudInstance == null) {
			Log.e(TAG, "Please call NwUtilityLib.OnCreate first!");
		} else {
			if (filename == null) {
				Log.e(TAG, "Filename cannot be null");
			} else {
				if (NwGoogleCloud.sharedInstance().isLoggedInToGoogle() == false) {
					Log.e(TAG, "User is not logged in");
				} else {
					// Returns true once the read is started; the result arrives asynchronously.
					cloudInstance.readData(filename);
					retValue = true;
				}
			}

		}

		return retValue;
	}

	/****
	 * Checks if the device is rooted.
	 *
	 * @return <code>true</code> if the device is rooted, <code>false</code> otherwise.
	 */

	public boolean isDeviceRooted() {

		 //get from build info
		String buildTags = android.os.Build.TAGS;
		// Each check returns true as soon as it matches, so later checks run only when earlier
		// ones fail.
		if (buildTags != null && buildTags.contains("test-keys")) {
			return true;
		}

		// check if a su binary or Superuser.apk is present
		String[] paths = { "/system/app/Superuser.apk", "/sbin/su",
				"/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
				"/data/local/bin/su", "/system/sd/xbin/su",
				"/system/bin/failsafe/su", "/data/local/su" };

		for (String path : paths) {
			if (new File(path).exists())
				return true;
		}

		//alternative
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(
					new String[] { "/system/xbin/which", "su" });
			BufferedReader in = new BufferedReader(new InputStreamReader(
					process.getInputStream()));

			// which prints a path only when su is found on its search path, so any output line
			// counts as rooted.
			if (in.readLine() != null) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable t) {
			return false;
		} finally {
			// Destroys the child process on every path, including the early returns above.
			if (process != null)
				process.destroy();
		}
	}

	/**
	 * Check if the installation comes from Playstore
	 *
	 * @return <code>true</code> if the game is downloaded from the Playstore, <code>false</code> otherwise.
	 */
	public boolean isAppInstalledFromPlayStore()
	{
		boolean bRetVal = false;

		if(mActivity == null)
		{
			Log.e(TAG, "Null main activity! Cannot check the source of the download");
		}
		else
		{
			PackageManager pManager = mActivity.getPackageManager();

			if(pManager == null)
			{
				Log.e(TAG, "Null package manager! Cannot check the source of the download");
			}
			else
			{
				// The installer name is null when the app was sideloaded or installed through adb.
				// Only the Play Store installer package "com.android.vending" gives true.
				String szInstaller = pManager.getInstallerPackageName(mActivity.getPackageName());

				if(szInstaller != null)
					if(szInstaller.equals("com.android.vending"))
							bRetVal = true;

			}
		}

		return bRetVal;
	}

	//----------------------------------------------------------
	//----------------------------------------------------------
	// LifeCycle methods
	//----------------------------------------------------------
	//----------------------------------------------------------


	public static void onCreate(Bundle savedInstanceState)
	{
		// Only the first call creates the cloud object. It needs initAppContext to have run first
		// so that mActivity and the delegate are set. Every call then forwards the saved state.
		if(cloudInstance == null)
		{
			NwGoogleCloud.initCloud(mActivity, mUtilityLibDelegate);
			cloudInstance  = NwGoogleCloud.sharedInstance();
		}

			cloudInstance.onCreate(savedInstanceState);


	}

	public static void onResume()
	{
		if(mActivity != null)
		{
			// Clears every notification this app has posted. The request-code counter restarts at 0
			// only when no scheduled notification still holds a code.
			NotificationManager nMgr = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			if(nMgr != null)
			{
				if (mMapNotification.isEmpty()) {
					mNotificationCount = 0;
				}
				nMgr.cancelAll();
			}
		}
	}

	public void signInToGoogle()
	{
		if(cloudInstance == null)
		{
			Log.e(TAG, "Please call NwUtilityLib.OnCreate first!");
		}
		else
		{
			cloudInstance.signIn();
		}
	}

	public static void onActivityResult(int request, int response, Intent data)
	{
		// Results arriving before onCreate are dropped.
		if(cloudInstance != null)
		{
			cloudInstance.onActivityResult(request, response, data);
		}
	}

	//----------------------------------------------------------
	//----------------------------------------------------------
	// NDK METHODS
	//----------------------------------------------------------
	//----------------------------------------------------------

	public static native void nativeInit();


}
