/*
 * Defines the login service kinds with fixed slots 0 to 3. COUNT (4) sizes NwLoginLib's
 * per-service arrays, so any new kind must go before COUNT and COUNT must be raised.
 */
package com.vellafen.nwloginlib;

public class NwLoginLibConstants
{
	public static enum NwLoginServiceManager_Type
    {
        NW_LOGIN_SERVICE_TYPE_GAMECENTER(0),
        NW_LOGIN_SERVICE_TYPE_FACEBOOK(1),
        NW_LOGIN_SERVICE_TYPE_GOOGLE(2),
        NW_LOGIN_SERVICE_TYPE_CGS(3),
        NW_LOGIN_SERVICE_TYPE_COUNT(4);
    	
    	/**
    	 * The array index used for this service's activity and delegate slots.
    	 */
    	int value;
    	private NwLoginServiceManager_Type(int value) {this.value = value;}
    	public int GetValue() {return value;}
    };
}
