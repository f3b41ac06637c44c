/*
 * Collects the parameters of a request sent to friends: recipients, message, title, share link,
 * deep-link id, request type, a request flag and a string map of extra content. Callers either
 * fill fields through setters or use one of the setInstanceFor methods. Each of those sets the
 * type to "invite" or "gift" and overwrites a subset of fields, leaving the others as they were.
 * The map can be read back as separate key and value arrays.
 */
package com.vellafen.nwsociallib.Model;

import java.util.HashMap;
import java.util.Map;

public class NwRequestToFriendsParams {
	private String[] mSendRequestTo;
	private String mMessage;
	private String mTitle;
	private String mUrlToShare;
	private String mDeepLinkId;
	private String mTypeOfRequest;
	private boolean mIsRequest;

	/**
	 * Starts as an empty map, but setRequestContent and the two Facebook setters store the
	 * caller's map by reference and may store null.
	 */
	private Map<String, String> mRequestContent = new HashMap<String, String>();
	
	
	/*
	 * Setters and getters
	 */
	public Map<String, String> getRequestContent() {
		return mRequestContent;
	}
	public void setRequestContent(Map<String, String> m_requestdata) {
		this.mRequestContent = m_requestdata;
	}
	/**
	 * Returns null when the map is null and an empty array when it is empty. Keys follow the map's
	 * iteration order, and getRequestContentValues walks the same order, so index i of both arrays
	 * is one entry as long as the map is not modified between the calls.
	 */
	public String[] getRequestContentKeys()
	{
		String[] result = null;
		if(mRequestContent == null){
			return result;	
		}
		result = new String[mRequestContent.size()];
		int index = 0;
		for(String key : mRequestContent.keySet())
		{
			result[index++]=(key);
		}
		return result;
	}
	
	public String[] getRequestContentValues()
	{
		String[] result = null;
		if(mRequestContent == null){
			return result;
		}
		result = new String[mRequestContent.size()];
		int index = 0;
		for( String key : mRequestContent.keySet())
		{
			result[index++]=mRequestContent.get(key);
		}
		return result;
	}
	
	public String[] getSendRequestTo() {
		return mSendRequestTo;
	}
	
	public void setSendRequestTo(String[] mSendRequestTo) {
		this.mSendRequestTo = mSendRequestTo;
	}
	public String getMessage() {
		return mMessage;
	}
	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getUrlToShare() {
		return mUrlToShare;
	}
	public void setUrlToShare(String mUrlToShare) {
		this.mUrlToShare = mUrlToShare;
	}
	public String getDeepLinkId() {
		return mDeepLinkId;
	}
	public void setDeepLinkId(String mDeepLinkId) {
		this.mDeepLinkId = mDeepLinkId;
	}

	public String getTypeOfRequest() {
		return mTypeOfRequest;
	}

	public void setTypeOfRequest(String mTypeOfRequest) {
		this.mTypeOfRequest = mTypeOfRequest;
	}

	public boolean getIsRequest() {
		return mIsRequest;
	}

	public void setIsRequest(boolean isRequest) {
		this.mIsRequest = isRequest;
	}

	/**
	 * Leaves mRequestContent and mIsRequest unchanged, unlike the two Facebook variants.
	 */
	public void setInstanceForGoogleInvite(String urlToShare, String deepLinkId, String suggestedText, String[] friendsIds)
	{
		mTypeOfRequest = "invite";
		mUrlToShare = urlToShare;
		mDeepLinkId = deepLinkId;
		mMessage = suggestedText;
		mSendRequestTo = friendsIds;
	}
	
	public void setInstanceForFacebookGiftRequest(String message, Map<String, String> content, String[] friendsIds, boolean isRequest)
	{
		mTypeOfRequest = "gift";
		mMessage = message;
		mSendRequestTo = friendsIds;
		mRequestContent = content;
		mIsRequest=isRequest;
	}
	
	public void setInstanceForFacebookInvite(String message, Map<String, String> content, String[] friendsIds, boolean isRequest)
	{
		mTypeOfRequest = "invite";
		mMessage = message;
		mSendRequestTo = friendsIds;
		mRequestContent = content;
		mIsRequest=isRequest;
	}
}
