package com.vellafen.nwresultslib.Model;

import java.util.Dictionary;

/**
 * @brief NwRequestToFriendsParams - invitation object
 */
public class NwRequestToFriendsParams
{
    /**
     * Dictionary holding data to send with the Facebook request
     */
    private Dictionary<String, String> mRequestContent;

    /**
     * Array holding the Facebook, Google+ IDs of all your app's friends you want to invite
     * This is a simple User ID string for Facebook and Player ID string for Google
     */
    private String[] mSendRequestTo;

    /**
     * The message to include in the request
     */
    private String mMessage;

    /**
     * The title of the dialog
     */
    private String mTitle;

    /**
     * This is for Google invites, this is the url to share
     */
    private String mUrlToShare;

    /**
     * This is for Google invites, this is the deep link id
     */
    private String mDeepLinkId;

    /**
     * This is the type of request
     */
    private String mTypeOfRequest;

    public Dictionary<String, String> getRequestContent()
    {
        return mRequestContent;
    }

    /**
     * The caller's array is stored and returned as is, so later changes to it show through here.
     */
    public String[] getSendRequestTo()
    {
        return mSendRequestTo;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getUrlToShare()
    {
        return mUrlToShare;
    }

    public String getDeepLinkId()
    {
        return mDeepLinkId;
    }

    public String getTypeOfRequest()
    {
        return mTypeOfRequest;
    }

    /**
     * Each setter writes only its own fields. Fields from an earlier call, such as
     * mRequestContent, keep their values.
     */
    public void setInstanceForGoogleInvite(String urlToShare, String deepLinkId,
                                           String suggestedMessageText, String[] sendRequestTo)
    {
        // The Google invite and the Facebook invite share the type "invite"; only the URL and deep
        // link fields tell them apart.
        mTypeOfRequest = "invite";
        mUrlToShare = urlToShare;
        mDeepLinkId = deepLinkId;
        mMessage = suggestedMessageText;
        mSendRequestTo = sendRequestTo;
    }

    public void setInstanceForFacebookGiftRequest(String message, Dictionary<String,String> requestContent,
                                                  String[] sendRequestTo)
    {
        // Only the Facebook gift request uses the type "gift".
        mTypeOfRequest = "gift";
        mMessage = message;
        mSendRequestTo = sendRequestTo;
        mRequestContent = requestContent;
    }

    public void setInstanceForFacebookInvite(String message, Dictionary<String,String> requestContent,
                                             String[] sendRequestTo)
    {
        mTypeOfRequest = "invite";
        mMessage = message;
        mSendRequestTo = sendRequestTo;
        mRequestContent = requestContent;
    }
}
