package com.vellafen.pacmancedx.docomotab;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloads the expansion file (OBB) when it is missing. Started by the activity and by
 * AlarmReceiver.
 */
public class AssetDownloader extends DownloaderService {

    /**
     * The licence key of this application goes here.
     */
    private static final String BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_FOR_THIS_APPLICATION";

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return AlarmReceiver.class.getName();
    }
}
