package com.vellafen.nwresultslib;

import android.content.Intent;

import com.vellafen.nwloginlib.NwLoginLibConstants.NwLoginServiceManager_Type;
import com.vellafen.nwresultslib.Model.NwResultsUserData;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsManagerType;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsTimeScope;

/**
 * Base for one results service. Every operation defaults to doing nothing and returning false. A
 * subclass overrides only what its service supports, and callers read false as "not done".
 */
public abstract class NwGenericResultsManager {
	protected NwResultsManagerType managerType;
	protected NwResultsLibDelegate  nwResultsLibDelegate;
	protected NwResultsUserData me;
	protected NwLoginServiceManager_Type serviceType;
	
	public NwGenericResultsManager( NwResultsManagerType managerType, NwResultsLibDelegate delegate ){
		this.managerType = managerType; 
		this.nwResultsLibDelegate    = delegate;
		// serviceType starts as NW_LOGIN_SERVICE_TYPE_COUNT, and nothing in this class assigns
		// another value.
		this.serviceType = NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_COUNT;
	};
	
	/**
	 * NwResultsLib keys everything on this value: it keeps at most one manager per type, and it
	 * routes each call to the manager whose type matches.
	 */
	public NwResultsManagerType getManagerType() {
		return managerType;
	}
	
	/***************************************************************** 
	 * manager log in
	 * @return boolean - result of login attempt
	 ****************************************************************/
	public boolean login() { return false; };
	
	
	/**
	 * By default this reports not logged in, so NwResultsLib.isManagerLoggedIn is false for a
	 * subclass that does not override it.
	 */
	public boolean isServiceLoggedIn(){ return false; }

	/***************************************************************** 
	 * manager log out
	 * @return boolean
	 ****************************************************************/
	public boolean logout()                             { return false; }
	
	/***************************************************************** 
	 * fetch current user data
	 * @return boolean
	 ****************************************************************/
	public boolean fetchCurrentPlayerDetails()          { return false; }
	
	
	/**************************************************************** 
	 * sends score to service
	 * @param aScore             
	 * @param aLeaderboardString 
	 * @return boolean
	 ****************************************************************/
	public boolean sendScore(long aScore, String aLeaderboardString)           { return false; }

	/**
	 * NwResultsLib forwards every activity result to every registered manager. An override must
	 * therefore ignore request codes it did not issue.
	 */
	public void onActivityResult( int requestCode, int responseCode, Intent intent){}
	/**************************************************************** 
	 * show leaderboard
	 * @param aLeaderboardString 
	 * @return boolean
	 ****************************************************************/
	public boolean showLeaderboard(String aLeaderboardString)                 { return false; }


	/**************************************************************** 
	 * fetch scores from service
	 * @param aLeaderboardString
	 * @param aRangeStart
	 * @param aRangeCount
	 * @param time
	 * @param userIDs
	 * @return boolean
	 ****************************************************************/
	public boolean getScores(String aLeaderboardString, int aRangeStart, int aRangeCount, NwResultsTimeScope time, String[] userIDs) { return false; }

	/**************************************************************** 
	 * fetch achievements from service
	 * @return boolean
	 ****************************************************************/
	public boolean getAchievements()                   { return false; }
	
	/**************************************************************** 
	 * sends achievement progress to service
	 * @return boolean
	 ****************************************************************/
	public boolean sendAchievement(String aAchieementID, int aProgress){ return false; }
	
	/**************************************************************** 
	 * shows achievements view
	 * @return boolean
	 ****************************************************************/
	public boolean showAchievements(){ return false; }
	
}
