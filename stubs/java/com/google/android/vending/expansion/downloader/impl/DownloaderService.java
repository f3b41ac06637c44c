package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

/**
 * Stand-in for the expansion-file downloader library, which no registry serves. The download
 * service: it asks the licence check before a download and reports its state to the bound client.
 * The download server is not rebuilt, and the licence stand-in refuses, so a start ends in the
 * unlicensed state.
 */
public abstract class DownloaderService extends Service implements IDownloaderService {
    private final Messenger mServiceMessenger = DownloaderServiceMarshaller.CreateStub(this);
    private IDownloaderClient mClient = null;
    private int mState = IDownloaderClient.STATE_IDLE;

    /**
     * The application's licence key, handed to the licence check.
     */
    public abstract String getPublicKey();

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
        if (!LicenceChecker.isLicensed(getPublicKey())) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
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
     * The stand-in makes no download, so the network flags change nothing.
     */
    public void setDownloadFlags(int flags) {
    }

    public void onClientUpdated(Messenger clientMessenger) {
        mClient = DownloaderClientMarshaller.CreateProxy(clientMessenger);
        mClient.onDownloadStateChanged(mState);
    }
}
