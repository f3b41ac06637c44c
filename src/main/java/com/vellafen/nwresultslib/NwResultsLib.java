package com.vellafen.nwresultslib;

import android.app.Activity;
import android.content.Intent;

import com.vellafen.nwresultslib.Google.NwGoogleResultsManager;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsManagerType;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsTimeScope;
import com.vellafen.nwresultslib.Utils.NwLog;

import java.util.ArrayList;

/**
 * Singleton front end over a static list of managers. Each request goes to the first manager of
 * the given type. It returns false when the list was never created, holds no manager of that type,
 * or the manager itself returns false.
 */
public class  NwResultsLib {

	/* Creates and initializes the singleton's reference */
	private static NwResultsLib sharedInstance = null;
	
	/* manager lists */
	private static ArrayList<NwGenericResultsManager> s_ManagersList;
	
	/* Defines the private constructor to ensure that the class is never instantiated */
	private NwResultsLib(){
	};
	
	
	/**
	 * Native side of the library; getSharedInstance calls it once, when it creates the instance.
	 */
	public static native void nativeInit();
	
	/**
	 * Native teardown, reached through onDestroy.
	 */
	public static native void onNwrlTerminate();
	
	/********************************************************************
	 * Returns the single instance of NwResultsLib class
	 * @return Singleton
	 ********************************************************************/
	public static NwResultsLib getSharedInstance(){
		// nativeInit runs only on the call that creates the instance, so later calls never
		// initialize the native side again.
		if(sharedInstance == null){
			sharedInstance = new NwResultsLib();
			nativeInit();
		}
		return sharedInstance;
	}
	
	
	
	/**
	 * Adds a GooglePlay results manager, unless one is already added.
	 */
	public boolean addGooglePlayManager(  NwResultsLibDelegate aDelegate, Activity anActivity, boolean aDrive) {
		boolean result = false;
		NwLog.d("addGooglePlusManager");
		
		// Only the delegate is checked here; anActivity and aDrive go straight to
		// NwGoogleResultsManager.
		if( aDelegate == null ) {
			NwLog.e("addGooglePlusManager; false: specify a valid delegate");
		}
		else {
			// The manager is built before the duplicate check. A second call still constructs one,
			// then drops it when addManager refuses it.
			NwGenericResultsManager gpm = new NwGoogleResultsManager( aDelegate, anActivity, aDrive);
			// This is false when a Google manager is already registered; the first one stays in
			// place and keeps its own delegate.
			if( addManager( gpm ) ) {
				NwLog.d("addGooglePlusManager: added");
				result = true;
			}
			else{
				NwLog.w("addGooglePlusManager: ALREADY added");
			}
		}

		return result;
	}


	public boolean addFacebookManager(NwResultsLibDelegate delegate, Activity activity) {
		boolean result = false;
		NwLog.d("addFacebookManager");
		if(delegate == null){
			NwLog.e("addFacebookManager: null delegate;");
		}
		return result;
	}
	
	
	/**************************************************************** 
	 * Adds the manager if none of its type is present. If the array list is null create one
	 * @param aManager
	 * @return true if the manager was added
	 ****************************************************************/
	private boolean addManager( NwGenericResultsManager aManager) {
		boolean result = false;
		
		// A null manager is not added, and the list is not created for it.
		if (aManager!=null){
			
			// The list exists only after the first add. Before that, every routing method and
			// onActivityResult see null and do nothing.
			if ( s_ManagersList == null ){
				s_ManagersList = new ArrayList<NwGenericResultsManager>();
			}
			
			// Counts managers of the same type; any match rejects the new one. For example, adding
			// a second Google manager leaves the list at size 1.
			int count=0;
			for ( NwGenericResultsManager manager : s_ManagersList)
			{
				if (manager.getManagerType()==aManager.getManagerType()) count++;
			}
			
			if(count==0){
				s_ManagersList.add(aManager);
				result = true;
			}
		}

		return result;
	} 
	
	/********************************************************************
	 * Executes a login with the selected service manager
	 * @param aType
	 * @return result of login execution
	 ********************************************************************/
	public boolean loginManager( NwResultsManagerType aType ){
		boolean result = false;
		if( s_ManagersList != null ){
			// With a list present, a null aType throws NullPointerException at toString(). With no
			// list, a null aType just returns false.
			NwLog.d( "loginManager:%s", aType.toString());
			for( NwGenericResultsManager manager: s_ManagersList){
				// The break means only the first match runs; addManager keeps at most one manager
				// per type.
				if( manager.getManagerType() == aType){
					result = manager.login();
					break;
				}
			}
		}
			
		return result;
	}
	
	/********************************************************************
	 * Checks whether a manager is logged in
	 * @param aType
	 * @return yes if login
	 ********************************************************************/
	public boolean isManagerLoggedIn( NwResultsManagerType aType ){
		// There is no toString() call here, so a null aType finds no match and returns false
		// instead of throwing.
		boolean result = false;
		if( s_ManagersList != null ) {
			for (NwGenericResultsManager manager: s_ManagersList) {
				if (manager.getManagerType() == aType) {
					result = manager.isServiceLoggedIn();
					break;
				}
			}
		}
		return result;
	}
	/********************************************************************
	 * logout,
	 * @param aType
	 * @return result of logout execution
	 ********************************************************************/
	public boolean logoutManager( NwResultsManagerType aType ){
		boolean result = false;
		if( s_ManagersList != null ){
			// As in loginManager, a null aType throws here once the list exists.
			NwLog.d(String.format("logoutManager:%s", aType.toString()));
			for(NwGenericResultsManager manager: s_ManagersList){
				if(manager.getManagerType() == aType){
					result = manager.logout();
					break;
				}
			}
		}
		return result;
	}
	
	/********************************************************************
	 * fetchCurrentPlayerDetails
	 * @param aType
	 * @return result of fetch execution
	 ********************************************************************/
	public boolean fetchCurrentPlayerDetails( NwResultsManagerType aType ){
		boolean result = false;
		if( s_ManagersList != null ){
			NwLog.d(String.format("fetchCurrentPlayerDetails:%s", aType.toString()));
			for(NwGenericResultsManager manager: s_ManagersList){
				if(manager.getManagerType() == aType){
					result = manager.fetchCurrentPlayerDetails();
					break;
				}
			}
		}
		return result;
	}

	
	
	/********************************************************************
	 * Sends a score with the selected service manager
	 * @param aType - the service type 
	 * @param aScore - the score
	 * @param aLeaderboard - the leaderboard ID
	 * @return result of send execution
	 ********************************************************************/
	public boolean sendScore( NwResultsManagerType aType, long aScore, String aLeaderboard ){
		boolean result = false;
		if( s_ManagersList != null ){
			NwLog.d(String.format("sendScore:%s", aType.toString()));
			for(NwGenericResultsManager manager: s_ManagersList){
				if(manager.getManagerType() == aType){
					result = manager.sendScore(aScore, aLeaderboard);
					break;
				}
			}
		}
		return result;
	}
	
	/********************************************************************
	 * Fetches scores with the selected service manager
	 *@param aType           : the service type
	 *@param aLeaderboardID  : The leaderboard ID to fetch
	 *@param aPosition       : start index of the range
	 *@param aRange          : number of entries in the range
	 *@param time            : the time scope
	 *@param userInput       : user IDs
	 *@return result of fetch execution
	 ********************************************************************/
	public boolean getScores( NwResultsManagerType aType, String aLeaderboardID, int aPosition, int aRange, NwResultsTimeScope time, String[] userInput )
	{
		boolean result = false;
		if( s_ManagersList != null ){
			NwLog.d(String.format("getScores:%s", aType.toString()));
			for(NwGenericResultsManager manager: s_ManagersList){
				if(manager.getManagerType() == aType){
					result = manager.getScores(aLeaderboardID, aPosition, aRange, time, userInput);
					break;
				}
			}
		}
		return result;
	}
	
	/********************************************************************
	 * Shows the leaderboard UI for the selected manager
	 * @param aType
	 * @param aLeaderboard
	 * @return result of show execution
	 ********************************************************************/
	public boolean showLeaderboard( NwResultsManagerType aType, String aLeaderboard ){
		boolean result = false;
		if( s_ManagersList != null ){
			NwLog.d(String.format("showLeaderboard:%s", aType.toString()));
			for(NwGenericResultsManager manager: s_ManagersList){
				if(manager.getManagerType() == aType){
					result = manager.showLeaderboard(aLeaderboard);
					break;
				}
			}
		}
		return result;
	}
	/********************************************************************
	 * Sends achievement progress with the selected manager
	 * @param aType
	 * @param aAchievement
	 * @param aProgress
	 * @return result of send execution
	 ********************************************************************/
	public boolean sendAchievement( NwResultsManagerType aType, String aAchievement, int aProgress ){
		boolean result = false;
		if( s_ManagersList != null ){
			NwLog.d(String.format("sendAchievement:%s", aType.toString()));
			for(NwGenericResultsManager manager: s_ManagersList){
				if(manager.getManagerType() == aType){
					result = manager.sendAchievement(aAchievement, aProgress);
					break;
				}
			}
		}
		return result;
	}
	
	
	/********************************************************************
	 * Fetches achievements with the selected manager
	 * @param aType
	 * @return result of fetch execution
	 ********************************************************************/
	public boolean getAchievements(NwResultsManagerType aType){
		boolean result = false;
		if( s_ManagersList != null ){
			NwLog.d(String.format("getAchievements:%s", aType.toString()));
			for( NwGenericResultsManager manager: s_ManagersList){
				if(manager.getManagerType() == aType){
					result = manager.getAchievements();
					break;
				}
			}
		}
		return result;
	}
	
	/********************************************************************
	 * Shows the achievements UI for the selected manager
	 * @param aType
	 * @return result of show execution
	 ********************************************************************/
	public boolean showAchievements(NwResultsManagerType aType){
		boolean result = false;
		if( s_ManagersList != null ){
			NwLog.d(String.format("showAchievements:%s", aType.toString()));
			for(NwGenericResultsManager manager: s_ManagersList){
				if(manager.getManagerType() == aType){
					result = manager.showAchievements();
					break;
				}
			}
		}
		return result;
	}
	
	
	

	/********************************************************************
	 * onActivityResult, forwarded to every manager
	 * @param requestCode
	 * @param responseCode
	 * @param intent
	 ********************************************************************/
	public static void onActivityResult( int requestCode, int responseCode, Intent intent){
		// Static, and not filtered by type: every registered manager receives every result, in the
		// order the managers were added.
		NwLog.d("onActivityResult");
		if(s_ManagersList!=null){
		    for(NwGenericResultsManager manager: s_ManagersList){
				manager.onActivityResult( requestCode, responseCode, intent );
			}
		}
	}
	
	
	

    /********************************************************************
     * debug
     * @return boolean
     ********************************************************************/
    public static boolean getDebugLogEnabled(){
        return NwLog.isLogEnabled();
    }
    
    /********************************************************************
     * debug
     * @param aEnabled
     ********************************************************************/
    public static void setDebugLogEnabled( boolean aEnabled ){
        NwLog.setLogEnabled(aEnabled);
    }
    
    /********************************************************************
     * setDebugLogLevel  
     * @param aLevel
     ********************************************************************/
    public static void setDebugLogLevel( int aLevel ){
    	// The tag is reset to "NWRL" each time a level is set.
    	NwLog.setLogTag("NWRL");
        NwLog.setLogLevel( aLevel );
    }
    
    
    
    /**
     * This only triggers native termination; the singleton and the manager list stay as they are.
     */
    public static void onDestroy() {
    	onNwrlTerminate();
    }
}
