package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for the expansion-file downloader library, which no registry serves. Starts the download
 * service, and carries the service's state and progress messages to the client.
 */
public class DownloaderClientMarshaller {
    public static final int DOWNLOAD_REQUIRED = 2;

    private static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    private static final int MSG_ONDOWNLOADPROGRESS = 11;

    /**
     * The download notification is not rebuilt, so the notification's intent is not used.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        return startIfRequired(context, serviceClass);
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        return startIfRequired(context, serviceClass);
    }

    /**
     * A download counts as done only by what a licensed download recorded (its files and their
     * sizes). The licence stand-in refuses every key, so nothing is recorded, and a file that is
     * merely present does not count: the service is always started.
     */
    private static int startIfRequired(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }

    /**
     * The client's end: binds to the service on connect and hands the service's messages to the
     * client on the main thread.
     */
    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        return new IStub() {
            private boolean mBound = false;

            private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                        client.onDownloadStateChanged(msg.arg1);
                    } else if (msg.what == MSG_ONDOWNLOADPROGRESS) {
                        client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                    }
                }
            });

            private final ServiceConnection mConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
                    client.onServiceConnected(new Messenger(service));
                }

                public void onServiceDisconnected(ComponentName className) {
                }
            };

            public Messenger getMessenger() {
                return mMessenger;
            }

            public void connect(Context c) {
                mBound = c.bindService(new Intent(c, serviceClass), mConnection, Context.BIND_AUTO_CREATE);
            }

            public void disconnect(Context c) {
                if (mBound) {
                    c.unbindService(mConnection);
                    mBound = false;
                }
            }
        };
    }

    /**
     * The service's way to its client: each call becomes a message to the client's stub.
     */
    public static IDownloaderClient CreateProxy(final Messenger clientMessenger) {
        return new IDownloaderClient() {
            private void send(int what, int arg1, Object obj) {
                try {
                    clientMessenger.send(Message.obtain(null, what, arg1, 0, obj));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            public void onServiceConnected(Messenger m) {
            }

            public void onDownloadStateChanged(int newState) {
                send(MSG_ONDOWNLOADSTATE_CHANGED, newState, null);
            }

            public void onDownloadProgress(DownloadProgressInfo progress) {
                send(MSG_ONDOWNLOADPROGRESS, 0, progress);
            }
        };
    }
}
