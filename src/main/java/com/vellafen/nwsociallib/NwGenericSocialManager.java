/*
 * Base for each social-service manager. It holds the service type, the delegate that gets results
 * and the current player. Each operation defaults to doing nothing and returning false, and
 * subclasses override what their service supports. NwSocialLib matches managers by getManagerType,
 * so only one manager per type is registered.
 */
package com.vellafen.nwsociallib;

import android.content.Intent;

import com.vellafen.nwsociallib.Model.NwRequestToFriendsParams;
import com.vellafen.nwsociallib.Model.NwSocialUserData;
import com.vellafen.nwsociallib.NwSocialLibConstants.NwSocialManagerType;

public abstract class NwGenericSocialManager
{
    protected NwSocialManagerType managerType;
    protected NwSocialLibDelegate nwSocialLibDelegate;
    /**
     * Not assigned in this class; it stays null unless a subclass sets it.
     */
    protected NwSocialUserData me;

    public NwGenericSocialManager(NwSocialManagerType managerType, NwSocialLibDelegate nwSocialLibDelegate)
    {
        this.managerType = managerType;
        this.nwSocialLibDelegate = nwSocialLibDelegate;
    }

    public NwSocialManagerType getManagerType()
    {
        return managerType;
    }

    /**
     * Returning false tells callers such as NwSocialLib.loginManager that the call could not
     * proceed.
     */
    public boolean login(String serverClientId)
    {
        // not implemented
        return false;
    }

    public boolean isManagerLoggedIn()
    {
        // not implemented
        return false;
    }

    public boolean logout()
    {
        return false;
    }

    public boolean fetchCurrentPlayerDetails()
    {
        return false;
    }

    /**
     * Empty by default, because NwSocialLib.onActivityResult calls this on every registered
     * manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public boolean fetchCurrentPlayerFriendsList()
    {
        return false;
    }

    public boolean loadAvatarsForPlayers(NwSocialUserData[] usersList)
    {
        return false;
    }

    public boolean sendRequestToFriends(NwRequestToFriendsParams reqParams)
    {
        return false;
    }

    public boolean getNewRequests(String[] notificationIds)
    {
        return false;
    }

    public boolean handleDeepLink(Intent intent)
    {
        return false;
    }

    public boolean deleteNotifications(String notificationId)
    {
        return false;
    }
}
