package com.vellafen.nwsociallib;

import android.app.Activity;
import android.content.Intent;

import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwsociallib.Facebook.NwFacebookSocialManager;
import com.vellafen.nwsociallib.Google.NwGoogleSocialManager;
import com.vellafen.nwsociallib.Model.NwRequestToFriendsParams;
import com.vellafen.nwsociallib.Model.NwSocialUserData;
import com.vellafen.nwsociallib.NwSocialLibConstants.NwSocialManagerType;
import com.vellafen.nwsociallib.Utils.NwLog;

import java.util.ArrayList;

/**
 * Singleton front end that keeps at most one manager per NwSocialManagerType and forwards each
 * call to the manager of the given type. The manager list is static and shared by all callers.
 */
public class NwSocialLib
{
    private static ArrayList<NwGenericSocialManager> s_ManagersList;
    private static NwSocialLib sharedInstance = null;

    private NwSocialLib()
    {

    }

    /**
     * nativeInit runs once, on first creation. The native library must already be loaded, or the
     * call throws UnsatisfiedLinkError.
     */
    public static NwSocialLib getSharedInstance()
    {
        if(sharedInstance == null)
        {
            sharedInstance = new NwSocialLib();
            nativeInit();
        }

        return sharedInstance;
    }

    /**
     * Adds Google+ module to NWSL framework.
     * @param googlePlusCallback Specifies the interface responsible for getting callbacks from Google+ operations.
     * @param activity Android activity
     * @param addDriveApi Whether the Drive API should be added or not.
     * @return True if the "Google+" module is added successfully to the NWSL. False, if Google+ module has already been added.
     */
    public boolean addGooglePlusManager(NwSocialLibDelegate googlePlusCallback, Activity activity, boolean addDriveApi)
    {
        NwLog.d(String.format("addGooglePlusManager"));

        // check for the validity of Google+ callback
        if(googlePlusCallback == null)
        {
            NwLog.e(String.format("addGooglePlusManager: NOT ADDED - specify a valid delegate"));
            return false;
        }

        // create a new NwGoogleSocialManager
        NwGenericSocialManager googleSocialManager = new NwGoogleSocialManager(googlePlusCallback, activity, addDriveApi);
        if(addManager(googleSocialManager))
        {
            NwLog.d(String.format("addGooglePlusManager: added"));
            return true;
        }
        else
        {
            NwLog.w(String.format("addGooglePlusManager: ALREADY added"));
            return false;
        }
    }
    
    /**
     * Adds Facebook module to NWSL framework.
     * @param facebookCallback Specifies the interface responsible for getting callbacks from Facebook operations.
     * @param activity  Android activity
     * @return true if the Facebook module is added successfully to the NWSL. False, if Facebook module has already been added.
     */
    public boolean addFacebookManager(NwSocialLibDelegate facebookCallback, Activity activity)
    {
        NwLog.d(String.format("addFacebookManager"));

        // check for the validity of Facebook callback
        if(facebookCallback == null)
        {
            NwLog.e(String.format("facebookManager: NOT ADDED - specify a valid delegate"));
            return false;
        }

        // create a new NwFacebookSocialManager
        NwGenericSocialManager facebookSocialManager = new NwFacebookSocialManager(facebookCallback, activity);
        if(addManager(facebookSocialManager))
        {
            NwLog.d(String.format("facebookManager: added"));
            // Silent login is tried only when the manager is newly added, not on a duplicate call.
            NwLoginLib.sharedInstance().tryFacebookSilentLogin();
            return true;
        }
        else
        {
            NwLog.w(String.format("facebookManager: ALREADY added"));
            return false;
        }
    }

    /**
     * Creates the list on first use. A manager is added only when no manager of the same type
     * exists. Because of this rule, each dispatch method below can stop at the first match.
     */
    private boolean addManager(NwGenericSocialManager manager)
    {
        if(s_ManagersList == null)
        {
            s_ManagersList = new ArrayList<NwGenericSocialManager>();
        }

        int matchingManagers = 0;
        // check for already available manager
        for(NwGenericSocialManager nwManager : s_ManagersList)
        {
            if(nwManager.getManagerType() == manager.getManagerType())
            {
                ++matchingManagers;
            }
        }

        // add the current manager
        if(matchingManagers == 0)
        {
            s_ManagersList.add(manager);
            return true;
        }

        return false;
    }

    /**
     * Starts the workflow for logging in a specific social manager.
     * @param type Specifies the type of NwSocialManagerType to login.
     * @param serverClientId Login parameters passed to the manager
     * @return True if the call to login method is successfully executed. True does not mean that the user is logged in. False  means that the call cannot continue execution.
     */
    public boolean loginManager(NwSocialManagerType type, String serverClientId)
    {
        // No managers added yet, or none of this type, gives false. True only means the login call
        // was handed to the manager.
        if(s_ManagersList != null)
        {
            // type is dereferenced here, so a null type throws once any manager has been added.
            NwLog.d(String.format("loginManager:%s", type.toString()));
            for(NwGenericSocialManager nwManager : s_ManagersList)
            {
                if(nwManager.getManagerType() == type)
                {
                    return nwManager.login(serverClientId);
                }
            }
        }

        return false;
    }

    /**
     * Checks whether the player is already logged in a specific social manager.
     * @param type Specifies the type of NwSocialManagerType to check.
     * @return True if the player is logged in the social service of the type specified. False otherwise.
     */
    public boolean isManagerLoggedIn(NwSocialManagerType type)
    {
        // False both when the player is logged out and when no manager of this type was added.
        if(s_ManagersList != null)
        {
            for(NwGenericSocialManager nwManager : s_ManagersList)
            {
                if(nwManager.getManagerType() == type)
                {
                    return nwManager.isManagerLoggedIn();
                }
            }
        }

        return false;
    }

    /**
     * Logs out the current player from a specific social manager.
     * @param type Specifies the type of NwSocialManagerType to logout.
     * @return True if the player is logged out successfully. False otherwise. The result of this call will be sent asynchronously.
     */
    public boolean logoutManager(NwSocialManagerType type)
    {
        if(s_ManagersList != null)
        {
            NwLog.d(String.format("logoutManager:%s", type.toString()));
            for(NwGenericSocialManager nwManager : s_ManagersList)
            {
                if(nwManager.getManagerType() == type)
                {
                    return nwManager.logout();
                }
            }
        }

        return false;
    }

    /**
     * Fetches details about the current logged in player (user id, name, avatars(optionally)) of the specific social manager. It can be used only if the player is logged in.
     * @param type Specifies the type of NwSocialManagerType to check.
     * @return True if the fetch of the current player information has started successfully. False otherwise. The result of this call will be sent asynchronously.
     */
    public boolean fetchCurrentPlayerDetails(NwSocialManagerType type)
    {
        if(s_ManagersList != null)
        {
            NwLog.d(String.format("fetchCurrentPlayerDetails:%s", type.toString()));
            for(NwGenericSocialManager nwManager : s_ManagersList)
            {
                if(nwManager.getManagerType() == type)
                {
                    return nwManager.fetchCurrentPlayerDetails();
                }
            }
        }

        return false;
    }

    /**
     * Retrieves a list of the friends of the currently logged in player (only basic information - id, name) of the current social manager. Can be used only if the player is logged in.
     * @param type Specifies the type of NwSocialManagerType to operate on.
     * @return True if the fetch of currently logged in player friends has started successfully. False otherwise. The result of this call will be sent asynchronously.
     */
    public boolean fetchCurrentPlayerFriendsListFromManager(NwSocialManagerType type)
    {
        if(s_ManagersList != null)
        {
            NwLog.d(String.format("fetchCurrentPlayerFriendsListFromManager:%s", type.toString()));
            for(NwGenericSocialManager nwManager : s_ManagersList)
            {
                if(nwManager.getManagerType() == type)
                {
                    return nwManager.fetchCurrentPlayerFriendsList();
                }
            }
        }

        return false;
    }

    /**
     * Forwards the whole list to the manager of this type. False if none was added.
     */
    public boolean loadAvatarsFromManager(NwSocialManagerType type, NwSocialUserData[] usersList)
    {
        if(s_ManagersList != null)
        {
            NwLog.d(String.format("loadAvatarsFromManager:%s", type.toString()));
            for(NwGenericSocialManager nwManager : s_ManagersList)
            {
                if(nwManager.getManagerType() == type)
                {
                    return nwManager.loadAvatarsForPlayers(usersList);
                }
            }
        }

        return false;
    }

    public boolean sendRequestToFriendsForManager(NwSocialManagerType type, NwRequestToFriendsParams reqParams)
    {
        if(s_ManagersList != null)
        {
            NwLog.d(String.format("sendRequestToFriendsForManager:%s", type.toString()));
            for(NwGenericSocialManager nwManager : s_ManagersList)
            {
                if(nwManager.getManagerType() == type)
                {
                    return nwManager.sendRequestToFriends(reqParams);
                }
            }
        }
        return false;
    }

    /**
     * Unlike the other dispatch methods, this one logs nothing.
     */
    public boolean getNewRequestsForManager(NwSocialManagerType type, String[] notificationIds)
    {
        if(s_ManagersList != null)
        {
            for(NwGenericSocialManager nwManager : s_ManagersList)
            {
                if(nwManager.getManagerType() == type)
                {
                    return nwManager.getNewRequests(notificationIds);
                }
            }
        }

        return false;
    }

    public boolean deleteNotificationForManager(NwSocialManagerType type, String notificationId)
    {

        System.out.println("SocialLib.java: delete notification");
        if(s_ManagersList != null)
        {
            for(NwGenericSocialManager nwManager : s_ManagersList)
            {
                if(nwManager.getManagerType() == type)
                {
                    return nwManager.deleteNotifications(notificationId);
                }
            }
        }

        return false;
    }

    public boolean handleDeepLink(NwSocialManagerType type, Intent intent)
    {
        if(s_ManagersList != null)
        {
            for(NwGenericSocialManager nwManager : s_ManagersList)
            {
                if(nwManager.getManagerType() == type)
                {
                    return nwManager.handleDeepLink(intent);
                }
            }
        }

        return false;
    }

    /**
     * Static so it can be called without the singleton. Every added manager gets the result,
     * whatever its type. Before any manager is added it does nothing.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        NwLog.d("onActivityResult");
        if(s_ManagersList != null)
        {
            for(NwGenericSocialManager nwManager : s_ManagersList)
            {
                nwManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static boolean getDebugLogEnabled()
    {
        return NwLog.isLogEnabled();
    }
    public static void setDebugLogEnabled(boolean enabled)
    {
        NwLog.setLogEnabled(enabled);
    }
    public static void setDebugLogLevel(int level)
    {
        // Resets the log tag to "NWSL" on each call, along with the level.
        NwLog.setLogTag("NWSL");
        NwLog.setLogLevel(level);
    }

    /**
     * Only calls into native code. The Java manager list and the singleton are left as they are.
     */
    public static void onDestroy()
    {
        NwSocialLib.onNwslTerminate();
    }

    /**
     * Implemented in native code.
     */
    public static native void onNwslTerminate();
    public static native void nativeInit();
}
