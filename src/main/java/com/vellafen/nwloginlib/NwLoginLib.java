/*
 * Signs users in and out of Google (through a Google API client) and Facebook (through the SDK's
 * Session), reporting each outcome to a NwLoginLibDelegate via nwLogInFinishedCallback. State is
 * kept in static per-service arrays of activities and delegates, indexed by
 * NwLoginServiceManager_Type.GetValue(). The onCreate methods must run before
 * requestLoginForObject. The host activity must forward onActivityResult and onStop. For Google, a
 * failed connection with a resolution is saved and its UI launched; the result comes back through
 * onActivityResult, which reconnects, and the connection callbacks then notify the delegate.
 */
package com.vellafen.nwloginlib;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.plus.Plus;
import com.vellafen.nwloginlib.NwLoginLibConstants.NwLoginServiceManager_Type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NwLoginLib implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private final String TAG = "LoginLib";
	 /* Request code used to invoke sign in user interactions. */
    private static final int RC_SIGN_IN_GOOGLE = 9001;
    /**
     * These equal Android's RESULT_OK (-1) and RESULT_CANCELED (0), the response codes
     * onActivityResult compares for the Google sign-in request.
     */
    private static final int RC_SIGN_IN_ACCEPT = -1;
    private static final int RC_SIGN_IN_DENY = 0;
    /**
     * onActivityResult does not forward requests with this code to the Facebook session.
     */
    public static final int FACEBOOK_REQUEST_FRIENDS_PERMISSION_CODE = 1000;
    
    /* A flag indicating that a PendingIntent is in progress and prevents
     * us from starting further intents.*/
    private boolean mIntentInProgress;

    /* The saved result from {@link #onConnectionFailed(ConnectionResult)}. Set when a failed
     * connection attempt had a resolution. */
    private ConnectionResult mConnectionResult;
    /* Client used to interact with Google APIs. */
    private static GoogleApiClient mGoogleApiClient;
    
    
    
    /**
     * The shared instance is also what the Google client uses for its connection callbacks.
     */
    private static NwLoginLib sharedInstance;
    /**
     * One slot per service, sized by COUNT (4) and indexed by GetValue(), e.g. Facebook at 1 and
     * Google at 2. A later registration overwrites the slot.
     */
    private static Activity[] clientActivities = new Activity[NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_COUNT.GetValue()];
    private static NwLoginLibDelegate[] clientDelegates = new NwLoginLibDelegate[NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_COUNT.GetValue()];
    
    /**
     * Created lazily on the first call and returned unchanged afterwards.
     */
    public static NwLoginLib sharedInstance() {
    	if(sharedInstance == null) {
    		sharedInstance = new NwLoginLib();
    	}
    	return sharedInstance;
    }
    
    
    /**
     * Initializes Google Api Client
     */
    public void onCreateGoogleClient(Activity currentActivity, boolean enableDrive) {
    	// The client is static and built once per activity: a later call with the same activity is
    	// ignored, and one with another activity (e.g. recreated) builds it again on that one.
    	if(mGoogleApiClient != null && clientActivities[NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE.GetValue()] == currentActivity) {
    		Log.w(TAG, "Google client already created");
    		return;
    	}
    	if(currentActivity == null) {
    		Log.e(TAG, "Login activity is null; Call will be ignored");
    		return;
    	}
    	
    	// The stored activity feeds the rebuild check above, and it is where googleLogin and
    	// onConnectionFailed launch resolution UI.
    	clientActivities[NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE.GetValue()] = currentActivity;
    	GoogleApiClient.Builder builder = new GoogleApiClient.Builder(currentActivity, this, this)
                .addApi(Plus.API)
                .addApi(Games.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Games.SCOPE_GAMES);
    	
    	// Drive and app-state APIs and their scopes are added only when requested, so only then
    	// does sign-in consent cover them.
    	if(enableDrive) {
    		builder.addApi(Drive.API)
		    		.addApi(AppStateManager.API)
		    		.addScope(Drive.SCOPE_APPFOLDER)
	                .addScope(AppStateManager.SCOPE_APP_STATE);
    	}
    	// The client is only built here. Connecting happens later, in googleLogin or in the
    	// resolution handling.
    	mGoogleApiClient = builder.build();
    }
    
    /**
     * Initializes Facebook Login
     */
    public void onCreateFacebookClient(Activity currentActivity, NwLoginLibDelegate delegate) {
    	// Only records the activity and delegate. No Facebook session exists until facebookLogin
    	// or tryFacebookSilentLogin runs.
    	if(currentActivity == null) {
    		Log.e(TAG, "Login activity is null; Call will be ignored");
    		return;
    	}
    	clientActivities[NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK.GetValue()] = currentActivity;
    	clientDelegates[NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK.GetValue()] = delegate;
    }
    

  	public static GoogleApiClient getGoogleApiClient() {
  		return mGoogleApiClient;
  	}
  	
  	/**
  	 * Request login for an account Manager
  	 * @param managerType: Account Manager (Google | Facebook etc.)
  	 * @param delegate: The object that will receive the login result
  	 * @param params: Calls parameters in JSON format (optional)
  	 */
	public boolean requestLoginForObject(NwLoginServiceManager_Type managerType, NwLoginLibDelegate delegate, String params) {
		boolean result = false;
		if(delegate == null) {
    		Log.e(TAG, "Login Delegate is null; Call will be ignored");
    		return result;
    	}
		// The delegate is stored before the login call because the outcome may arrive later
		// through callbacks that read this slot. Game center and CGS types match no branch and
		// return false.
		if(managerType == NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE){
			clientDelegates[managerType.GetValue()] = delegate;
			result = googleLogin();
		}
                else if (managerType == NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK)
                {
                    clientDelegates[managerType.GetValue()] = delegate;
                    result = facebookLogin(params);
                }
  		
  		return result;
  	}
	
 	/**
  	 * Request logout for an account Manager
  	 * @param managerType: Account Manager (Google | Facebook etc.)
  	 */
  	public boolean requestLogoutForObject(NwLoginServiceManager_Type managerType) {
  		// Service types other than Google and Facebook return false.
  		boolean result = false;
  		if(managerType == NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE) {
  			result = googleLogout();
  		}
                else if (managerType == NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK) {
                    result = facebookLogout();
                }
  		return result;
  	}
  	
  	public boolean isManagerLoggedIn(NwLoginServiceManager_Type managerType) {
  		boolean result = false;
  		if(managerType == NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE) {
  			result = isGoogleLoggedIn();
  		}
                else if (managerType == NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK) {
                    result =  isFacebookLoggedIn();
                }
  		return result;
  	}
  	
  	/**
  	 * Maps Facebook session state to the delegate: opened reports true, closed reports false, and
  	 * any other state sends no callback.
  	 */
  	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
    	final NwLoginServiceManager_Type managerType = NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK;
    	if(clientDelegates[managerType.GetValue()] != null) {
    		if(state.isOpened()) {
	    		Log.d(TAG, "Logged in");
	    		clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, true);
	    	}
	    	else if(state.isClosed()) {
	    		Log.d(TAG, "Logged out");
	    		clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false);
	    	}
    	}
    	else {
    		Log.e(TAG, "Null delegate");
    	}
    }
	
	/**
	 * Work is posted to the UI thread, so returning true only means the attempt was scheduled.
	 * Nothing is done when a session is already active.
	 */
	public boolean tryFacebookSilentLogin() {
		final Activity activity = clientActivities[NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK.GetValue()];
		
		activity.runOnUiThread(new Runnable() {
    		public void run() {
		        Session session = Session.getActiveSession();
		        if(session == null) {
		        	session = new Session(activity);
		        	Session.setActiveSession(session);
		
		            // The false argument disallows the login UI, so this can open only from a
		            // cached token.
		            Session.openActiveSession(activity, false, new Session.StatusCallback() {
		                @Override
		                public void call(Session session, SessionState state, Exception exception) {
		                	onSessionStateChange(session, state, exception);
		                }
		            });
		        }
    		}
		});
		
		return true;
	}
	
	boolean facebookLogin(String jsonPermissions) {
		
		
		// A null slot here means onCreateFacebookClient was not called with an activity.
		final Activity mAppActivity = clientActivities[NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK.GetValue()];
    	if(mAppActivity == null) {
    		Log.d(TAG, "Null activity");
    		return false;
    	}

		final List<String> permissionsList = new ArrayList<String>();

	    // The base permissions are always requested. Extras come from params, e.g.
	    // {"permissions":["email"]} gives public_profile, user_friends, email.
	    permissionsList.add("public_profile");
	    permissionsList.add("user_friends");

		if (jsonPermissions != null) {
			try {
				JSONObject jObject = new JSONObject(jsonPermissions);
				if (jObject != null && jObject.has("permissions")) {

					JSONArray permissions = jObject.getJSONArray("permissions");

					for (int count = 0; count < permissions.length(); ++count) {
						permissionsList.add(permissions.getString(count));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Session calls run on the UI thread, so the true returned below means only that login was
		// scheduled.
		mAppActivity.runOnUiThread(new Runnable() {
        	public void run() {
    	        Session session = Session.getActiveSession();
    	        if(session == null) {
    	        	session = new Session(mAppActivity);
    	        	Session.setActiveSession(session);

    	        	// A new session is opened here: with the cached token when one was loaded,
    	        	// otherwise through the login UI.
    	        	if(session.getState().equals(SessionState.CREATED_TOKEN_LOADED) || session.getState().equals(SessionState.CREATED)) {
    	        		Session.OpenRequest openRequest = new Session.OpenRequest(mAppActivity)
    						.setPermissions(permissionsList)
    						.setCallback(new Session.StatusCallback() {

    							@Override
    							public void call(Session session, SessionState state, Exception exception) {
    								onSessionStateChange(session, state, exception);
    							}
    						});
    					session.openForRead(openRequest);
    	        	}
    	        }
    		    else if(!session.isOpened() && !session.isClosed()){
    		    	Session.OpenRequest openRequest = new Session.OpenRequest(mAppActivity)
					.setPermissions(permissionsList)
					.setCallback(new Session.StatusCallback() {

						@Override
						public void call(Session session, SessionState state, Exception exception) {
							onSessionStateChange(session, state, exception);
						}
					});
				session.openForRead(openRequest);
    		    }
    		    else if(session.isClosed()) {
    		    	// A closed session cannot be reopened, so openActiveSession builds a fresh
    		    	// one, with true allowing the login UI.
    		    	Session.openActiveSession(mAppActivity, true, permissionsList, new Session.StatusCallback() {
    		            @Override
    		            public void call(Session session, SessionState state, Exception exception) {
    		            	onSessionStateChange(session, state, exception);
    		            }
    		        });
    		    }
    		    else if(session.isOpened()) {
    		    	NwLoginServiceManager_Type managerType = NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK;
    		    	// An already open session reports success at once, without requesting the
    		    	// extra permissions.
    		    	clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, true);
    		    }
    		}
        });
		
		return true;
	}


	/**
	 * @return flag indicating if the active Facebook session is open
	 */
	boolean isFacebookLoggedIn() {
		Session session = Session.getActiveSession();
		return (session != null && session.isOpened());
	}
	
	boolean facebookLogout() {
		Session session = Session.getActiveSession();
		if(session != null && !session.isClosed()){
	        // Clearing the token stops a later silent login from reusing it. The method returns
	        // true whether or not a session existed.
	        session.closeAndClearTokenInformation();
	    }
		return true;
	}
	
	boolean googleLogin() {
		boolean result = true;
		final NwLoginServiceManager_Type managerType = NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE;
		if(mGoogleApiClient == null) {
			Log.e(TAG, "mGoogleApiClient is null");
			result = false;
			return result;
		}
		
		// Already connected with a delegate: success is reported at once. With no delegate it logs
		// and falls through to the resolution attempt.
		if(mGoogleApiClient.isConnected()) {
			
			if(clientDelegates[managerType.GetValue()] != null) {
				clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, true);
				return result;
			}
			else {
				Log.e(TAG, "Null delegate");
			}
		}
		try {
			// Retries the resolution saved by onConnectionFailed. If none was saved (a null
			// mConnectionResult throws) or launching fails, the catch falls back to connect(). The
			// outcome then arrives via onConnected or onConnectionFailed, so result stays true.
			mConnectionResult.startResolutionForResult(clientActivities[managerType.GetValue()], RC_SIGN_IN_GOOGLE);
		}
		catch(Exception ex) {
			mGoogleApiClient.connect();
		}
		
		return result;
	}
	
	boolean googleLogout() {
		boolean result = false;
		
		if(mGoogleApiClient == null) {
			Log.e(TAG, "mGoogleApiClient is null");
		}
		else {
			// Account clearing and Games sign-out use the client, so they run before disconnect.
			// An unconnected client still returns true.
			if (mGoogleApiClient.isConnected()) {
			     Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			     Games.signOut(mGoogleApiClient);
			     mGoogleApiClient.disconnect();
			}
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Static so the host activity can call it from its own onStop. Unlike googleLogout it does not
	 * clear the default account or sign out of Games.
	 */
	public static void onStop() {
		if(mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
    }
	
	boolean isGoogleLoggedIn() {
		if(mGoogleApiClient == null) {
			return false;
		}
		return mGoogleApiClient.isConnected();
	}
	
	@Override
    public void onConnectionFailed(ConnectionResult result) {
        final NwLoginServiceManager_Type managerType = NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE;
		Log.d(TAG, "onConnectionFailed");
        // mIntentInProgress blocks a second resolution UI while one is showing. The saved result
        // lets googleLogin retry it later.
        if (!mIntentInProgress && result.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult = result;
                result.startResolutionForResult(clientActivities[managerType.GetValue()], RC_SIGN_IN_GOOGLE);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        } else {
            // No resolution, or one already showing, is reported as a failed login.
            clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false);
        }
    }
	
	@Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG,  "onConnected");
        final NwLoginServiceManager_Type managerType = NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE;
        // Reports success for every connection, including a reconnect after resolution or a
        // googleLogin on a disconnected client.
        clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, true);
    }
	
	@Override
    public void onConnectionSuspended(int cause) {
		Log.d(TAG,  "onConnectionSuspended");
		final NwLoginServiceManager_Type managerType = NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE;
		// A suspended connection is reported to the delegate as logged out.
		clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false);
    }
	
	public void onActivityResult(int request, int response, Intent data) {
        
    	if (request == RC_SIGN_IN_GOOGLE) {
			final NwLoginServiceManager_Type managerType = NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE;
            
            // Clearing the flag lets later connection failures launch resolution again.
            mIntentInProgress = false;
            // On acceptance it reports success if already connected. Otherwise it starts connect()
            // unless a connect is in flight, and onConnected or onConnectionFailed delivers the
            // result.
            if (RC_SIGN_IN_ACCEPT == response) {
            	//user accepted login and succeded
                if (mGoogleApiClient.isConnected()) {
                	clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, true);
                	return;
                }
                else if(!mGoogleApiClient.isConnecting()){
                	mGoogleApiClient.connect();
                }
                
            }//user denied login
            else if (response == RC_SIGN_IN_DENY) {
            	Log.d(TAG, "the user refused login");
            	if(clientDelegates != null && clientDelegates[managerType.GetValue()] != null)
            	{
                clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false);
            	}
            }
            else if (GamesActivityResultCodes.RESULT_APP_MISCONFIGURED == response) {
                // The game is not properly configured to access the Games service.
                Log.d(TAG, " the game is not properly configured to access the Games service");
                // These Games result codes report a failed login. Any other response code sends no
                // callback.
                clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false);

            }
            else if (GamesActivityResultCodes.RESULT_NETWORK_FAILURE == response) {
                // Server request resulted in a network error.
                Log.d(TAG, " server request resulted in a network error");
                clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false);
            }
            else if (GamesActivityResultCodes.RESULT_SIGN_IN_FAILED == response) {
                // Failed to sign in.
            	Log.d(TAG, " The attempt to sign in to the Games service failed. For example, this might happen if the network is flaky, or the user's account has been disabled, or consent could not be obtained.");
            	clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false);
                
            }
    	}
    	// Except for the early return above, every request reaches the active Facebook session,
    	// including the Google request, unless it uses the friends-permission code.
    	final Session session  = Session.getActiveSession();
    	if(session != null && clientActivities[NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK.GetValue()] != null && request != FACEBOOK_REQUEST_FRIENDS_PERMISSION_CODE)
    		session.onActivityResult(clientActivities[NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK.GetValue()], request, response, data);
    }
	
	
}
