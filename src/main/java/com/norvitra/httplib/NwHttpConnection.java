/*
 * Sends a form-encoded HTTP POST on a background thread and hands the outcome to native code
 * through nativeHttpStatusCallback. sendRequest builds the URL from the static server address plus
 * a suffix. When the body's JSON op is 1, it also adds the app version. It then stores the URL and
 * body in params and starts a thread running run. run posts the body, reads the reply as one
 * string, and reports success with that text or failure with null data.
 */
package com.norvitra.httplib;

import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class NwHttpConnection implements Runnable {
	/**
	 * Static, so each new connection overwrites the address for every instance.
	 */
	private static String pServerAddress;

	private static final String JSON_KEY_VERSION = "version";
	private static final String JSON_KEY_OP = "op";

	private int pRequestId;
	/**
	 * Slot 0 holds the URL and slot 1 the request body; both are filled before the worker thread
	 * starts.
	 */
	private String[] params;

	public NwHttpConnection(String sereverName, int requestId) {
		pServerAddress = sereverName;
		pRequestId = requestId;
		params = new String[2];

	}

	public boolean sendRequest(String get, String headersToSend, long byteSize) throws IOException {
		boolean result = true;
		String urlTarget = new StringBuilder(String.valueOf(pServerAddress)).append(get).toString();
		// Every "json=" is removed so the rest can be parsed; if that is not JSON or has no
		// integer op, the JSONException is caught and the body is sent unchanged.
		String paramsToSend = headersToSend.replace("json=", "");

		try {
			JSONObject json = new JSONObject(paramsToSend);
			int operation = json.getInt(JSON_KEY_OP);
			// Operation 1 also carries the app's version code
			if (operation == 1)
			{
				String ver = Integer.toString(getVersionCode());
				json.put(JSON_KEY_VERSION, ver);
				// For example, json={"op":1} becomes json= followed by the object now holding both
				// op and version, the version as a string.
				headersToSend = "json=" + json.toString();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params[0] = urlTarget;
		params[1] = headersToSend;
		new Thread(this).start();
		// The request outcome arrives later through the callback, so this return says nothing
		// about it.
		return result;

	}

	public native void nativeHttpStatusCallback(boolean succeed, int requestId, String dataRecieved);

	@Override
	public void run() {
		String result = null;
		BufferedReader inBuffer = null;
		String url = params[0];

		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(url);
			StringEntity postParam = new StringEntity(params[1], "UTF-8");
			postParam.setContentType("application/x-www-form-urlencoded");

			request.setEntity(postParam);

			HttpResponse response = httpClient.execute(request);

			InputStream inputStream = response.getEntity().getContent();
			if (inputStream != null) {
				result = convertInputStreamToString(inputStream);
			} else {
				System.out.println("httpConnection: input stream is null");
				nativeHttpStatusCallback(false, pRequestId, null);
				return;
			}

		} catch (Exception e) {
			result = e.getMessage();
			System.out.println("httpConnection: exception " + result);
			nativeHttpStatusCallback(false, pRequestId, null);
			return;

		} finally {
			if (inBuffer != null) {
				try {
					inBuffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Closes the connection, and with it a response stream left open by a failed read.
			httpClient.getConnectionManager().shutdown();
		}

		nativeHttpStatusCallback(true, pRequestId, result);
	}
	
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		try {
			// readLine drops line terminators, so a reply of lines "a" and "b" yields "ab".
			while ((line = bufferedReader.readLine()) != null) {
				result += line;
			}
		} finally {
			inputStream.close();
		}
		return result;
	}

	public int getVersionCode() {
		int versionCode = 0;

		if (NwHttpLib.getAppActivity() != null) {
			try {
				versionCode = NwHttpLib.getAppActivity().getApplicationContext().getPackageManager()
						.getPackageInfo(NwHttpLib.getAppActivity().getApplicationContext().getPackageName(), 0).versionCode;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return versionCode;

	}
}
