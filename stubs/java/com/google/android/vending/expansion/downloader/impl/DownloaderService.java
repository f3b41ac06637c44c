package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

/**
 * Stand-in for the expansion-file downloader library, which no registry serves. The download
 * service: it waits for a network, asks before using mobile data, asks the licence check before a
 * download and reports its state to the bound client. The download server is not rebuilt, and the
 * licence stand-in refuses, so a download ends in the unlicensed state.
 */
public abstract class DownloaderService extends Service implements IDownloaderService {
    private final Messenger mServiceMessenger = DownloaderServiceMarshaller.CreateStub(this);
    private IDownloaderClient mClient = null;
    private int mState = IDownloaderClient.STATE_IDLE;
    private int mFlags = 0;

    /**
     * With no network the service tries again this long after, through the alarm.
     */
    private static final long WAIT_FOR_NETWORK_MILLIS = 60000;

    /**
     * The application's licence key, handed to the licence check.
     */
    public abstract String getPublicKey();

    /**
     * The receiver that the alarm wakes when the service waits; it starts the service again.
     */
    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownload();
        return START_NOT_STICKY;
    }

    private void startDownload() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            setState(IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE);
            scheduleAlarm();
        } else if (network.getType() != ConnectivityManager.TYPE_WIFI
                && (mFlags & FLAGS_DOWNLOAD_OVER_CELLULAR) == 0) {
            setState(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
        } else if (!LicenceChecker.isLicensed(getPublicKey())) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
    }

    private void scheduleAlarm() {
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), getAlarmReceiverClassName());
        PendingIntent alarm = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + WAIT_FOR_NETWORK_MILLIS, alarm);
    }

    private void setState(int state) {
        mState = state;
        if (mClient != null) {
            mClient.onDownloadStateChanged(state);
        }
    }

    public void requestPauseDownload() {
        setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
    }

    public void requestContinueDownload() {
        startDownload();
    }

    /**
     * FLAGS_DOWNLOAD_OVER_CELLULAR lets the next start use mobile data.
     */
    public void setDownloadFlags(int flags) {
        mFlags = flags;
    }

    public void onClientUpdated(Messenger clientMessenger) {
        mClient = DownloaderClientMarshaller.CreateProxy(clientMessenger);
        mClient.onDownloadStateChanged(mState);
    }
}
