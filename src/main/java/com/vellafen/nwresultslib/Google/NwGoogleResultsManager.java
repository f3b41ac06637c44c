package com.vellafen.nwresultslib.Google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwloginlib.NwLoginLibConstants;
import com.vellafen.nwloginlib.NwLoginLibDelegate;
import com.vellafen.nwresultslib.Model.NwResultsAchievementData;
import com.vellafen.nwresultslib.Model.NwResultsScoreData;
import com.vellafen.nwresultslib.Model.NwResultsUserData;
import com.vellafen.nwresultslib.NwGenericResultsManager;
import com.vellafen.nwresultslib.NwResultsLibConstants;
import com.vellafen.nwresultslib.NwResultsLibDelegate;
import com.vellafen.nwresultslib.Utils.NwLog;
import com.vellafen.nwresultslib.Utils.NwResultsLibUtils;

/**
 * Subclass that overrides the abstract methods.
 */
public class NwGoogleResultsManager extends NwGenericResultsManager implements
    NwLoginLibDelegate,
    NwGoogleResultsGetAchievementsDelegate,
    NwGoogleResultsGetScoresDelegate {

    private static final String TAG = "NWSL_TYPE_GOOGLE";

    /**
     * Sign-in request code. Results with this code are forwarded to NwLoginLib in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN_GOOGLE_PLAY = 9001;
    /**
     * Aliases of the standard Activity result codes for the sign-in outcome.
     */
    private static final int RC_SIGN_IN_ACCEPT = Activity.RESULT_OK;
    private static final int RC_SIGN_IN_DENY = Activity.RESULT_CANCELED;
    /**
     * Request codes for the leaderboard and achievement screens, matched in onActivityResult to
     * send the dismiss callbacks.
     */
    private static final int RC_DISPLAY_LEADERBOARD = 9100;
    private static final int RC_DISPLAY_ACHIEVEMENTS = 9200;

    private Activity mAppActivity;
    /**
     * The leaderboard on screen, handed to the dismiss callback ("" for the list of all).
     */
    private String mShownLeaderboardId = "";

	/**
	 * Constructor.
	 * Just instantiates the GoogleAPI Client (it does not log in!).
	 *
     * @param delegate      The Game Delegate object (mandatory).
     * @param activity      The app's activity object (mandatory).
     * @param supportDrive  If it will support drive (optional).
     */
    public NwGoogleResultsManager(NwResultsLibDelegate delegate,
                                  Activity activity,
                                  boolean supportDrive) {
		// Sets managerType and nwResultsLibDelegate, which are inherited and used by every
		// callback below.
		super(NwResultsLibConstants.NwResultsManagerType.NWRL_TYPE_GOOGLE, delegate);
		
		// With a null activity no Google client is created and mAppActivity stays null.
		if (activity == null) {
            NwLog.e(managerType.toString(), "You must provide a valid context");
		} else {
            mAppActivity = activity;
			// Only builds the client. Connecting happens in login().
			NwLoginLib.sharedInstance().onCreateGoogleClient(mAppActivity, supportDrive);
		}
	}


    /**
     * This is a thin wrapper around the login method provided by the NwLoginLib.
     *
     * @return  True if the login request is secuessfully created, False otherwise.
     */
    @Override
    public boolean login() {
        // Every public operation checks connectivity first and returns false without invoking any
        // delegate callback when offline.
        if (!NwResultsLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        NwLog.d(TAG, "login()");
        // true only means the request was accepted. The outcome arrives through
        // nwLogInFinishedCallback.
        return NwLoginLib.sharedInstance().requestLoginForObject(
                NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE, this, null);
    }

    /**
     * Returns if the manager already has an active login session or not.
     *
     * @return   True if there is already an active session, False otherwise. Returns False if there is no Internet connectivity.
     */
    @Override
    public boolean isServiceLoggedIn() {
        if (!NwResultsLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        return NwLoginLib.sharedInstance().isManagerLoggedIn(
                NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE);
    }

    /**
     * This is a thin wrapper around the logout method provided by the NwLoginLib.
     *
     * @return  True if the logout secuessfully finished, False otherwise.
     */
    @Override
    public boolean logout() {
        if (!NwResultsLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        return NwLoginLib.sharedInstance().requestLogoutForObject(
                NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE);
    }

    /**
	 * Retrieves the current player details.
	 *
	 * This operation relates to user id and user display name, so you will have to have a successful login event before
	 * performing this operation.
	 * 
	 */
    @Override
    public boolean fetchCurrentPlayerDetails() {
        if (!NwResultsLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        NwLog.d(TAG, "fetchCurrentPlayerDetails()");
        // isServiceLoggedIn repeats the connectivity check and also returns false when offline.
        if (!isServiceLoggedIn()) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        // Synchronous lookup. The result is kept in me, which onScoresFetched reuses to mark the
        // player's own entry.
        Person currentPerson = Plus.PeopleApi.getCurrentPerson(NwLoginLib.getGoogleApiClient());
        if (currentPerson == null) {
            NwLog.e(TAG, "fetchCurrentPlayerDetails:error occured");
            return false;
        }

        me  = new NwResultsUserData(currentPerson.getId(), currentPerson.getDisplayName());
        // The game callback runs synchronously, before this method returns true.
        nwResultsLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(managerType, me);
        return true;
	}

    /**
     * Sends the score result to the Leaderboard.
     *
     * @param score             The score to send.
     * @param leaderboardID     The Leaderboard ID.
     * @return                  True if the score is secuessfully sent, False otherwise.
     */
    @Override
    public boolean sendScore(long score, String leaderboardID) {
        if (!NwResultsLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        if (!isServiceLoggedIn()) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        if (leaderboardID == null || leaderboardID.length() == 0) {
            NwLog.e(TAG, "sendScore:leaderboardID is null");
            return false;
        }

        NwLog.d(TAG, "sendScore: leaderboardid %s", leaderboardID);
        // The outcome is reported later through NwGoogleResultsSendScoreDelegate. The true
        // returned here only means the request was issued.
        PendingResult<Leaderboards.SubmitScoreResult> result =
            Games.Leaderboards.submitScoreImmediate(NwLoginLib.getGoogleApiClient(), leaderboardID, score);
        result.setResultCallback(new NwGoogleResultsSendScoreDelegate(
                managerType, nwResultsLibDelegate, score, leaderboardID));
        return true;
    }

    /**
     * Sends event:get the Scores from the Google's Leaderboard.
     *
     * This operation relates to user id and user display name, so you will have to have a successful login event before
     * performing this operation.
     * @param leaderboardID     The Leaderboard ID.
     * @param rangeBegin        Start index of the range (not used by Google Play).
     * @param numberOfRecords   Number of scores to retrieve.
     * @param timeScope         Time scope of the records to retrieve (not used by Google Play).
     * @param listOfIds         User ids to filter by (not used by Google Play).
     * @return True if the score retrieval started secuessfully, False otherwise.
     */
    @Override
    public boolean getScores(String leaderboardID, int rangeBegin,
                             int numberOfRecords, NwResultsLibConstants.NwResultsTimeScope timeScope, String[] listOfIds) {
        if (!NwResultsLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        if (!isServiceLoggedIn()) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        if (leaderboardID == null || leaderboardID.length() == 0) {
            NwLog.e(TAG, "getScores:leaderboardID is null");
            return false;
        }

        NwLog.d(TAG, "getScores leaderboard %s", leaderboardID);
        // Only numberOfRecords is passed on. rangeBegin, timeScope and listOfIds have no effect
        // here.
        return NwGoogleResultsScoresFetcher.getSharedInstance().fetchScore(NwLoginLib.getGoogleApiClient(), leaderboardID, this, numberOfRecords);
    }

    /**
     * Callback to be executed when scores fetch has finished -> Google Play specific code.
     *
     * @param scores                The list of highscores to retrieve.
     * @param leaderboardID         The Leaderboard from where the scores are retrieved from.
     * @param isScoreFetchSuccess   If the score retrieval was succesful or not.
     */
    @Override
    public void onScoresFetched(NwResultsScoreData[] scores, final String leaderboardID, final boolean isScoreFetchSuccess) {
        // On failure the scores go to the game unchanged, with no current-player entry appended.
        if (!isScoreFetchSuccess) { // only callback error scenario
            nwResultsLibDelegate.getScoresFinishedCallback(managerType, scores, leaderboardID, isScoreFetchSuccess);
        } else { // Only fetch currentScore if score fetch was successful
            // Fills me lazily when fetchCurrentPlayerDetails was never called. If the lookup
            // returns null, no entry is marked.
            if (me == null) {
                Person currentPerson = Plus.PeopleApi.getCurrentPerson(NwLoginLib.getGoogleApiClient());
                if (currentPerson != null) {
                    me  = new NwResultsUserData(currentPerson.getId(), currentPerson.getDisplayName());
                }
            }

            // Only the first entry matching the player's id is marked.
            for (int i = 0; i < scores.length; i++) {
                if (me != null && me.getUserId().equals(scores[i].getUserId())) {
                    scores[i].setIsMe();
                    break;
                }
            }

            // A final copy so the anonymous callback can capture it.
            final NwResultsScoreData[] scoreResult = scores;
            Games.Leaderboards.loadCurrentPlayerLeaderboardScore(NwLoginLib.getGoogleApiClient(),
                    leaderboardID, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                    .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                        @Override
                        public void onResult(Leaderboards.LoadPlayerScoreResult scoreLoaderResult) {
                            // An entry is always appended, even when the player has no score. In
                            // that case it is an empty object without the isMe mark.
                            NwResultsScoreData currentUserScoreData = new NwResultsScoreData();
                            if (scoreLoaderResult != null) {
                                LeaderboardScore currentUserScore = scoreLoaderResult.getScore();
                                if (currentUserScore != null) {
                                    currentUserScoreData.setUserId(currentUserScore.getScoreHolder().getPlayerId());
                                    currentUserScoreData.setName(currentUserScore.getScoreHolderDisplayName());
                                    currentUserScoreData.setScore(currentUserScore.getRawScore());
                                    currentUserScoreData.setScoreTag(currentUserScore.getScoreTag());
                                    currentUserScoreData.setIsMe();
                                }
                            }

                            // Runs whatever the status of the player-score load, so the game
                            // always gets a callback once the list fetch succeeded.
                            sendGetScoresCallback(scoreResult, currentUserScoreData, leaderboardID, isScoreFetchSuccess);
                        }
                    });
        }
    }

    /**
     * Callback to be executed when scores fetch has finished.
     *
     * @param scores                The list of highscores to retrieve.
     * @param currentUserScoreData  The score of the current user.
     * @param leaderboardID         The Leaderboard from where the scores are retrieved from.
     * @param isScoreFetchSuccess   If the score retrieval was succesful or not.
     */
    private void sendGetScoresCallback(NwResultsScoreData[] scores, NwResultsScoreData currentUserScoreData,
                                       String leaderboardID, boolean isScoreFetchSuccess) {
        // One extra slot for the current player, always last. Example: 10 fetched scores give 11
        // entries, and index 10 is the player.
        NwResultsScoreData[] result = new NwResultsScoreData[scores.length + 1];
        for (int i = 0; i < scores.length; i++) {
            result[i] = scores[i];
        }

        result[scores.length] = currentUserScoreData; // Score of currentUser
        nwResultsLibDelegate.getScoresFinishedCallback(managerType, result, leaderboardID, isScoreFetchSuccess);
    }

    /**
     * Shows the Leaderboard's GUI.
     *
     * @param leaderboardID     The leaderboard ID; if empty, all leaderboards are shown.
     * @return                  True if the view is opened successfully, False otherwise.
     */
    @Override
    public boolean showLeaderboard(String leaderboardID) {
        if (!NwResultsLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        if (!isServiceLoggedIn()) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        // A null or empty id opens the screen listing all leaderboards.
        if (leaderboardID == null || leaderboardID.length() == 0) {
            try {
                Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(NwLoginLib.getGoogleApiClient());
                mShownLeaderboardId = "";
                mAppActivity.startActivityForResult(intent, RC_DISPLAY_LEADERBOARD);

                return true;
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NullPointerException n) {
                n.printStackTrace();
            }
        } else { //leaderboardID valid
            try {
                Intent intent = Games.Leaderboards.getLeaderboardIntent(NwLoginLib.getGoogleApiClient(), leaderboardID);
                // The screen does not hand this extra back, so onActivityResult falls back on
                // mShownLeaderboardId.
                intent.putExtra("leaderboardId", leaderboardID);
                mShownLeaderboardId = leaderboardID;
                mAppActivity.startActivityForResult(intent, RC_DISPLAY_LEADERBOARD);

                return true;
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NullPointerException n) {
                n.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Sends the achievement progress. If the achievement is not in the Achievements list the call fails.
     *
     * This operation relates to user id and user display name, so you will have to have a successful login event before
     * performing this operation.
     * @param achievementID         The achievement ID.
     * @param progressPercentage    The progress percentage of the achievement.
     * @return                      True if the call secuessfully started execution, False otherwise.
     */
    @Override
    public boolean sendAchievement(String achievementID, int progressPercentage) {
        if (!NwResultsLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        if (!isServiceLoggedIn()) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        if (achievementID == null || achievementID.length() == 0) {
            NwLog.e(TAG, "sendAchievement:achievementID is null");
            return false;
        }

        // Only zero is rejected. Negative values are passed on.
        if (progressPercentage == 0) {
            NwLog.e(TAG, "progressPercentage must be > 0");
            return false;
        }

        // true means the lookup started or was answered from the cache. The result of the send
        // reaches the game through sendAchievementFinishedCallback.
        return NwGoogleResultsAchievementsFetcher.getSharedInstance()
                .fetchAchievementForLib(NwLoginLib.getGoogleApiClient(),
                        this,
                        achievementID,
                        progressPercentage);
    }

    /**
     * Callback of NwGoogleResultsGetAchievementsDelegate.
     * Incremental achievements get their steps set, any other achievement is unlocked.
     * If the achievement was not found, the game is told that the send failed.
     *
     * @param ach          Achievement object to be processed.
     * @param achId        ID of the achievement.
     * @param progressPercentage   Progress of the achievement.
     */
    @Override
    public void onAchievementBufferFetched(Achievement ach, String achId, int progressPercentage) {
        if (ach != null) {
            int achievementType = ach.getType();
            PendingResult<Achievements.UpdateAchievementResult> result;
            if (achievementType == Achievement.TYPE_INCREMENTAL) {
                // The percentage is turned into steps. Example: 50 sets an achievement of 10
                // steps to 5.
                result = Games.Achievements
                        .setStepsImmediate(NwLoginLib.getGoogleApiClient(),
                                ach.getAchievementId(),
                                progressPercentage * ach.getTotalSteps() / 100);
            } else {
                // For non-incremental achievements any non-zero value unlocks them; the value is
                // only echoed in the callback.
                result = Games.Achievements
                        .unlockImmediate(NwLoginLib.getGoogleApiClient(),
                                ach.getAchievementId());
            }
            result.setResultCallback(new NwGoogleResultsSendAchievementDelegate(
                    managerType, nwResultsLibDelegate, ach.getAchievementId(), progressPercentage));
        } else {
            // An id the fetcher could not find is reported as a failed send without contacting the
            // server.
            nwResultsLibDelegate.sendAchievementFinishedCallback(managerType, achId, progressPercentage, false);
        }
    }

    /**
     * Retrieves the list of achievements of the current player for the given app.
     *
     * This operation relates to user id and user display name, so you will have to have a successful login event before
     * performing this operation.
     * @return True if the get achievements secuessfully started execution, False otherwise.
     */
    @Override
    public boolean getAchievements() {
        if (!NwResultsLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        if (!isServiceLoggedIn()) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        NwLog.d(TAG, "getAchievements");
        // The fetcher's result is ignored. true is returned even when a load is already running,
        // and in that case this call gets no callback.
        NwGoogleResultsAchievementsFetcher.getSharedInstance().fetchAchievements(NwLoginLib.getGoogleApiClient(), this);
        return true;
    }

    /**
     * Callback of NwGoogleResultsGetAchievementsDelegate.
     * It will sent the list of retrieved achievements to the game through the delegate.
     * @param achievements Array of NwResultsAchievementData objects to be sent to the game.
     * @param success Whether the operation was successful or not.
     */
    @Override
    public void onAchievementsFetched(NwResultsAchievementData[] achievements, boolean success) {
        nwResultsLibDelegate.getAchievementsFinishedCallback(managerType, achievements, success);
    }


    /**
     * Shows the Achievements list.
     *
     * @return True if succesfully executed, False otherwise.
     */
    @Override
    public boolean showAchievements() {
        if (!NwResultsLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            return false;
        }

        if (!isServiceLoggedIn()) {
            NwLog.e(TAG, "User is not logged in. The call will be ignored");
            return false;
        }

        mAppActivity.startActivityForResult(
                Games.Achievements.getAchievementsIntent(NwLoginLib.getGoogleApiClient()),
                RC_DISPLAY_ACHIEVEMENTS
        );

        return true;
    }

    /**
     * Method called by the game main activity when an Activity has finished.
     * Actually the only flows handled are for the google login and for cases where the leaderboard and achievements
     * views are dismissed.
     *
     * @param requestCode   Code of the Activity/Code Flow.
     * @param resultCode    Code of the result of the Activity/Code Flow.
     * @param data          Data associated to the Activity/Code Flow.
     */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sign-in results are handed to the login library, which completes the connection.
        if (requestCode == RC_SIGN_IN_GOOGLE_PLAY) {
            NwLoginLib.sharedInstance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == RC_DISPLAY_LEADERBOARD) {
            // The leaderboard that was shown, unless the returned data names one.
            String leaderboardId = mShownLeaderboardId;
            if (data != null && data.hasExtra("leaderboardId")) {
                leaderboardId = data.getStringExtra("leaderboardId");
            }
            NwLog.d(TAG, "leaderboard view dismissed");
            nwResultsLibDelegate.leaderboardViewControllerDismissCallback(managerType, leaderboardId);

            // The user signed out from the Google Play Games view
            if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED &&
                    NwLoginLib.sharedInstance().isManagerLoggedIn(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE)) {
                NwLoginLib.getGoogleApiClient().disconnect();
            }
        } else if (requestCode == RC_DISPLAY_ACHIEVEMENTS) {
            NwLog.d(TAG, "achievements view dismissed");
            nwResultsLibDelegate.achievementsViewControllerDismissCallback(managerType);

            // The same sign-out result code as for the leaderboard view. The client is
            // disconnected only if the login library still reports a session.
            if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED &&
                    NwLoginLib.sharedInstance().isManagerLoggedIn(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE)) {
                NwLoginLib.getGoogleApiClient().disconnect();
            }
        } else if (requestCode == RC_DISPLAY_LEADERBOARD) {
            nwResultsLibDelegate.leaderboardViewControllerDismissCallback(managerType, null);
        }
    }

    /**
     * Callback of NwLoginLibDelegate.
     * This method will send a callback to the game informaying if the login was secuessful or not.
     * @param loginManager Reference to the Login Manager used to retrieve the data.
     * @param success True if the operation was successful. False otherwise.
     */
    @Override
    public void nwLogInFinishedCallback(NwLoginLibConstants.NwLoginServiceManager_Type loginManager, boolean success) {
        NwLog.d(TAG, "Google Results: nwLogInFinishedCallback with result "+success);
        // The loginManager argument is not forwarded. The game always receives null as the second
        // argument.
        nwResultsLibDelegate.nwResultsLogInFinishedCallback(managerType, null, success);
    }
}
