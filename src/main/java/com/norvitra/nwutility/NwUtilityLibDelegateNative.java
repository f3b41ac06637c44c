/*
 * Forwards each of the four utility-library callbacks (gift check, force update, cloud read,
 * Google sign-in) unchanged to a native method with the same arguments, so the results reach code
 * outside Java. One instance is created lazily by sharedInstance() and can be registered as the
 * delegate wherever the library expects one.
 */
package com.norvitra.nwutility;

import com.norvitra.Utils.NwUtilityLibError;
import com.norvitra.nwutilitylib.NwUtilityLibDelegate;

public class NwUtilityLibDelegateNative implements NwUtilityLibDelegate {

	private static NwUtilityLibDelegateNative sharedInstance = null; 
	
	private NwUtilityLibDelegateNative() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NwUtilityLibDelegateNative sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new NwUtilityLibDelegateNative();
		}
		return sharedInstance;
	}
	
	@Override
	public void CheckGiftAvailableCallback(boolean giftAvailable, int previousGifts, int timeTillGift, NwUtilityLibError error) {
		// Each override does nothing but call its matching native method, so all handling lives on
		// the native side.
		this.onCheckGiftAvailableCallback(giftAvailable, previousGifts, timeTillGift, error);
	}

	@Override
	public void CheckForceUpdateCallback(boolean forceUpdate,
			String currentVersion, String updateLink, String updateLinkiOS, NwUtilityLibError error) {
		this.onCheckForceUpdateCallback(forceUpdate, currentVersion, updateLink, updateLinkiOS, error);
		
	}

	@Override
	public void ReadDataFromCloudCallback(byte[] data, NwUtilityLibError error) {
		this.onReadDataFromCloudCallback(data, error);
		
	}

	@Override
	public void SignInToGoogleCallback(NwUtilityLibError error) {
		this.onSignInToGoogleCallback(error);
		
	}

	/**
	 * Calling any of these before a native implementation with the matching name and signature is
	 * linked throws UnsatisfiedLinkError.
	 */
	public native void onCheckGiftAvailableCallback(boolean giftAvailable, int previousGifts, int timeTillGift, NwUtilityLibError error);
	public native void onCheckForceUpdateCallback(boolean forceUpdate,
			String currentVersion, String updateLink, String updateLinkiOS, NwUtilityLibError error);
	public native void onReadDataFromCloudCallback(byte[] data, NwUtilityLibError error);
	public native void onSignInToGoogleCallback(NwUtilityLibError error);
}
