package com.vellafen.nwresultslib;

import com.vellafen.nwresultslib.Model.NwResultsAchievementData;
import com.vellafen.nwresultslib.Model.NwResultsScoreData;
import com.vellafen.nwresultslib.Model.NwResultsUserData;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsManagerType;

/**
 * Completion callbacks for the requests made through NwResultsLib. Each one carries the manager
 * type, so a single delegate can serve several managers and tell their results apart.
 * addGooglePlayManager refuses a null delegate, so a registered Google manager always has one.
 */
public abstract interface NwResultsLibDelegate{
	/*****************************************************************
	 * call back for LEADERBOARD VIEW CONTROLLER DISMISSED
	 * @param nwResultsManagerType - the service type 
	 * @param LB_String - the leaderboard ID
	 *****************************************************************/
	public void leaderboardViewControllerDismissCallback( NwResultsManagerType nwResultsManagerType, String LB_String );
	
	/*****************************************************************
	 * call back for ACHIEVEMENTS VIEW CONTROLLER DISMISSED
	 * @param nwResultsManagerType - the service type 
	 *****************************************************************/
	public void achievementsViewControllerDismissCallback( NwResultsManagerType nwResultsManagerType );
	
	/*****************************************************************
	 * call back for FETCH CURRENT PLAYER DETAILS completed
	 * @param nwResultsManagerType 
	 * @param user
	 *****************************************************************/
	public void fetchCurrentPlayerDetailsFinishedCallback( NwResultsManagerType nwResultsManagerType, NwResultsUserData user );
	
	/*****************************************************************
	 * call back for LOGIN completed
	 * @param nwResultsManagerType 
	 * @param user
	 * @param success
	 *****************************************************************/
	public void nwResultsLogInFinishedCallback( NwResultsManagerType nwResultsManagerType, NwResultsUserData user, boolean success );
	
	/*****************************************************************
	 * call back for Sending Score completed
	 * @param nwResultsManagerType 
	 * @param aScore
	 * @param aLeaderboard_ID
	 * @param success
	 *****************************************************************/
	public void sendScoreFinishedCallback( NwResultsManagerType nwResultsManagerType, long aScore, String aLeaderboard_ID, boolean success );
	
	/*****************************************************************
	 * call back for GETTING Scores completed
	 * @param nwResultsManagerType 
	 * @param scores
	 * @param aLeaderBoardName
	 * @param success
	 *****************************************************************/
	public void getScoresFinishedCallback( NwResultsManagerType nwResultsManagerType, NwResultsScoreData[] scores, String aLeaderBoardName, boolean success );
	
	/*****************************************************************
	 * call back for GETTING Achievements completed
	 * @param nwResultsManagerType 
	 * @param achievements
	 * @param success
	 *****************************************************************/
	public void getAchievementsFinishedCallback( NwResultsManagerType nwResultsManagerType, NwResultsAchievementData[] achievements, boolean success );
	
	/*****************************************************************
	 * call back for sending Achievement completed
	 * @param nwResultsManagerType 
	 * @param achievementID
	 * @param progressPercentage
	 * @param success
	 *****************************************************************/
	public void sendAchievementFinishedCallback( NwResultsManagerType nwResultsManagerType, String achievementID, int progressPercentage, boolean success );
}
