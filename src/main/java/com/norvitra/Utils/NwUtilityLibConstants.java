/*
 * Holds the constants shared by the library: an enum of stores and an enum of error types, each
 * carrying an integer value, the operation codes that pick a callback in NwHttpConnection, the API
 * paths appended to the server address, and the JSON keys of requests and answers.
 */
package com.norvitra.Utils;

public class NwUtilityLibConstants {
	
	//Server type. For compare correct platform between local and server
	public enum NW_UTILITY_STORE {
		GOOGLE_PLAY (0),
		AMAZON (1),
		BARNES_NOBLE (2),
		SAMSUNG (3),
		IOS (4),
		NOKIA (5);
		
		private int value;
		private NW_UTILITY_STORE(int val){
			this.value = val;
		}
		
		/**
		 * Package-private, so the integer value is readable only inside com.norvitra.Utils.
		 */
		int getValue(){
			return this.value;
		}
	}
	
	public enum NW_UTILITY_ERROR_TYPE
	{
		NW_UTILITY_SUCCESS (0),
		NW_UTILITY_UNKNOWN_ERROR (1),
		NW_UTILITY_ILLEGAL_ID (2),
		NW_UTILITY_FAILED_TO_GENERATE_ID (3),
		NW_UTILITY_FAILED_TO_PARSE_SERVER_ANSWER (4),
		NW_UTILITY_INCOMPLETE_SERVER_ANSWER (5),
		NW_UTILITY_ILLEGAL_OPERATION_CODE (6),
		NW_UTILITY_HTTP_ERROR (7),
		NW_UTILITY_SERVER_FAILED_TO_PROCESS_REQUEST (8),
		NW_UTILITY_FAILED_TO_UPDATE_DATA (9);
		
		private int value;
		private NW_UTILITY_ERROR_TYPE(int val){
			this.value = val;
		}
		
		int getValue(){
			return this.value;
		}
	};
	
	/**
	 * NwHttpConnection switches on these two codes; any other value gets no callback.
	 */
	public static final int NW_UTILITY_OP_USER_DATA_GIFT = 8;
	public static final int NW_UTILITY_OP_SHOULD_UPDATE = 24;
	
	//API
	public static final String NW_UTILITY_USER_DATA_API_GIFT 	= "/cgs/Api/getAvailableGift";
	public static final String NW_UTILITY_SHOULD_UPDATE_API 	= "/cgs/Other/checkVersion";
	
	//Keys for operations
	public static final String NW_UTILITY_KEY_OPERATION 		= "op";
	public static final String NW_UTILITY_KEY_LANGUAGE 			= "lang";
	public static final String NW_UTILITY_KEY_DATA 				= "data";
	public static final String NW_UTILITY_KEY_USER_ID 			= "pid";
	public static final String NW_UTILITY_KEY_BUNDLE_ID 		= "appid";
	public static final String NW_UTILITY_KEY_SERVER_ERROR_CODE = "ec";
	public static final String NW_UTILITY_KEY_SERVER_ERROR_TEXT	= "et";
	public static final String NW_UTILITY_KEY_GIFT 				= "gift";
	public static final String NW_UTILITY_KEY_PREV_GIFTS		= "prevgifts";
	public static final String NW_UTILITY_KEY_SECONDS_LEFT		= "secleft";

	public static final String NW_UTILITY_KEY_VERSION			= "version";
	public static final String NW_UTILITY_KEY_PLATFORM			= "platform";
	public static final String NW_UTILITY_KEY_MINIMUM_DEVICE	= "model";
	public static final String NW_UTILITY_KEY_TEXT				= "text";
	public static final String NW_UTILITY_KEY_LINK				= "link";
	/**
	 * JSON keys are case-sensitive, so the minimum OS must arrive under the uppercase key "OS".
	 */
	public static final String NW_UTILITY_KEY_MINIMUM_OS		= "OS";
}
