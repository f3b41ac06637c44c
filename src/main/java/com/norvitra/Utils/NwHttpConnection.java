/*
 * Sends one POST request to the server on a background thread and reports the answer through a
 * delegate callback picked by the operation code. sendRequest stores the target URL, the body and
 * the operation code in fields, then starts a Thread on this instance. run posts the body as form
 * data, reads the whole response into a string and passes it to onPostExecute, which parses it as
 * JSON and calls CheckGiftAvailableCallback or CheckForceUpdateCallback. Network failures, a
 * missing response stream and unparsable answers each become an NwUtilityLibError passed to the
 * same callback. Every callback runs on the worker thread, not on the thread that called
 * sendRequest, and the worker reads the fields after it starts, so they hold the request only
 * until the next sendRequest on the same instance.
 */
package com.norvitra.Utils;

import static com.norvitra.Utils.NwUtilityLibConstants.*;

import com.norvitra.Utils.NwUtilityLibConstants.NW_UTILITY_ERROR_TYPE;
import com.norvitra.Utils.NwUtilityLibConstants.NW_UTILITY_STORE;
import com.norvitra.nwutilitylib.NwUtilityLib;
import com.norvitra.nwutilitylib.NwUtilityLibDelegate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so sendRequest can start a Thread directly on this instance, which shares
 * its fields with run.
 */
public class NwHttpConnection implements Runnable {

	private NwUtilityLibDelegate					mUtilityLibDelegate;
	private String 									mServerAddress;
	/**
	 * Chooses the callback in run and onPostExecute; codes other than NW_UTILITY_OP_USER_DATA_GIFT
	 * and NW_UTILITY_OP_SHOULD_UPDATE get no callback at all, on success or on failure.
	 */
	private int 									mOperationCode;
	private NW_UTILITY_STORE						mPlatformName;
	/**
	 * Index 0 holds the full target URL, index 1 the request body before the "json=" prefix is
	 * added.
	 */
	private String 									params[];	
	
	/**
	 * The server address is a prefix: sendRequest appends each path to it with no separator added,
	 * and the API path constants start with their own slash.
	 */
	public NwHttpConnection(String serverAddress, NwUtilityLibDelegate delegate) {
		mServerAddress = serverAddress;
		mUtilityLibDelegate = delegate;
		
		params = new String[2];	
	}
	
	/**
	 * Returns true as soon as the worker thread starts, before any network work, so the real
	 * outcome reaches the caller only through a delegate callback.
	 */
	public boolean sendRequest(String path, String headersToSend, long headersToSendByteSize, int operationCode) throws IOException {
		
		String urlTarget = mServerAddress + path;
		
		// Set before the thread starts because the worker switches on it both for error callbacks
		// and for parsing the answer.
		this.mOperationCode = operationCode;
		
		// store the request parameters for the worker thread
		params[0]= urlTarget;
		params[1] = headersToSend;
		
		// run (auto call to runloop function)
		Thread thread = new Thread(this);
        thread.start();
        
		return true;
	}
	// RUN LOOP
    @Override
	public void run()
	{	
		BufferedReader reader = null;
		String result = null; //the returned data
		String urlTarget;
		
        urlTarget = params[0];
		
		// A new client is made for each request, and its connection manager is shut down in the
		// finally block whatever the outcome.
		HttpClient client = new DefaultHttpClient();
		try
		{
			
			HttpPost request = new HttpPost(urlTarget);

			// The body is the text "json=" followed by headersToSend exactly as given, encoded as
			// UTF-8 and not URL-encoded; for example headersToSend {"op":24} is sent as
			// json={"op":24}.
			StringEntity input = new StringEntity("json=" + this.params[1], HTTP.UTF_8);		
			input.setContentType("application/x-www-form-urlencoded");			
			
			request.setEntity(input);
            
			// execute throws on connection or protocol failures, which the catch block turns into
			// an HTTP error callback; the status code is not checked, so any returned body goes on
			// to JSON parsing.
			HttpResponse response = client.execute(request); // execute function
			// A response with no entity throws here and is also reported through the catch block
			// as an HTTP error.
			InputStream stream = response.getEntity().getContent();
			// If there is no stream, the delegate gets a parse error and run() ends there.
			if (stream != null)
			{
				result = convertInputStreamToString(stream);
			}
			else
			{
				System.out.println("httpConnection: input stream is null");
				NwUtilityLibError returnedError = new NwUtilityLibError("Failed to parse server's answer", NW_UTILITY_ERROR_TYPE.NW_UTILITY_FAILED_TO_PARSE_SERVER_ANSWER);
				
				switch (this.mOperationCode) {
				
				case NwUtilityLibConstants.NW_UTILITY_OP_USER_DATA_GIFT:
					mUtilityLibDelegate.CheckGiftAvailableCallback(false, -1, -1, returnedError);
					break;

				case NwUtilityLibConstants.NW_UTILITY_OP_SHOULD_UPDATE:
					mUtilityLibDelegate.CheckForceUpdateCallback(false, null, null, null, returnedError);
					break;

				default:
					break;
				}
				return;
			}
			
		}
		catch (Exception e)
		{
			// The error callback is the only answer; nothing is parsed after it.
			result = e.getMessage();
			// The exception message is kept in result only for this log line; it never reaches
			// onPostExecute.
			System.out.println("httpConnection: exception " + result);
			NwUtilityLibError returnedError = new NwUtilityLibError("Http connection error", NW_UTILITY_ERROR_TYPE.NW_UTILITY_HTTP_ERROR);
			
			switch (this.mOperationCode) {
			
			case NwUtilityLibConstants.NW_UTILITY_OP_USER_DATA_GIFT:
				mUtilityLibDelegate.CheckGiftAvailableCallback(false, -1, -1, returnedError);
				break;

			case NwUtilityLibConstants.NW_UTILITY_OP_SHOULD_UPDATE:
				mUtilityLibDelegate.CheckForceUpdateCallback(false, null, null, null, returnedError);
				break;
				
			default:
				break;
			}
			return;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			// Closes the connection, and with it a response stream left open by a failed read.
			client.getConnectionManager().shutdown();
		}
		
		// Only an answer that was read gets here.
		onPostExecute(result); // call onPostExecute function
	}
		
	/**
	 * Runs on the worker thread with the whole response body. Any JSONException thrown by a getter
	 * below, such as for a missing required key, ends in the parse-error callback of the catch
	 * block.
	 */
	protected void onPostExecute(String result)
	{
		try
		{
			JSONObject jsonResponse = new JSONObject(result);
			
			switch (this.mOperationCode)
			{
			case NwUtilityLibConstants.NW_UTILITY_OP_USER_DATA_GIFT:
			{
				boolean hasGift = false;
				int nPreviousGifts = -1;
				int nSecondsLeft = -1;
			
				// get json object inside json response
				JSONObject jsonData = jsonResponse.getJSONObject(NW_UTILITY_KEY_DATA);
				
				if (jsonData ==  null)
				{
					NwUtilityLibError returnedError = new NwUtilityLibError("No data received from the server", NW_UTILITY_ERROR_TYPE.NW_UTILITY_INCOMPLETE_SERVER_ANSWER);
					mUtilityLibDelegate.CheckGiftAvailableCallback(hasGift, nPreviousGifts, nSecondsLeft, returnedError);
				}
				else
				{
					// A server error text in the data object takes precedence: the gift fields are
					// then not read and the callback gets the default values.
					NwUtilityLibError error = getErrorFromServer(jsonData);
					
					if (error == null)
					{
						// A gift value of 1 means true and any other integer false; all three keys
						// are required, since getInt throws when one is missing.
						hasGift = (jsonData.getInt(NW_UTILITY_KEY_GIFT) == 1);	// get true or false
						nPreviousGifts = jsonData.getInt(NW_UTILITY_KEY_PREV_GIFTS); // previous gift count
						nSecondsLeft = jsonData.getInt(NW_UTILITY_KEY_SECONDS_LEFT); // the time duration

						mUtilityLibDelegate.CheckGiftAvailableCallback(hasGift, nPreviousGifts, nSecondsLeft, null);
					}
					else
					{
						mUtilityLibDelegate.CheckGiftAvailableCallback(false, nPreviousGifts, nSecondsLeft, error);
					}
				}
			}
			break;
			
			case NwUtilityLibConstants.NW_UTILITY_OP_SHOULD_UPDATE:
			{
				//get data object
				JSONObject jsonData = jsonResponse.getJSONObject(NW_UTILITY_KEY_DATA);
				
				//Read version
				String serverVersion = jsonData.getString(NW_UTILITY_KEY_VERSION); // get server version name
				
				//Read platform
				String jsonPlatform = null;
				if (jsonData.has(NW_UTILITY_KEY_PLATFORM)){
					jsonPlatform = jsonData.getString(NW_UTILITY_KEY_PLATFORM);
				}
					
				//Read OS				
				String jsonMinimumOS = null;
				if (jsonData.has(NW_UTILITY_KEY_MINIMUM_OS)){					
					jsonMinimumOS = jsonData.getString(NW_UTILITY_KEY_MINIMUM_OS);
				}
				
				// read text
				String jsonLocalizedUpdateMessage = null;
				if (jsonData.has(NW_UTILITY_KEY_TEXT)){					
					jsonLocalizedUpdateMessage = jsonData.getString(NW_UTILITY_KEY_TEXT);
				}
				
				//Read link
				String jsonLink = null;
				if (jsonData.has(NW_UTILITY_KEY_LINK)){					
					jsonLink = jsonData.getString(NW_UTILITY_KEY_LINK);
				}
				
				
				// A version that is present but empty is reported as an incomplete answer rather
				// than a parse error.
				if (serverVersion == null || serverVersion.equals(""))
				{
					NwUtilityLibError returnedError = new NwUtilityLibError("No data received from the server", NW_UTILITY_ERROR_TYPE.NW_UTILITY_INCOMPLETE_SERVER_ANSWER);
					mUtilityLibDelegate.CheckForceUpdateCallback(false, null, null, null, returnedError);
				}
				else //get version success
				{
					//Android
					//1. For unmatched platform, update data with current version. The platform is the
					// store's name, as CheckForceUpdate sends it; an answer without one is for every
					// platform.
					if (jsonPlatform != null && !jsonPlatform.equals(NW_UTILITY_STORE.GOOGLE_PLAY.toString())){
						mUtilityLibDelegate.CheckForceUpdateCallback(false, serverVersion, null, null, null);
						return;
					}
					
					//2. Compare json OS with local OS
					if (jsonMinimumOS != null){						
						// The dot is escaped because split takes a regular expression, in which an
						// unescaped dot matches every character.
						String[] jsonOsList				= jsonMinimumOS.split("\\.");
						String[] localOsVersionName		= NwUtilityLib.sharedInstance().getOsVersion().split("\\.");
						
						//If json OS larger than local OS 
						if (compareStrings(jsonOsList, localOsVersionName, 0) > 0){
							mUtilityLibDelegate.CheckForceUpdateCallback(false, serverVersion, null, null, null);
							return;
						}
					}				
					
					//3. Compare json Version with local Version
					String[] localVersionName	= NwUtilityLib.sharedInstance().getVersionName().split("\\.");
					String[] jsonVersionList	= serverVersion.split("\\.");
					
					//Compare version between local and json. If local version < json version an update is needed. And return link, text
					int compareValue = compareStrings(localVersionName, jsonVersionList, 0);
					mUtilityLibDelegate.CheckForceUpdateCallback((compareValue < 0), serverVersion, jsonLink, jsonLocalizedUpdateMessage, null);
				}
			}
			break;
			
			default:
				break;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			NwUtilityLibError returnedError = new NwUtilityLibError("Failed to parse server's answer", NW_UTILITY_ERROR_TYPE.NW_UTILITY_FAILED_TO_PARSE_SERVER_ANSWER);
			switch (this.mOperationCode)
			{
			case NwUtilityLibConstants.NW_UTILITY_OP_USER_DATA_GIFT:
					mUtilityLibDelegate.CheckGiftAvailableCallback(false, -1, -1, returnedError);
				break;
				
			case NwUtilityLibConstants.NW_UTILITY_OP_SHOULD_UPDATE:
					mUtilityLibDelegate.CheckForceUpdateCallback(false, null, null, null, returnedError);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Joins the lines with no separator, since readLine drops line breaks, which JSON parsing does
	 * not need; bytes are decoded with the platform default charset. The stream is closed in the
	 * finally block even when a read fails.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException
	{
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String result = "";
		String line = "";
		try {
			while ((line = bufferedReader.readLine()) != null) {
				result += line;
			}
		} finally {
			inputStream.close();
		}
		return result;
	}
	
	/**
	 * Returns null when the data object has no error text key, which the gift branch treats as
	 * success; if that value cannot be read as a string, an incomplete-answer error is returned
	 * instead.
	 */
	private static NwUtilityLibError getErrorFromServer(JSONObject jsonData)
	{
		NwUtilityLibError e = null;
		
		if (jsonData.has(NW_UTILITY_KEY_SERVER_ERROR_TEXT))
		{
			try {
				String errorDescription = jsonData.getString(NW_UTILITY_KEY_SERVER_ERROR_TEXT);
				e = new NwUtilityLibError( errorDescription, NW_UTILITY_ERROR_TYPE.NW_UTILITY_SERVER_FAILED_TO_PROCESS_REQUEST);
			} catch (JSONException e1) {
				e = new NwUtilityLibError( "Malformed server answer", NW_UTILITY_ERROR_TYPE.NW_UTILITY_INCOMPLETE_SERVER_ANSWER);
				e1.printStackTrace();
			}
		}
		
		return e;
	}
	
	/**
	 * Compares two dotted versions already split into parts, starting at part nDepth, and returns
	 * the difference of the first unequal numeric parts, or zero when all match. Each part must
	 * parse as an int, or Integer.parseInt throws NumberFormatException.
	 */
	private static int compareStrings(String[] str1, String[] str2, int nDepth)
	{
		int res = 0;
		String[] pDicString1;
		String[] pDicString2;
		
		int nBiggerSize = (str1.length >= str2.length) ? str1.length : str2.length;
		
		pDicString1 = new String[nBiggerSize];
		pDicString2 = new String[nBiggerSize];
		
		for (int i = 0; i < str1.length; i++)
		{
			pDicString1[i] = str1[i];
		}
		
		for (int i = 0; i < str2.length; i++)
		{
			pDicString2[i] = str2[i];
		}
		
		// Pad the shorter array with zeros so both have equal length
		if (str1.length < str2.length)
		{
			for (int i = str1.length; i < str2.length; i++)
			{
				pDicString1[i] = "0";
			}
		}
		if (str2.length < str1.length)
		{
			for (int i = str2.length; i < str1.length; i++)
			{
				pDicString2[i] = "0";
			}
		}
		
		// Padding gives both arrays the same length, so recursion stops once nDepth reaches it and
		// the else branch returns 0; for example [1,2] against [1,2,0] is padded to [1,2,0],
		// matches at every depth and ends with 3 - 3 = 0.
		if (pDicString1.length > nDepth && pDicString2.length > nDepth)
		{
			res = Integer.parseInt(pDicString1[nDepth]) - Integer.parseInt(pDicString2[nDepth]);
			if (res == 0)
			{
				// Equal parts move on to the next depth; the padded arrays are passed on, so later
				// calls pad nothing more.
				res = compareStrings(pDicString1, pDicString2, nDepth + 1);
			}
		}
		else
		{
			res = pDicString1.length - pDicString2.length;
		}
		
		return res;
	}
}
