package com.vellafen.nwsociallib.Google;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwloginlib.NwLoginLibConstants;
import com.vellafen.nwloginlib.NwLoginLibDelegate;
import com.vellafen.nwsociallib.Model.NwNotificationData;
import com.vellafen.nwsociallib.Model.NwRequestToFriendsParams;
import com.vellafen.nwsociallib.Model.NwSocialUserData;
import com.vellafen.nwsociallib.NwGenericSocialManager;
import com.vellafen.nwsociallib.NwSocialLibConstants;
import com.vellafen.nwsociallib.NwSocialLibDelegate;
import com.vellafen.nwsociallib.Utils.ImageDownloader;
import com.vellafen.nwsociallib.Utils.ImageDownloaderCompletionCallbacks;
import com.vellafen.nwsociallib.Utils.ImageDownloaderProgress;
import com.vellafen.nwsociallib.Utils.NwLog;
import com.vellafen.nwsociallib.Utils.NwSocialLibUtils;

import java.util.ArrayList;

public class NwGoogleSocialManager extends NwGenericSocialManager implements ResultCallback<People.LoadPeopleResult>, NwLoginLibDelegate, ImageDownloaderCompletionCallbacks
{	
	private Activity mAppActivity;
	/**
	 * The request codes tell results apart in onActivityResult and must stay distinct from each
	 * other.
	 */
	private static final int RC_SIGN_IN_GOOGLE_PLUS = 9000;
	private static final int RC_START_SHARE_UNDEFINED = 9300;
	private static final int RC_START_SHARE_INVITE = 9301;
	private static final String TAG="NWSL_TYPE_GOOGLE";
	
	public NwGoogleSocialManager(NwSocialLibDelegate socialDelegate, Activity currentActivity, boolean useAppDataFolder)
	{
		super(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_GOOGLE, socialDelegate);
		// With a null activity the Google client is never created and mAppActivity stays null.
		if (currentActivity == null)
		{
			NwLog.e(managerType.toString(), "You must provide a valid context");
			return;
		}
		mAppActivity = currentActivity;
		NwLoginLib.sharedInstance().onCreateGoogleClient(mAppActivity, useAppDataFolder);
	}
	
	/**
	 * This method initiates the Google login process through NwLoginLib.
	 * @param permissions - passed on to the login request
	 * @return true if the request has been sent successfully 
	 */
	@Override
	public boolean login(String permissions)
	{
		if (!NwSocialLibUtils.hasInternetConnection(mAppActivity))
		{
			NwLog.e(TAG, "No internet connection. The call will be ignored");
			return false;
		}
		return NwLoginLib.sharedInstance().requestLoginForObject(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE, this, permissions);
	}
	
	/**
	 * This method checks to see if a user is logged in for the given SocialManager 
	 * @return true if a user is logged in
	 */
	@Override
	public boolean isManagerLoggedIn()
	{
		// Offline, this reports false even for a user who is signed in, so every method that
		// checks it also refuses to run offline.
		if (!NwSocialLibUtils.hasInternetConnection(mAppActivity))
		{
			NwLog.e(TAG, "No internet connection. The call will be ignored");
			return false;
		}
		return NwLoginLib.sharedInstance().isManagerLoggedIn(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE);
	}
	
	/**
	 * This method logs out the current user. 
	 * @return true if the request has been sent successfully
	 */
	@Override
	public boolean logout()
	{
		if (!NwSocialLibUtils.hasInternetConnection(mAppActivity))
		{
			NwLog.e(TAG, "No internet connection. The call will be ignored");
			return false;
		}
		return NwLoginLib.sharedInstance().requestLogoutForObject(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE);
	}

	// sign-in results go to the login library, share results are reported to the delegate
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		if (requestCode == RC_SIGN_IN_GOOGLE_PLUS)
		{
			NwLoginLib.sharedInstance().onActivityResult(requestCode, responseCode, intent);
		}
		else if(requestCode == RC_START_SHARE_INVITE)
		{
			NwLog.d(TAG, "Share finised with result %d", responseCode);
			// Anything other than RESULT_OK, including a cancelled dialog, is reported as not
			// sent.
			nwSocialLibDelegate.requestSentCallback(managerType, "invite", responseCode != Activity.RESULT_OK ? false : true);
		}
	}
	
	/* 
	 * This method will download the details of the currently logged in user 
	 * @return true if the request has been sent successfully
	 */
	@Override
	public boolean fetchCurrentPlayerDetails()
	{
		if (!NwSocialLibUtils.hasInternetConnection(mAppActivity))
		{
			NwLog.e(TAG, "No internet connection. The call will be ignored");
			return false;
		}
		
		NwLog.d(TAG, "fetchCurrentPlayerDetails()");
		
		// getCurrentPerson needs a signed-in client, hence this check before the call.
		if (!isManagerLoggedIn())
		{
			NwLog.e(TAG, "User is not logged in. The call will be ignored");
			return false;
		}

		Person currentPerson = Plus.PeopleApi.getCurrentPerson(NwLoginLib.getGoogleApiClient());
		if(currentPerson == null)
		{
			NwLog.e(TAG, "fetchCurrentPlayerDetails:error occured");
			return false;
		}
		else 
		{
			me = new NwSocialUserData(currentPerson.getId(), 
					currentPerson.getDisplayName(), 
					currentPerson.getImage().getUrl());
			
			ImageDownloader imgDw = new ImageDownloader(this, true);
			imgDw.downloadAvatars(me);
			
			// The delegate is called here with the URL-only data and again from
			// onMyimageDownloadedFinishedCallback once the avatar download finishes.
			nwSocialLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(managerType, me);
			return true;
		}
	}
	
	@Override
	public boolean onMyimageDownloadedFinishedCallback()
	{
		nwSocialLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(managerType, me);
		return true;
	}
	
	/**
	 * Retrieves list of the users friends 
	 * Results are received as a list of the NwSocialUserData objects.
	 * @return true if the request has been sent successfully
	 */
	@Override
	public boolean fetchCurrentPlayerFriendsList()
	{
		if (!NwSocialLibUtils.hasInternetConnection(mAppActivity))
		{
			NwLog.e(TAG, "No internet connection. The call will be ignored");
			return false;
		}
		
		if (!isManagerLoggedIn())
		{
			NwLog.e(TAG, "User is not logged in. The call will be ignored");
			return false;
		}

		// A null page token asks for the first page only; results come back in onResult.
		Plus.PeopleApi.loadVisible(NwLoginLib.getGoogleApiClient(), null).setResultCallback(this);
		return true;
	}
	
	@Override
	public void onResult(People.LoadPeopleResult peopleData) 
	{
		if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) 
		{	            
			PersonBuffer personBuffer = peopleData.getPersonBuffer();
			int count = personBuffer.getCount();
			ArrayList<NwSocialUserData> friendsList = new ArrayList<NwSocialUserData>();
			
			for (int i = 0; i < count; i++)
			{
				Person friend = personBuffer.get(i);
				friendsList.add(new NwSocialUserData(friend.getId(), 
							friend.getDisplayName(), 
							friend.getImage().getUrl()));
			}
        
			// The buffer is closed only after every Person has been copied into NwSocialUserData,
			// because its entries must not be read once it is closed.
			personBuffer.close();
			nwSocialLibDelegate.fetchCurrentPlayerFriendsListCallback(managerType, friendsList);
		} 
		else 
		{
			// Failure is signalled by a null list, whereas success with no friends gives an empty
			// list.
			nwSocialLibDelegate.fetchCurrentPlayerFriendsListCallback(managerType, null);
		}
	}

	/**
	 * This method is used to load the avatar for the given players. 
	 * The calling object must facilitate the lookup between the indexes and the corresponding players
	 * Downloading an avatar is done asynchronously so the caller must respect the progress callback in order to be able to get the images or the errors that rose during the pictures loading processes.
	 * @param usersArray - array of NwSocialUserData; must not be null or empty
	 * @return true if the transaction has been sent successfully 
	 */
	@Override
	public boolean loadAvatarsForPlayers(NwSocialUserData[] usersArray)
	{
		if (!NwSocialLibUtils.hasInternetConnection(mAppActivity))
		{
			NwLog.e(TAG, "No internet connection. The call will be ignored");
			return false;
		}
		
		if (!isManagerLoggedIn())
		{
			NwLog.e(TAG, "User is not logged in. The call will be ignored");
			return false;
		}

		// An empty array is rejected, so there is always at least one download before the
		// NO_MORE_AVATARS_TO_DOWNLOAD completion callback.
		if (usersArray == null || usersArray.length == 0)
		{
			NwLog.e(TAG, "loadAvatarsForPlayers: users list sent as param must have elements");
			return false;
		}
		
		ImageDownloader imgDw = new ImageDownloader(this);
		imgDw.downloadAvatars(usersArray);
		return true;
	}
	
	@Override
	public boolean onFriedImageDownloadedFinishedCallback(
			ImageDownloaderProgress progress) 
	{
		// inform user about progress / errors
		int index = progress.getIndex();
		boolean ret;
		// Index contract for loadAvatarFinishedCallback: 0 or more is the player's index with its
		// image, ERROR_DOWNLOADING_AVATAR is a failed download, NO_MORE_AVATARS_TO_DOWNLOAD (sent from
		// onCompleteDownloadcallback) marks the end of the batch.
		if (index >= 0)
			ret = nwSocialLibDelegate.loadAvatarFinishedCallback(managerType, index, progress.getImageContent());
		else
		{
			NwLog.e(TAG, "loadAvatarsForPlayers: error downloading avatar");
			ret = nwSocialLibDelegate.loadAvatarFinishedCallback(managerType, NwSocialLibConstants.ERROR_DOWNLOADING_AVATAR, null);
		}
		return ret;
	}

	@Override
	public void onCompleteDownloadcallback() 
	{
		NwLog.d(TAG, "loadAvatarsForPlayers: download completed");
		// NO_MORE_AVATARS_TO_DOWNLOAD tells the delegate that no more avatar callbacks follow.
		nwSocialLibDelegate.loadAvatarFinishedCallback(managerType, NwSocialLibConstants.NO_MORE_AVATARS_TO_DOWNLOAD,  null);
	}

	
	/**
	 * Opens the Google+ share dialog to send a request/invite to a friend or a group of friends.
	 * The result of an invite is reported through requestSentCallback.
	 * @param params - deepLinkId and typeOfRequest are mandatory; message, sendRequestTo and urlToShare are used for invites
	 * @return always false
	 */
	@Override
	public boolean sendRequestToFriends(NwRequestToFriendsParams params)
	{
		if (!NwSocialLibUtils.hasInternetConnection(mAppActivity))
		{
			NwLog.e(TAG, "No internet connection. The call will be ignored");
			return false;
		}
		
		if (mAppActivity == null)
		{
			NwLog.e(TAG, "sendRequestToFriends: Need access to the current activity");
			return false;
		}
		
		if (!isManagerLoggedIn())
		{
			NwLog.e(TAG, "User is not logged in. The call will be ignored");
			return false;		
		}
		
		if (params == null)
		{
			NwLog.e(TAG, "inviteToDownload: params must not be nil");
			return false;
		}
		
		if (params.getDeepLinkId() == null)
		{
			NwLog.e(TAG, "inviteToDownload: params.deepLinkId must not be nil");
			return false;	
		}
		
		if (params.getTypeOfRequest() == null)
		{
			NwLog.e(TAG, "inviteToDownload: params.typeOfRequest must not be nil");
			return false;
		}
		
		
		NwLog.d(TAG, "sendRequestToFriends");

		PlusShare.Builder builder = new PlusShare.Builder(mAppActivity);
   
   
		// Must stay in step with the parser in getNewRequestsForManager. It reads me, so
		// fetchCurrentPlayerDetails has to have succeeded first.
		String dataToSend = String.format("sender=%s&type=%s&data=%s", me.getUserId(), params.getTypeOfRequest(), params.getDeepLinkId());
		
		if (params.getSendRequestTo() != null)
		{
			ArrayList<Person> lst = new ArrayList<Person>(); 
			for (int i = 0; i < params.getSendRequestTo().length; i++)
			{
				lst.add(PlusShare.createPerson(params.getSendRequestTo()[i], "Need research"));
			}
			builder.setRecipients(lst);			
		}
		
		// Only RC_START_SHARE_INVITE is handled in onActivityResult, so shares of any other type
		// get no result callback.
		int requestCode = RC_START_SHARE_UNDEFINED;
		if (params.getTypeOfRequest().equals("invite"))
		{
			builder.addCallToAction("INSTALL_APP", Uri.parse(params.getUrlToShare()), dataToSend);
			builder.setContentUrl(Uri.parse(params.getUrlToShare()));
			builder.setContentDeepLinkId(dataToSend);
			builder.setText(params.getMessage());
			requestCode = RC_START_SHARE_INVITE;
		}
		// add here more types
				
		mAppActivity.startActivityForResult(builder.getIntent(), requestCode);
		// Returns false even when the dialog was started; the outcome of an invite arrives later
		// through onActivityResult and requestSentCallback.
		return false;
	}
	
	/**
	 * Reads the deep link of the current activity's intent and reports it through notificationsReceivedCallback.
	 * @return true if a deep link was found
	 */
	public boolean getNewRequestsForManager(String[] params)
	{
		if (!NwSocialLibUtils.hasInternetConnection(mAppActivity))
		{
			NwLog.e(TAG, "No internet connection. The call will be ignored");
			return false;
		}
		
		if(mAppActivity == null )
		{
			NwLog.e(TAG, "hasReceivedDeepLink - receiver activity must NOT be null");
			return false;
		}
		
		String deepLinkId = PlusShare.getDeepLinkId(mAppActivity.getIntent());
		if (deepLinkId == null || deepLinkId.length() == 0)
			return false;
		
		String senderId = "";
		String messageType = "";
		String dataString = "";
		try 
		{
			// Parses the format written by sendRequestToFriends, e.g.
			// "sender=42&type=invite&data=lvl3" gives senderId "42", messageType "invite" and
			// dataString "lvl3"; 7 and 5 are the lengths of "sender=" and "type="/"data=". A link
			// without that prefix is still reported, with empty sender, type and data.
			if (deepLinkId.indexOf("sender=") == 0) // check start for pattern "sender="
			{
				// parse sender id
				senderId = deepLinkId.substring(7, deepLinkId.indexOf('&'));				
			
				// parse message type
				deepLinkId = deepLinkId.substring(deepLinkId.indexOf('&') + 1); // get "type=___&data=___"
				// With no second '&', indexOf gives -1 and substring throws; the catch then
				// reports a null list, yet the method still returns true.
				messageType = deepLinkId.substring(5, deepLinkId.indexOf('&'));
			
				// parse data			
				deepLinkId = deepLinkId.substring(deepLinkId.indexOf('&') + 1); // get "data=___"
				dataString = deepLinkId.substring(5);
			}
		
			NwLog.d(TAG, "Deep link received succesfully");
			ArrayList<NwNotificationData> notifications = new ArrayList<NwNotificationData>();
			// deepLinkId has been cut down while parsing, so for a matching link this argument is
			// the "data=..." remainder, not the whole link.
			notifications.add(new NwNotificationData(senderId, messageType, dataString, deepLinkId, false));

			nwSocialLibDelegate.notificationsReceivedCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_GOOGLE, notifications, false, true);
		}
		catch (Exception e)
		{
			NwLog.e(TAG, "Deep could not be parsed");
			nwSocialLibDelegate.notificationsReceivedCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_GOOGLE, null, false, false);
		}
		
		return true;
	}

	/**
	 * Not supported for Google; always returns false.
	 */
	@Override
	public boolean deleteNotifications(String ids)
	{
		return false;
	}
	
	@Override
	public void nwLogInFinishedCallback(NwLoginLibConstants.NwLoginServiceManager_Type loginType, boolean success)
	{
		Log.d(TAG, "google social nwLogInFinishedCallback with result " + success);
		nwSocialLibDelegate.nwSocialLogInFinishedCallback(managerType, success); 
	}
}
