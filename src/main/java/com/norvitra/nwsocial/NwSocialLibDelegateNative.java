/*
 * Forwards social library events to native methods, acting as a singleton NwSocialLibDelegate.
 * Most overrides pass their arguments straight through. The friends-list and notification
 * callbacks first copy their ArrayList into an array of the same length, so native code receives a
 * plain array. The avatar callback returns the native method's boolean to the library.
 */
package com.norvitra.nwsocial;

import com.vellafen.nwsociallib.Model.NwNotificationData;
import com.vellafen.nwsociallib.Model.NwSocialUserData;
import com.vellafen.nwsociallib.NwSocialLibConstants.NwSocialManagerType;
import com.vellafen.nwsociallib.NwSocialLibDelegate;

import java.util.ArrayList;

public class NwSocialLibDelegateNative implements NwSocialLibDelegate {

	private static NwSocialLibDelegateNative mSharedInstance;
	
	/**
	 * Singleton constructor
	 */
	private NwSocialLibDelegateNative() {
	}
	
	/**
	 * Get singleton instance
	 * 
	 * @return NwSocialLibDelegateNative instance
	 */
	public static NwSocialLibDelegateNative sharedInstance()
	{
		if (mSharedInstance == null)
		{
			mSharedInstance = new NwSocialLibDelegateNative();
		}

		return mSharedInstance;
	}
			
	/**
	 * Native handlers for the delegate callbacks below; the login handler receives only the
	 * manager type and success flag.
	 */
	public native void onLoggedInFinishedCallback(
			NwSocialManagerType authSystem,
			boolean success);

	public native void onGetCurrentPlayerDetailsFinishedCallback(
			NwSocialManagerType authSystem, NwSocialUserData me);

	
	public native void onGetCurrentPlayerFriendsListFinishedCallback(
			NwSocialManagerType authManager,
			NwSocialUserData[] friendsList);

	public native boolean onLoadAvatarsFinishedCallback(
			NwSocialManagerType authManager, int idx, byte[] image);

	public native void onRequestSentCallback(
			NwSocialManagerType authSystem,
			String requestType,
			boolean success);

	public native void onNotificationReceived(
			NwSocialManagerType authSystem,			
			NwNotificationData[] data,
			boolean noticesStatusOnly,
			boolean success);

	@Override
	public void nwSocialLogInFinishedCallback(NwSocialManagerType authSystem,
			boolean success) {
		System.out.println("native nwSocialLogInFinishedCallback");
		onLoggedInFinishedCallback(authSystem, success);
	}

	@Override
	public void fetchCurrentPlayerDetailsFinishedCallback(
			NwSocialManagerType authManager, NwSocialUserData me) {
		onGetCurrentPlayerDetailsFinishedCallback(authManager, me);
	}

	@Override
	public void fetchCurrentPlayerFriendsListCallback(
			NwSocialManagerType authManager, ArrayList<NwSocialUserData> friendsList) {
		NwSocialUserData[] nativeFriendList;
		
		if(friendsList != null){
			// An empty list yields a zero-length array, while a null list is forwarded as null, so
			// native code must handle both.
			nativeFriendList = new NwSocialUserData[friendsList.size()];
			// toArray fills the presized array, so friends and nativeFriendList refer to the same
			// array.
			NwSocialUserData[] friends = friendsList.toArray(nativeFriendList);
			onGetCurrentPlayerFriendsListFinishedCallback(authManager, friends);
		}else{
			onGetCurrentPlayerFriendsListFinishedCallback(authManager, null);
		}	
	}

	@Override
	public boolean loadAvatarFinishedCallback(NwSocialManagerType authManager,
			int idx, byte[] image) {
		// The boolean comes from native code and is handed back to the caller in the social
		// library.
		return onLoadAvatarsFinishedCallback(authManager, idx, image);
	}

	@Override
	public void requestSentCallback(NwSocialManagerType authManager,
			String requestType, boolean success) {
		onRequestSentCallback(authManager, requestType, success);
	}

	@Override
	public void notificationsReceivedCallback(NwSocialManagerType authManager,
			ArrayList<NwNotificationData> data, boolean noticesStatusOnly, boolean success) {
		NwNotificationData[] nativeNoticeList;
		// Same conversion as the friends list: three notices become a three-element array, and
		// null stays null.
		if(data != null){
			nativeNoticeList = new NwNotificationData[data.size()];
			NwNotificationData[] notifications = data.toArray(nativeNoticeList);
			// noticesStatusOnly and success pass through unchanged alongside the array.
			onNotificationReceived(authManager, notifications, noticesStatusOnly, success);
		}else{
			onNotificationReceived(authManager, null, noticesStatusOnly, success);
		}
		

	}

}
