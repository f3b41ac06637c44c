/*
 * Wraps static calls to the Flurry analytics agent and logs each call to Android's log under the
 * tag FlurryManager. Timed events started with JLogTimedEvent, or with JLogEventWithParameters
 * when timedEvent is true, are closed by JEndTimedEvent or JEndEventTimedWithParameters using the
 * same event id.
 */
package com.vellafen.pacmancedx.docomotab;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class FlurryManager {
	
	public static String tag = "FlurryManager";
	
	public static void JLogEvent(String eventId){ 
		FlurryAgent.logEvent(eventId);
		Log.i(tag, "Logging Flurry Event: " + eventId);
	}
	
	public static void JLogTimedEvent(String eventId){
		FlurryAgent.logEvent(eventId, true);
		Log.i(tag, "Logging Flurry Tiemd Event: " + eventId);
	}
	
	public static void JEndTimedEvent(String eventId){ 
		FlurryAgent.endTimedEvent(eventId);
		Log.i(tag, "Logging Flurry Timed Event End. Event : " + eventId);
	}
	
	/**
	 * Reads parametersCount entries from both arrays, so each must hold at least that many
	 * elements or an ArrayIndexOutOfBoundsException is thrown. A repeated name keeps only its last
	 * value, and a count of zero logs the event without parameters.
	 */
	public static void JLogEventWithParameters(String eventId, String[] parameterNames, String [] parameterValues, int parametersCount, boolean timedEvent){
		Log.i(tag, "Logging Flurry Event.Timed: " + timedEvent);
		HashMap<String, String> flurryParameters = new HashMap<String, String>();
		
		for(int i = 0; i < parametersCount;i++){
			flurryParameters.put(parameterNames[i], parameterValues[i]);
			Log.i(tag, "Parameter: " + parameterNames[i] + " for key: " +  parameterValues[i]);
		}
		
		FlurryAgent.logEvent(eventId, flurryParameters, timedEvent);
	}
	
	public static void JEndEventTimedWithParameters(String eventId, String[] parameterNames, String [] parameterValues, int parametersCount){
		
		HashMap<String, String> flurryParameters = new HashMap<String, String>();
		Log.i(tag, "Logging Flurry Timed Event End with Parameters");
		for(int i = 0; i < parametersCount; i++){
			flurryParameters.put(parameterNames[i], parameterValues[i]);
		}

		FlurryAgent.endTimedEvent(eventId, flurryParameters);
		
	}
}
