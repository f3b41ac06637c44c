/*
 * Downloads each user's avatar on a background thread, decodes it, scales it to 128 by 128 and
 * re-encodes it as PNG. downloadAvatars stores the users and starts a thread that executes run().
 * In friend mode each result goes to the callback with its position in the array, and the
 * callback's return value decides whether to continue. In my-avatar mode the bytes are stored into
 * the user object instead. After the loop one of two completion callbacks fires.
 */
package com.vellafen.nwsociallib.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vellafen.nwsociallib.Model.NwSocialUserData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloader implements Runnable{

	private static final String TAG = "NWSL_IMAGE_DOWNLOADER";
	private static final int CHUNK_SIZE = 512;
	
	private ImageDownloaderCompletionCallbacks mCompletionHandler;
	private NwSocialUserData m_socialUsers[];
	private boolean mbFetchingMyAvatar;
	/**
	 * Set when a progress callback returns false. The loop checks it before each user and returns
	 * without the final completion callback.
	 */
	private boolean mbStopDownload;
	
	public ImageDownloader(ImageDownloaderCompletionCallbacks completionHandler){
		this(completionHandler, false);
	}
	
	public ImageDownloader(ImageDownloaderCompletionCallbacks completionHandler, boolean fetchMyAvatar){
		mCompletionHandler = completionHandler;
		mbFetchingMyAvatar = fetchMyAvatar;
		mbStopDownload = false;
	}
	
	/**
	 * Each call starts a new thread over the same instance, and m_socialUsers is replaced by the
	 * latest call.
	 */
	public void downloadAvatars(NwSocialUserData... nwSocialUsers) {
		m_socialUsers = nwSocialUsers;
		Thread newThread = new Thread(this);
		newThread.start();
	}
	
	@Override
	public void run() {
		
		NwSocialUserData currentSocialUser = null;
		InputStream inputStream = null;
		byte[] byteContent = null;
		int index = 0;
		for(NwSocialUserData additionalData : m_socialUsers)
	    {
			// a stopped download ends without any completion callback
			if (mbStopDownload) return;
			currentSocialUser = additionalData;
			inputStream = null;
			
			try{
				// A null or empty URL skips the network, leaves inputStream null and falls into
				// the failure branch below.
				if( ( currentSocialUser.getAvatarUrl() != null ) && !( currentSocialUser.getAvatarUrl().equals("") ) )
				{
					URL urlParam = new URL(currentSocialUser.getAvatarUrl());
					inputStream = new BufferedInputStream( urlParam.openStream() );
				}
				
			} catch(Exception e){
				e.printStackTrace();
			}
			
			if(inputStream != null){
				byteContent = getImageData(inputStream);
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(byteContent != null)
				{
					if(mbFetchingMyAvatar)
					{
						currentSocialUser.setImageContent(byteContent);
					}
					
					if(!mbStopDownload && mCompletionHandler !=null && !mbFetchingMyAvatar)
					{
						// index counts every user, including failed ones, so for three users where
						// the second fails the callbacks report 0, -1, then 2.
						mbStopDownload=!mCompletionHandler.onFriedImageDownloadedFinishedCallback(new ImageDownloaderProgress(index, byteContent));
					}
				}
				else{
					if(mCompletionHandler !=null && !mbFetchingMyAvatar)
					{
						mbStopDownload=!mCompletionHandler.onFriedImageDownloadedFinishedCallback(new ImageDownloaderProgress(-1, null));
					}
				}
			}
			else{
				if(mCompletionHandler !=null && !mbFetchingMyAvatar)
				{
					mbStopDownload=!mCompletionHandler.onFriedImageDownloadedFinishedCallback(new ImageDownloaderProgress(-1, null));
				}
			}
			++index;
	}
	
	if (mCompletionHandler !=null)
	{
		if (mbFetchingMyAvatar)
		{
			mCompletionHandler.onMyimageDownloadedFinishedCallback();
		}
		else
		{
			// complete
			mCompletionHandler.onCompleteDownloadcallback();
		}
	}
	}

	private InputStream openUrl (String fileUrl){
		
		InputStream in = null;
		try {
			URL url = new URL(fileUrl);
			URLConnection urlConn = url.openConnection();
			in = new BufferedInputStream(urlConn.getInputStream());
			
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return in;
	}
	
	/**
	 * Any decoding or scaling failure, such as decodeStream returning null for data that is not an
	 * image, is caught and yields null.
	 */
	private byte[] getImageData(InputStream is){
		byte[] rawData = null;
		
		try{
	        Bitmap bitmapData = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(is), 128, 128, false);
	        ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        boolean ok = bitmapData.compress(Bitmap.CompressFormat.PNG, 100, stream);
	        if (ok){
	        	rawData = stream.toByteArray();
	        }	
		
		} catch (Exception ex){
        	NwLog.e(TAG, "getImageData:%s", ex.toString());
		}
	
		return rawData;
	}
}
