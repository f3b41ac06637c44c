/*
 * Receives completion events from the results library through NwResultsLibDelegate and forwards
 * each one, arguments unchanged, to a matching native method. A single lazily created instance
 * serves as the delegate object. Several pairs differ in name, so the mapping is fixed only by the
 * override bodies.
 */
package com.norvitra.nwresults;

import com.vellafen.nwresultslib.Model.NwResultsAchievementData;
import com.vellafen.nwresultslib.Model.NwResultsScoreData;
import com.vellafen.nwresultslib.Model.NwResultsUserData;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsManagerType;
import com.vellafen.nwresultslib.NwResultsLibDelegate;

public class NwResultsLibDelegateNative implements NwResultsLibDelegate {

	/**
	 * Set by the first sharedInstance call and returned by every later one.
	 */
	private static NwResultsLibDelegateNative mSharedInstance;
	
	/**
	 * Singleton constructor
	 */
	private NwResultsLibDelegateNative() {
	}
	
	/**
	 * Get singleton instance
	 * 
	 * @return NwResultsLibDelegateNative instance
	 */
	public static NwResultsLibDelegateNative sharedInstance()
	{
		if (mSharedInstance == null)
		{
			mSharedInstance = new NwResultsLibDelegateNative();
		}

		return mSharedInstance;
	}
			
	/**
	 * Native entry points; each override below calls exactly one of them with the same arguments
	 * in the same order.
	 */
	public native void onLoggedInFinishedCallback(
			NwResultsManagerType authSystem, NwResultsUserData me,
			boolean success);

	public native void onFetchCurrentUserDataFinishedCallback(
			NwResultsManagerType authSystem, NwResultsUserData me);

	/**
	 * Called from sendScoreFinishedCallback, carrying the score and leaderboard id back with the
	 * result.
	 */
	public native void onSendScoreFinished(NwResultsManagerType authSystem, long score,
			String leaderboardId, boolean success);

	/**
	 * Called from sendAchievementFinishedCallback; progress receives the percentage completion
	 * value.
	 */
	public native void onSendAchievementFinished(NwResultsManagerType authSystem,
			String achievementId, int progress, boolean success);

	public native void onGetScoresFinishedCallback(NwResultsManagerType authSystem,
			NwResultsScoreData[] scores, String leaderboardId,
			boolean success);

	public native void onGetAchievementsFinishedCallback(
			NwResultsManagerType authManager,
			NwResultsAchievementData[] achievements, boolean success);

	public native void onShowLeaderboardDismissedCallback(NwResultsManagerType authManager, String leaderboardId);
	
	public native void onAchievementsViewDismissed(NwResultsManagerType authManager);

	@Override
	public void nwResultsLogInFinishedCallback(NwResultsManagerType authSystem,
			NwResultsUserData me,
			boolean success) {
		onLoggedInFinishedCallback(authSystem, me, success);
	}

	@Override
	public void fetchCurrentPlayerDetailsFinishedCallback(
			NwResultsManagerType authManager, NwResultsUserData me) {
		// A player-details event from the library reaches native code as a user-data fetch
		// completion.
		onFetchCurrentUserDataFinishedCallback(authManager, me);
	}

	@Override
	public void getScoresFinishedCallback(NwResultsManagerType authManager,
			NwResultsScoreData[] scores, String leaderboardId, boolean result) {
		// The score array passes as is, so a null or empty array reaches native code unchanged.
		onGetScoresFinishedCallback(authManager, scores, leaderboardId, result);
	}


	@Override
	public void getAchievementsFinishedCallback(NwResultsManagerType authManager,
			NwResultsAchievementData[] achievements, boolean result) {
		onGetAchievementsFinishedCallback(authManager, achievements, result);
	}

	@Override
	public void leaderboardViewControllerDismissCallback(
			NwResultsManagerType authManager, String leaderboardId) {
		// Dismissal of the leaderboard view reports which leaderboard was shown.
		onShowLeaderboardDismissedCallback(authManager, leaderboardId);
	}

	@Override
	public void achievementsViewControllerDismissCallback(
			NwResultsManagerType authManager) {
		// Achievements view dismissal carries only the manager type.
		onAchievementsViewDismissed(authManager);
	}

	@Override
	public void sendAchievementFinishedCallback(
			NwResultsManagerType authManager, String achievementCategoryId, int percentageCompletion, boolean result) {
		onSendAchievementFinished(authManager, achievementCategoryId, percentageCompletion, result);
	}

	@Override
	public void sendScoreFinishedCallback(NwResultsManagerType authManager,
			long score, String leaderboardCategoryId, boolean result) {
		onSendScoreFinished(authManager, score, leaderboardCategoryId, result);
	}
	
}
