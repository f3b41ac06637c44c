/*
 * Carries the fields of one social notification, set once by the constructor and read back through
 * getters. The class has no setters, so an instance does not change after it is built.
 */
package com.vellafen.nwsociallib.Model;

public class NwNotificationData 
{
	private String userID;
	private String notificationType;
	private String userData;
	private String identifier;
	private String value;
	private String subtype;
	private boolean isRequest;
	
	/**
	 * Stores each argument by reference without null checks, so a null argument makes the matching
	 * getter return null.
	 */
	public NwNotificationData(String uId, String uNotificationType, String uUserData, String uIdentifier, boolean isRequest)
	{
    	this.userID = uId;
    	this.notificationType = uNotificationType;
    	this.userData = uUserData;
    	this.identifier = uIdentifier;
    	this.isRequest = isRequest;
	}

	public String getUserId()
	{
		return userID;
	}
	
	public String getNotificationType()
	{
		return notificationType;
	}
	
	public String getUserData()
	{
		return userData;
	}

	public String getIdentifier()
	{
		return identifier;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public String getSubtype()
	{
		return subtype;
	}
	
	public boolean getIsRequest()
	{
		return isRequest;
	}
}
