/*
 * Holds the library's shared constants: two negative status codes for avatar downloads, and enums
 * for the service manager type, the leaderboard time scope and the log level. Each enum keeps an
 * explicit int that GetValue returns. NwResultsLib matches managers by comparing
 * NwResultsManagerType values.
 */
package com.vellafen.nwresultslib;

import android.util.Log;

public class NwResultsLibConstants {
	
	
	public static final int ERROR_DOWNLOADING_AVATAR = -1;
	public static final int NO_MORE_AVATARS_TO_DOWNLOAD = -2;
	
	/**
	 * The results manager type enumeration
	 */
	 
	 public enum NwResultsManagerType{
     	NWRL_TYPE_GAMECENTER(0), 
     	NWRL_TYPE_FACEBOOK(1),  
     	NWRL_TYPE_GOOGLE(2),
     	NWRL_TYPE_CGS(3),
     	NWRL_TYPE_NONE(4) ;
     	
     	/**
     	 * This is set once in the constructor and matches declaration order, so NWRL_TYPE_GOOGLE
     	 * gives 2.
     	 */
     	int value;

        private NwResultsManagerType(int value) {
            this.value = value;
        }
        public int GetValue() {
            return value;
        }
     };
     
     public enum NwResultsTimeScope{
     	 NWRL_ALL_TIME(0),    //ALL_TIME
     	 NWRL_WEEKLY(1),      //THIS_WEEK
     	 NWRL_TS_COUNT(2);     // number of time scopes
     	 
     	int value;

        private NwResultsTimeScope(int value) {
            this.value = value;
        }
        public int GetValue() {
            return value;
        }
     }
     
     /**
      * Each value carries the matching android.util.Log priority constant instead of a 0-based
      * index.
      */
     public enum NwLogLevel {
     	NwLogLevelDebug( Log.DEBUG ),
     	NwLogLevelInfo( Log.INFO ),
     	NwLogLevelWarning( Log.WARN ),
     	NwLogLevelError( Log.ERROR );
     	
     	int value;

        private NwLogLevel(int value) {
            this.value = value;
        }
        public int GetValue() {
            return value;
        }
     }
}
