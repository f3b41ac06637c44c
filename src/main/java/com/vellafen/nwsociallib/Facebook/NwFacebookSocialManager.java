/*
 * Connects the Facebook SDK's session, Graph requests and request dialogs to the library's generic
 * social-manager interface. Login, logout and login state go to NwLoginLib. Graph calls are built
 * as Request objects and started on the activity's UI thread through executeRequestOnMainThread.
 * Their JSON replies become NwSocialUserData or NwNotificationData and go to nwSocialLibDelegate.
 * Two fields carry state between calls: me, set by the player-details fetch and read when that
 * player's avatar is ready, and cachedUserList, set by loadAvatarsForPlayers and indexed by later
 * download callbacks. A non-null activity must reach the constructor, since every public method
 * uses it.
 */
package com.vellafen.nwsociallib.Facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public request method returns as soon as the work is queued, so its boolean means
 * "started", not "succeeded"; the real outcome always arrives later through a nwSocialLibDelegate
 * callback.
 */
public class NwFacebookSocialManager extends NwGenericSocialManager implements NwLoginLibDelegate,ImageDownloaderCompletionCallbacks {

    final public static String TAG = "FACEBOOK_MANAGER";
    /**
     * Given to the user_friends permission request so that the permission screen's result can be
     * told apart from other results when it returns through onActivityResult.
     */
    public static final int FACEBOOK_REQUEST_FRIENDS_PERMISSION_CODE = 1000;


    /**
     * Passed to every notificationsReceivedCallback to show whether notifications were asked for
     * directly or came from a deep link; handleDeepLink clears it, and as a static it is shared by
     * all instances.
     */
    private static boolean askedByUser = true;
    /**
     * Stays null if the constructor gets null; it is used for connectivity checks, the permission
     * request, the request dialog and for posting work to the UI thread.
     */
    private Activity mAppActivity;

    /**
     * Replaced by a copy in onFetchCurrentPlayerDetailsFinishedCallback and handed to the delegate
     * only after this user's own avatar download finishes.
     */
    protected NwSocialUserData me;
    /**
     * The last array passed to loadAvatarsForPlayers; indexes reported by the image downloader
     * point into it, so a new call makes earlier indexes refer to the new array.
     */
    private NwSocialUserData[] cachedUserList;


    /**
     * Registers this manager with NwLoginLib as the Facebook client, passing itself as the login
     * delegate.
     */
    public NwFacebookSocialManager(NwSocialLibDelegate delegate, Activity currentActivity) {

        super(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, delegate);

        // With a null activity the error is only logged: no exception is thrown and the manager is
        // not registered with NwLoginLib.
        if(currentActivity == null){
            NwLog.e(managerType.toString(),"You must provide a valid context");
        }else{
            mAppActivity = currentActivity;
            NwLoginLib.sharedInstance().onCreateFacebookClient(mAppActivity, this);
        }

    }

    /**
     * Returns false at once with no connection; otherwise it returns NwLoginLib's answer, with
     * this manager passed as the object the login is for.
     */
    @Override
    public boolean login(String parameters) {
        if(!NwSocialLibUtils.hasInternetConnection(mAppActivity)){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }
        return NwLoginLib.sharedInstance().requestLoginForObject(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK,this,parameters);

    }

    /**
     * Offline this returns false without asking NwLoginLib, so no logout is attempted.
     */
    @Override
    public boolean logout() {
        if(!NwSocialLibUtils.hasInternetConnection(mAppActivity)){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }
        return NwLoginLib.sharedInstance().requestLogoutForObject(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK);
    }

    /**
     * Offline this reports false even if a Facebook login exists, because the connectivity check
     * comes before the login-state query.
     */
    @Override
    public boolean isManagerLoggedIn() {
        if(!NwSocialLibUtils.hasInternetConnection(mAppActivity)){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }
        return NwLoginLib.sharedInstance().isManagerLoggedIn(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK);
    }

    /**
     * Requests id, name, picture, gender and email for the logged-in user; the parsed result goes
     * through onFetchCurrentPlayerDetailsFinishedCallback, which downloads the avatar before the
     * delegate is told.
     */
    @Override
    public boolean fetchCurrentPlayerDetails() {

        if(!NwSocialLibUtils.hasInternetConnection(mAppActivity)){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }

        NwLog.d(TAG, "fetchCurrentPlayerDetails()");

        // A closed session stops the call with false before any request is built.
        if (!Session.getActiveSession().isOpened()) {
            NwLog.d(TAG, "facebook session is not open. fetchCurrentPlayerDetails will not be called");
            return false;
        }

        Bundle params = new Bundle();
        params.putString("access_token", Session.getActiveSession().getAccessToken());
        params.putString("fields", "name,id,picture,gender,email");

        Request request = Request.newMeRequest(Session.getActiveSession(),
              new Request.GraphUserCallback() {

                                @Override
                                public void onCompleted(GraphUser user,Response response) {
                                    NwLog.d(TAG, "fetchCurrentPlayerDetails callback");

                                    GraphObject graphObject = response.getGraphObject();

                                    // If the reply has a graph object without an id, neither
                                    // branch runs and no callback follows for this fetch.
                                    if (graphObject != null) {
                                        if (graphObject.getProperty("id") != null) {
                                            JSONObject userProfile = response.getGraphObject().getInnerJSONObject();

                                            //Parsing data to NwSocialUserData
                                            String pictureUrl = null;
                                            String gender = null;
                                            String mail = null;
                                            try {
                                                // The avatar URL sits in the nested path
                                                // picture.data.url; if any level is missing, a
                                                // JSONException makes the result null.
                                                pictureUrl = userProfile.getJSONObject("picture").getJSONObject("data").get("url").toString();
                                                gender = graphObject.getProperty("gender").toString();
                                                // Email is optional, so mail stays null when the
                                                // field is absent; gender has no such check.
                                                if (graphObject.getProperty("email") != null){
                                                    mail = graphObject.getProperty("email").toString();
                                                }
                                                NwLog.d(TAG, "name is " + graphObject.getProperty("name"));
                                                NwLog.d(TAG, "id is " + graphObject.getProperty("id"));
                                                NwLog.d(TAG, "picture url is " + pictureUrl);
                                                // Assigned here and then copied again inside the
                                                // finishing callback, which is the value the
                                                // delegate later gets.
                                                me = new NwSocialUserData(graphObject.getProperty("id").toString(), graphObject.getProperty("name").toString(), pictureUrl, gender ,  mail);
                                                onFetchCurrentPlayerDetailsFinishedCallback(me);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                onFetchCurrentPlayerDetailsFinishedCallback(null);
                                            }
                                        }
                                    } else {
                                        onFetchCurrentPlayerDetailsFinishedCallback(null);
                                    }
                                }
                            });

        request.setParameters(params);
        executeRequestOnMainThread(request);

        return true;
    }

    /**
     * Uses one of two paths: with user_friends already granted it queries friends at once; without
     * it, it first asks for that read permission and queries from the permission callback. Both
     * paths parse the same fields.
     */
    @Override
    public boolean fetchCurrentPlayerFriendsList() {

        if(!NwSocialLibUtils.hasInternetConnection(mAppActivity)){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }

        if (!Session.getActiveSession().isOpened()) {
            NwLog.e(TAG,"facebook session is not open. fetchCurrentPlayerFriendsList will not be called");
            return false;
        }
        // The permission is checked on the current session each time, so a later call skips the
        // prompt once it has been granted.
        if(Session.getActiveSession().getPermissions().contains("user_friends")){

            Request request =  Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
                @Override
                public void onCompleted(List<GraphUser> listFacebookFriends, Response response) {
                    try {
                        // A null response and an empty data array both produce null, so the
                        // delegate cannot tell "no friends" from a failure.
                        if (response == null){
                            onFetchCurrentPlayerFriendsListFinishedCallback(null);
                        }else{
                            ArrayList<NwSocialUserData> friendsList = new ArrayList<NwSocialUserData>();
                            JSONArray jFriends = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                            if (jFriends.length() != 0) {
                                for (int i = 0; i < jFriends.length(); i++) {
                                    JSONObject friend = jFriends.getJSONObject(i);
                                    NwLog.d("friend " + (i+1),"name is " + friend.getString("name"));
                                    NwLog.d("friend " + (i+1),"id is " + friend.getString("id"));
                                    // Each friend needs name, id and picture.data.url; one entry
                                    // without them throws JSONException and the whole list is
                                    // dropped and reported as null.
                                    NwLog.d("friend " + (i+1),"picture url is " + friend.getJSONObject("picture").getJSONObject("data").getString("url"));
                                    friendsList.add(new NwSocialUserData(friend.getString("id"), friend.getString("name"), friend.getJSONObject("picture").getJSONObject("data").getString("url")));
                                }
                                onFetchCurrentPlayerFriendsListFinishedCallback(friendsList);
                            } else {
                                onFetchCurrentPlayerFriendsListFinishedCallback(null);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFetchCurrentPlayerFriendsListFinishedCallback(null);

                    }

                }
            });
            // Fields are set after the callback is attached but before execution, and they limit
            // the reply to the three values parsed above.
            Bundle params = new Bundle();
            params.putString("fields", "id,name,picture");
            request.setParameters(params);
            executeRequestOnMainThread(request);
        }else{

            // The request code lets the permission result be matched when it comes back through
            // the activity's result flow, and the callback below runs once the user has answered.
            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(mAppActivity, Arrays.asList("user_friends"))
                    .setRequestCode(FACEBOOK_REQUEST_FRIENDS_PERMISSION_CODE)
                    .setCallback(new Session.StatusCallback() {
                        @Override
                        public void call(Session session, SessionState state, Exception exception) {
                            // Denying the permission ends with a null friends list and no Graph
                            // request.
                            if (session.isPermissionGranted("user_friends")) {
                                Request request =  Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
                                    @Override
                                    public void onCompleted(List<GraphUser> listFacebookFriends, Response response) {
                                        try {
                                            ArrayList<NwSocialUserData> friendsList = new ArrayList<NwSocialUserData>();
                                            JSONArray jFriends = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                                            // Same rule as the direct path: an empty list is
                                            // reported as null.
                                            if (jFriends.length() == 0){
                                                onFetchCurrentPlayerFriendsListFinishedCallback(null);
                                                return;
                                            }
                                            for (int i = 0; i < jFriends.length(); i++) {
                                                JSONObject friend = jFriends.getJSONObject(i);
                                                NwLog.d("friend " + (i+1),"name is " + friend.getString("name"));
                                                NwLog.d("friend " + (i+1),"id is " + friend.getString("id"));
                                                NwLog.d("friend " + (i+1),"picture url is " + friend.getJSONObject("picture").getJSONObject("data").getString("url"));
                                                friendsList.add(new NwSocialUserData(friend.getString("id"), friend.getString("name"), friend.getJSONObject("picture").getJSONObject("data").getString("url")));

                                            }
                                            onFetchCurrentPlayerFriendsListFinishedCallback(friendsList);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            onFetchCurrentPlayerFriendsListFinishedCallback(null);
                                        }

                                    }
                                });
                                Bundle params = new Bundle();
                                params.putString("fields", "id,name,picture");
                                request.setParameters(params);
                                executeRequestOnMainThread(request);
                            } else {
                                onFetchCurrentPlayerFriendsListFinishedCallback(null);
                            }

                        }

                    });

           // The method returns true right after the prompt is queued; the friends list comes
           // later, if at all.
           Session.getActiveSession().requestNewReadPermissions(newPermissionsRequest);

        }

        return true;
    }

    /**
     * Stores the array so the indexes in later download callbacks can be matched to users, then
     * starts one downloader that reports each image and the end of the batch through the callback
     * methods below.
     */
    @Override
    public boolean loadAvatarsForPlayers(NwSocialUserData[] users) {
        if(!NwSocialLibUtils.hasInternetConnection(mAppActivity)){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }
        if (!Session.getActiveSession().isOpened()) {
            NwLog.d(TAG,"facebook session is not open. loadAvatarsForPlayers will not be called");
            return false;
        }
        // Null and empty arrays are rejected before cachedUserList is touched, so a previous
        // batch's array stays in place.
        if((users == null)||(users.length == 0)){
            NwLog.e(TAG,"loadAvatarsForPlayers: users list sent as param must have elements");
            return false;
        }
        cachedUserList = users;
        ImageDownloader imgDw = new ImageDownloader(this);
        imgDw.downloadAvatars(users);
        return true;
    }

    /**
     * Builds the parameter Bundle for Facebook's requests dialog and shows the dialog on the UI
     * thread; the user's result reaches requestSentCallback with the request type and a success
     * flag.
     */
    @Override
    public boolean sendRequestToFriends(final NwRequestToFriendsParams params) {


        if(!NwSocialLibUtils.hasInternetConnection(mAppActivity)){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }

        if (!Session.getActiveSession().isOpened()) {
            NwLog.d(TAG, "facebook session is not open. sendRequestToFriends will not be called");
            return false;
        }
        // The activity is checked only after the connectivity and session checks, which already
        // passed it to hasInternetConnection.
        if (mAppActivity == null){
            NwLog.e(TAG,"sendRequestToFriends: Need access to the current activity");
            return false;
        }
        if (params == null) {
            NwLog.e(TAG, "inviteToDownload: params must not be nil");
            return false;
        }

        // A type is required because it is sent inside the data payload and getNewRequests reads
        // it back from each received request.
        if (params.getTypeOfRequest() == null) {
            NwLog.e(TAG, "sendRequestToFriends: params.typeOfRequest must not be nil");
            return false;
        }
        final String requestType = params.getTypeOfRequest();

        final Bundle bundle = new Bundle();

        bundle.putString("message", params.getMessage());
        bundle.putString("title", params.getTitle());

        // Recipients are joined with commas, so ["111","222"] becomes "111,222"; with no list the
        // "to" key is left out.
        if (params.getSendRequestTo() != null){
            bundle.putString("to", TextUtils.join(",", params.getSendRequestTo()));
        }

        JSONObject jsonObj = new JSONObject();
        // getRequestContent() is called without a null check, so params must carry a content map,
        // which may be empty.
        Iterator<String> iter = params.getRequestContent().keySet().iterator();

        while (iter.hasNext()) {
            String key = iter.next();
            try {
                // A key whose value cannot be stored is logged and skipped, and the other keys are
                // still sent.
                jsonObj.put(key, params.getRequestContent().get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObj != null){
            try {
                // Two control keys are added to the payload; content {"level":3} with type "gift"
                // and isRequest true gives data
                // {"level":3,"typeOfRequest":"gift","isRequest":true}. getNewRequests removes both
                // keys again on receipt.
                jsonObj.put("typeOfRequest", requestType);
                jsonObj.put("isRequest", params.getIsRequest());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String dataString = jsonObj.toString();
            NwLog.d(TAG, dataString);
            bundle.putString("data", dataString);
        }

        // The dialog must be created and shown on the UI thread, so construction is posted here
        // and the method returns true before the user acts.
        mAppActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                WebDialog requestDialog = (new WebDialog.RequestsDialogBuilder(mAppActivity, Session.getActiveSession(), bundle)).build();
                requestDialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        // There are three failure outcomes, all reported as false: a cancellation
                        // exception, any other Facebook error, and a reply with no "request" id,
                        // as when the dialog is closed.
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
                                NwLog.e(TAG, "Request cancelled");
                                nwSocialLibDelegate.requestSentCallback(managerType, requestType, false);
                            } else {
                                NwLog.e(TAG, "Network Error");
                                nwSocialLibDelegate.requestSentCallback(managerType, requestType, false);
                            }
                        } else {
                            final String request = values.getString("request");
                            if (request != null) {
                                NwLog.d(TAG, "Request sent");
                                nwSocialLibDelegate.requestSentCallback(managerType, requestType, true);
                            } else {
                                NwLog.e(TAG, "Request cancelled");
                                nwSocialLibDelegate.requestSentCallback(managerType, requestType, false);
                            }
                        }

                    }

                });
                requestDialog.show();
            }
        });

        return true;
    }


    /**
     * A null result goes straight to the delegate; otherwise the copy in me has its own avatar
     * downloaded first, and the delegate is told later in onMyimageDownloadedFinishedCallback.
     */
    private void onFetchCurrentPlayerDetailsFinishedCallback(final NwSocialUserData me) {
        this.me = me == null ? null : new NwSocialUserData(me.getUserId(), me.getName(), me.getAvatarUrl(), me.getGender(), me.getMail());
        if (this.me == null){
            nwSocialLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(managerType, this.me);
        }else{
            ImageDownloader imgDwn = new ImageDownloader(this, true);
            imgDwn.downloadAvatars(this.me);
        }
    }

    /**
     * null here means failure, a denied permission or an empty list, as the callers above decide.
     */
    private void onFetchCurrentPlayerFriendsListFinishedCallback(final ArrayList<NwSocialUserData> friends) {
        nwSocialLibDelegate.fetchCurrentPlayerFriendsListCallback(managerType,friends);
    }

    /**
     * The loginManager argument is ignored; only the success flag is forwarded, labelled with this
     * manager's Facebook type.
     */
    @Override
    public void nwLogInFinishedCallback(NwLoginLibConstants.NwLoginServiceManager_Type loginManager, boolean success) {
        nwSocialLibDelegate.nwSocialLogInFinishedCallback(managerType, success);
    }


    /**
     * Activity results go both to the base manager and to NwLoginLib, so the host must route them
     * here for login results to arrive.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        NwLoginLib.sharedInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onFriedImageDownloadedFinishedCallback(ImageDownloaderProgress imgDwnProgress) {


        // A non-negative index is a finished image for cachedUserList[index]. A negative index is
        // a failed download and is reported as ERROR_DOWNLOADING_AVATAR with no image.
        int index = imgDwnProgress.getIndex();
        boolean result = false;
        if(index >=0){
            // The index points into cachedUserList, so this depends on loadAvatarsForPlayers
            // having set that array for the current batch.
            NwLog.d(TAG,"loadAvatarsForPlayers: finished for %s image size %d",cachedUserList[index].getName(),imgDwnProgress.getImageContent().length);
            // The delegate's boolean answer is passed back unchanged to the downloader as this
            // callback's result.
            result = nwSocialLibDelegate.loadAvatarFinishedCallback(managerType,index,imgDwnProgress.getImageContent());
        }else{
            NwLog.e(TAG,"loadAvatarsForPlayers: error downloading avatar");
            result = nwSocialLibDelegate.loadAvatarFinishedCallback(managerType,NwSocialLibConstants.ERROR_DOWNLOADING_AVATAR,null);
        }
        return result;
    }

    @Override
    public void onCompleteDownloadcallback() {
        NwLog.d(TAG,"loadAvatarsForPlayers: download completed");
        // NO_MORE_AVATARS_TO_DOWNLOAD tells the delegate that the whole batch has finished, as
        // distinct from ERROR_DOWNLOADING_AVATAR for a single failure.
        nwSocialLibDelegate.loadAvatarFinishedCallback(managerType,NwSocialLibConstants.NO_MORE_AVATARS_TO_DOWNLOAD,null);

    }

    /**
     * Runs when the current user's avatar download ends and delivers me, which is already set to a
     * non-null copy by then.
     */
    @Override
    public boolean onMyimageDownloadedFinishedCallback() {
        nwSocialLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(managerType, me);
        return true;
    }

    /**
     * Reads the request_ids query parameter of the opening link: "...?request_ids=123,456" gives
     * ["123","456"]. It marks the fetch as not user-initiated and loads only those requests;
     * without data or that parameter it returns false and does nothing.
     */
    @Override
    public boolean handleDeepLink(Intent intent) {
        boolean result = false;
        final Uri intentData = intent.getData();
        if (intentData != null) {
            String query = intentData.getQueryParameter("request_ids");
            if (query != null) {
                String[] requestIdParam = query.split(",");
                askedByUser = false;
                getNewRequests(requestIdParam);
                result = true;
            }

        }

        return result;
    }


    /**
     * Fetches all of the user's app requests from /me/apprequests and turns each into an
     * NwNotificationData. A null or empty requestIDs keeps every entry; otherwise only entries
     * whose id matches one in the array are kept.
     */
    @Override
    public boolean getNewRequests(String[] requestIDs) {
        if(!NwSocialLibUtils.hasInternetConnection(mAppActivity)){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
            return false;
        }
        Request request = Request.newGraphPathRequest(Session.getActiveSession(),"/me/apprequests", new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                final GraphObject graphObject = response.getGraphObject();
                final FacebookRequestError error = response.getError();

                if ((error == null) && (graphObject != null)) {
                    // If the graph object has no "data" property, no delegate callback is made for
                    // this fetch.
                    if (graphObject.getProperty("data") != null) {
                        JSONArray jRequests = (JSONArray) graphObject.getProperty("data");
                        if (jRequests.length() > 0) {
                            ArrayList<NwNotificationData> notifications = new ArrayList<NwNotificationData>();
                            boolean addNotificationToList = false;
                            for (int i = 0; i < jRequests.length(); i++) {
                                try {
                                    JSONObject jRequest = jRequests.getJSONObject(i);

                                    JSONObject from = jRequest.getJSONObject("from");
                                    String senderId = from.getString("id");
                                    // Only the part before the first underscore is kept as the
                                    // request id: "987_555" becomes "987", which is the form the
                                    // deep-link ids are compared with.
                                    String requestId = jRequest.getString("id").split("_")[0];
                                    // The data string holds the JSON payload written by
                                    // sendRequestToFriends; after both control keys are removed,
                                    // only the caller's own content stays in dataString.
                                    JSONObject content = new JSONObject(jRequest.getString("data"));
                                    String type = content.getString("typeOfRequest");
                                    boolean isRequest = content.getBoolean("isRequest");

                                    content.remove("typeOfRequest");
                                    content.remove("isRequest");

                                    String dataString = content.toString();

                                    if((requestIDs != null) && (requestIDs.length > 0)){
                                        for(int m=0; m < requestIDs.length; m ++){
                                            if(requestIDs[m].equals(requestId)){
                                                addNotificationToList = true;
                                                break;
                                            }
                                        }
                                        if (addNotificationToList){
                                            notifications.add(new NwNotificationData(senderId, type, dataString, requestId, isRequest));
                                        }
                                        // Reset so that each entry's match is judged on its own.
                                        addNotificationToList = false;
                                    }else{
                                        notifications.add(new NwNotificationData(senderId, type, dataString, requestId, isRequest));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The last flag is true whenever the server returned entries, even if
                            // filtering or parse errors left the list empty.
                            nwSocialLibDelegate.notificationsReceivedCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, notifications, askedByUser, true);
                        } else {
                            nwSocialLibDelegate.notificationsReceivedCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, null, askedByUser, false);
                        }
                    }
                } else {
                    nwSocialLibDelegate.notificationsReceivedCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, null, askedByUser, false);
                }
            }
        });
        executeRequestOnMainThread(request);
        return true;
    }

    /**
     * Returns false offline or for a null id, and true once the delete is queued; its outcome is
     * only logged, never passed to the delegate.
     */
    @Override
    public boolean deleteNotifications(String notificationID) {

        boolean result = false;
        if(!NwSocialLibUtils.hasInternetConnection(mAppActivity)){
            NwLog.e(TAG,"No internet connection. The call will be ignored");
        }
        else if(notificationID != null){
            Request request = Request.newDeleteObjectRequest(Session.getActiveSession(), notificationID, new Request.Callback() {

                @Override
                public void onCompleted(Response response) {
                    if (response.getError() == null) {
                        NwLog.d("request has been deleted");
                    } else {
                        NwLog.e("the request could not be deleted");
                    }

                }

            });
            executeRequestOnMainThread(request);
            result = true;

        }

        return result;
    }

    /**
     * Every Graph request in this class goes through here, so executeAsync is always started from
     * the activity's UI thread; a non-null mAppActivity is needed.
     */
    private void executeRequestOnMainThread(final Request request) {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                request.executeAsync();
            }
        });

    }
}
