/*
 * Hosts a game whose logic and rendering run in native code through PacmanCEJniLib, and prepares
 * the native file system before the game view is used. When Config.USE_OBB is set, storage
 * permission is requested through ReqPermManager and the expansion OBB is looked up on external
 * storage. If the OBB is missing, the expansion downloader service is started and a progress
 * dashboard is driven by the IDownloaderClient callbacks until startMyApp relaunches the process.
 * Otherwise the native file system is pointed at the APK itself. Lifecycle and window-focus
 * callbacks forward pause and resume to the native side and the view, using mOnPauseCalled so each
 * pause is matched by one resume. Static helpers reach the activity through s_activity and context
 * to serve calls such as the network check, low-performance lookup, URL opening, rating dialog and
 * exit.
 */
package com.vellafen.pacmancedx.docomotab;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.CRC32;

import com.flurry.android.FlurryAgent;

import org.fmod.FMOD;

/**
 * Single activity that owns the GL view, the OBB download UI and the static bridge used by native
 * code; it also acts as the sensor listener, permission-result callback, downloader client and
 * ReqPermManager delegate.
 */
public class PacmanCEActivity extends Activity implements SensorEventListener,
        ActivityCompat.OnRequestPermissionsResultCallback, IDownloaderClient, ReqPermManagerDelegate {
    private static final String TAG = "PacmanCEActivity";

    /**
     * Filled from the package info in onCreate and reused as the OBB main version, so the expected
     * file name is main.<versionCode>.<package>.obb and must match the installed build.
     */
    public static int versionCode;
    /**
     * Set in onCreate; static helpers such as ExitApp, RateApp, KeepScreenOn and
     * GetInstallLocation dereference it, so they may only run after onCreate.
     */
    public static PacmanCEActivity s_activity;
    /**
     * The same object as s_activity, kept as a Context for the static helpers that need system
     * services, resources or package info.
     */
    private static Context context;

    /* variables */
    private static boolean s_bIsIngame = false;
    /**
     * Stays -1 until the first onPause copies the native play count; onDestroy only looks at the
     * stats when both are above zero.
     */
    private static int s_nPlayCount = -1;
    private static int s_nPlayTime = -1;
    /**
     * Decided once in onCreate from the UI mode service and pushed to native code there.
     */
    public static boolean s_bIsTelevisionDevice = false;
    /**
     * Root container of the GL view; initializeDownloadUI replaces the whole content view, so this
     * layout stops being shown while downloading.
     */
    RelativeLayout relativeLayout = null;
    /**
     * True when the device has no permanent menu key; it picks the display-metrics path in
     * onCreate and the full-screen flags below API 19.
     */
    public boolean hasSoftKeys = false;

    // Values for the keys
    static int IKEY_PAD_BUTTON = (1 << 0);

    /**
     * Each mask is a distinct single bit (0 to 21), so several pad keys can be ORed into one int;
     * for example LEVER | UP is 2 + 32 = 34.
     */
    static int IKEY_PAD_LEVER      = (1 << 1);
    static int IKEY_PAD_RIGHT      = (1 << 2);
    static int IKEY_PAD_LEFT      = (1 << 3);
    static int IKEY_PAD_DOWN      = (1 << 4);
    static int IKEY_PAD_UP      = (1 << 5);
    static int IKEY_PAD_Z          = (1 << 6);
    static int IKEY_PAD_Y          = (1 << 7);
    static int IKEY_PAD_X          = (1 << 8);
    static int IKEY_PAD_R3      = (1 << 9);
    static int IKEY_PAD_L3      = (1 << 10);
    static int IKEY_PAD_R2      = (1 << 11);
    static int IKEY_PAD_L2      = (1 << 12);
    static int IKEY_PAD_R1      = (1 << 13);
    static int IKEY_PAD_L1      = (1 << 14);
    static int IKEY_PAD_D           = (1 << 15);
    static int IKEY_PAD_C          = (1 << 16);
    static int IKEY_PAD_B          = (1 << 17);
    static int IKEY_PAD_A          = (1 << 18);
    static int IKEY_PAD_SELECT  = (1 << 19);
    static int IKEY_PAD_START  = (1 << 20);
    static int IKEY_PAD_BACK  = (1 << 21);
    /* Functions */
    /* common methods */
    static void SetIsIngame(int isIngame) {
        // Only exactly 1 sets the flag; 0, negative and any other value clear it.
        if ( isIngame == 1 ) {
            s_bIsIngame = true;
        } else {
            s_bIsIngame = false;
        }
    }

    static boolean GetIsIngame() {
        return s_bIsIngame;
    }

    /**
     * Expected expansion file: whether it is the main or patch file, the version that goes into
     * its name, and the exact byte size the size check compares against.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    /**
     * Set only by code not shown here; nothing in this class reads it.
     */
    public static boolean s_bInitialized = false;
    /**
     * False while the OBB is waiting for permission or download, true once the native file system
     * has been pointed at its data or when no OBB is used; read through getCanResumeApp.
     */
    public static boolean s_bCanResumeApp = false;
    /**
     * Built in onCreate, so expansionFilesDelivered and the validation task must not run before
     * it.
     */
    private static XAPKFile xAPKS;
    /**
     * Appended to the external storage root and then the package name, giving
     * <root>/Android/obb/<package>.
     */
    private static final String EXP_PATH = "/Android/obb/";
    /**
     * Set on the first load attempt so the low-performance list is read at most once per process,
     * even when no source is found.
     */
    private static boolean s_bLPRead = false;
    /**
     * Stays null until a non-empty list is read; entries are the comma-separated model names.
     */
    private static String[] LOW_PERFORMACE_DEVICES = null;

    /**
     * Permissions handed to ReqPermManager.onCreateApp; external storage write access is what
     * allows reading the OBB.
     */
    final String[] appPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Shared by onPause/onResume and onWindowFocusChanged so nativeOnPause and nativeOnResume
     * alternate, each firing once per cycle even though focus loss and onPause both try to pause.
     */
    private boolean mOnPauseCalled = false;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes the raw result to ReqPermManager, which was given this activity as its delegate
        // in onCreate; the outcome arrives through onPermissionsGranted or onPermissionDenied.
        ReqPermManager.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    @Override
    public void onPermissionsGranted() {
        // Without OBB support there is nothing to prepare here, since onCreate already initialized
        // from the APK.
        if ( Config.USE_OBB ) {

            // Check if expansion files are available before going any further
            if (!expansionFilesDelivered()) {
                // Build an Intent to start this activity from the Notification
                try {
                    // Copies the launch intent's action and categories into a fresh intent for
                    // this class so that tapping the download notification reopens the app like
                    // its launcher entry.
                    Intent launchIntent = PacmanCEActivity.this.getIntent();
                    Intent intentToLaunchThisActivityFromNotification = new Intent(PacmanCEActivity.this, PacmanCEActivity.this.getClass());
                    // NEW_TASK lets the pending intent start the activity from outside an activity
                    // context; CLEAR_TOP reuses an existing instance instead of stacking a new
                    // one.
                    intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

                    if (launchIntent.getCategories() != null) {
                        for (String category : launchIntent.getCategories()) {
                            intentToLaunchThisActivityFromNotification.addCategory(category);
                        }
                    }
                    // Build PendingIntent used to open this activity from Notification
                    PendingIntent pendingIntent = PendingIntent.getActivity(PacmanCEActivity.this, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Request to start the download
                    int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, AssetDownloader.class);
                    // The pending intent (request code 0, FLAG_UPDATE_CURRENT, so an earlier one
                    // is updated in place) goes to the downloader library; its result is 0 when no
                    // download is required and non-zero when the service had to start, in which
                    // case the download dashboard takes over the screen.
                    if(startResult != 0) {
                        // The DownloaderService has started downloading the files, show progress
                        initializeDownloadUI();

                    } else {
                        // Init the system using by OBB
                        String[] aux = getAPKExpansionFiles(context, versionCode, 0);
                        // Only index 0 is used; with patch version 0 the array holds at most the
                        // main OBB path, and an empty array leaves the file system uninitialized.
                        if(aux != null && aux.length > 0)
                            this.initSystemFiles(aux[0]);
                        // Marked resumable even when no OBB path was found.
                        setCanResumeApp(true);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // Thrown when the downloader cannot read this package's own info; neither the
                    // dashboard nor the file system is set up and s_bCanResumeApp stays false.
                    Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
                    e.printStackTrace();
                }


            } else {
                // Init the system using by OBB
                String[] aux = getAPKExpansionFiles(context, versionCode, 0);
                // Taken when the OBB already exists with the expected size, so no download is
                // started.
                if(aux != null && aux.length > 0)
                    this.initSystemFiles(aux[0]);
                setCanResumeApp(true);

            }
        }
    }

    @Override
    public void onPermissionDenied() {
        // Without storage permission the OBB cannot be read, so the whole process ends.
        ExitApp();
    }

    /**
     * Checks whether the main APK Expansion file is present and matches the
     * required size.
     *
     * @return true if it is delivered (same file size) on external storage; false
     *         otherwise.
     */
    boolean expansionFilesDelivered() {
        // Builds the bare expected file name from the main flag and version code.
        String fileName = Helpers.getExpansionAPKFileName(this, xAPKS.mIsMain, xAPKS.mFileVersion);
        // Compares the size with mFileSize; the final false means a file with the wrong size is
        // left on disk rather than deleted.
        return Helpers.doesFileExist(this, fileName, xAPKS.mFileSize, false);
    }

    /**
     * Re-checks every entry of the downloaded OBB by CRC on a background thread and reports
     * progress through the same dashboard as the download; needs initializeDownloadUI to have
     * created the views.
     */
    void validateXAPKZipFiles() {
        AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the background work; the pause button is repurposed
                // as a cancel button for the duration.
                mDashboard.setVisibility(View.VISIBLE);
                mCellMessage.setVisibility(View.GONE);
                mStatusText.setText(ActivityUtils.getIdentifier("text_verifying_download", "string"));
                mPauseButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        // Only raises a flag; the background loop polls it after each chunk.
                        mCancelValidation = true;
                    }
                });
                mPauseButton.setText(ActivityUtils.getIdentifier("text_button_cancel_verify", "string"));
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                // Same name and size check as expansionFilesDelivered, repeated so a missing or
                // resized file fails fast without opening it.
                String fileName = Helpers.getExpansionAPKFileName(PacmanCEActivity.this, xAPKS.mIsMain, xAPKS.mFileVersion);

                if (!Helpers.doesFileExist(PacmanCEActivity.this, fileName, xAPKS.mFileSize, false))
                    return false;
                // Turns the bare file name into the full path under the OBB directory, which
                // ZipResourceFile needs to open it.
                fileName = Helpers.generateSaveFileName(PacmanCEActivity.this, fileName);
                ZipResourceFile zrf;
                // One 256 KiB buffer (262144 bytes) reused for every entry and chunk.
                byte[] buf = new byte[1024 * 256];
                try {
                    zrf = new ZipResourceFile(fileName);
                    ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
                    /**
                     * First calculate the total compressed length
                     */
                    long totalCompressedLength = 0;
                    // The sum of compressed sizes is the denominator of the progress bar.
                    for (ZipResourceFile.ZipEntryRO entry : entries) {
                        totalCompressedLength += entry.mCompressedLength;
                    }
                    float averageVerifySpeed = 0;
                    long totalBytesRemaining = totalCompressedLength;
                    long timeRemaining;
                    /**
                     * Then calculate a CRC for every file in the Zip file,
                     * comparing it to what is stored in the Zip directory.
                     * Note that for compressed Zip files we must extract
                     * the contents to do this comparison.
                     */
                    for (ZipResourceFile.ZipEntryRO entry : entries) {
                        // Entries whose stored CRC is -1 are skipped, so only entries carrying a
                        // CRC are checked.
                        if (-1 != entry.mCRC32) {
                            long length = entry.mUncompressedLength;
                            CRC32 crc = new CRC32();
                            DataInputStream dis = null;
                            try {
                                dis = new DataInputStream(
                                        zrf.getInputStream(entry.mFileName));

                                long startTime = SystemClock.uptimeMillis();
                                while (length > 0) {
                                    // Reads min(remaining, 262144) bytes per step; a 600000-byte
                                    // entry is read as 262144, 262144 and 75712.
                                    int seek = (int) (length > buf.length ? buf.length
                                            : length);
                                    dis.readFully(buf, 0, seek);
                                    crc.update(buf, 0, seek);
                                    length -= seek;

                                    long currentTime = SystemClock.uptimeMillis();
                                    long timePassed = currentTime - startTime;
                                    // Chunks that finish within the same millisecond produce no
                                    // speed sample and no progress update, which also avoids
                                    // dividing by zero.
                                    if (timePassed > 0) {
                                        // Speed is measured in bytes per millisecond for this
                                        // chunk alone.
                                        float currentSpeedSample = (float) seek
                                                / (float) timePassed;
                                        if (0 != averageVerifySpeed) {
                                            // Exponential smoothing with factor 0.005, so each new
                                            // sample moves the average by only 0.5 percent; the
                                            // first sample seeds it directly.
                                            averageVerifySpeed = SMOOTHING_FACTOR
                                                    * currentSpeedSample
                                                    + (1 - SMOOTHING_FACTOR)
                                                    * averageVerifySpeed;
                                        } else {
                                            averageVerifySpeed = currentSpeedSample;
                                        }
                                        totalBytesRemaining -= seek;
                                        // Estimated milliseconds left, remaining bytes divided by
                                        // the smoothed bytes-per-millisecond speed; the speed is
                                        // positive here because seek and timePassed are both above
                                        // zero.
                                        timeRemaining = (long) (totalBytesRemaining / averageVerifySpeed);
                                        // Delivered to onProgressUpdate on the UI thread, which
                                        // reuses onDownloadProgress.
                                        this.publishProgress(new DownloadProgressInfo(
                                                totalCompressedLength,
                                                totalCompressedLength
                                                        - totalBytesRemaining,
                                                timeRemaining,
                                                averageVerifySpeed));
                                    }
                                    // Resetting the start time makes the next sample measure only
                                    // the next chunk.
                                    startTime = currentTime;
                                    // Cancelling returns true, so onPostExecute shows the
                                    // completed state.
                                    if (mCancelValidation)
                                        return true;
                                }
                                // A single mismatching entry fails the whole validation.
                                if (crc.getValue() != entry.mCRC32) {
                                    Log.e("LVLDL", "CRC does not match for entry: "
                                            + entry.mFileName);
                                    Log.e("LVLDL",
                                            "In file: " + entry.getZipFileName());
                                    return false;
                                }
                            } finally {
                                // The finally block closes the entry stream on every exit,
                                // including the early returns for cancel and CRC mismatch.
                                if (null != dis) {
                                    dis.close();
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // Any read or open error counts as a failed validation.
                    e.printStackTrace();
                    return false;
                }

                return true;
            }

            @Override
            protected void onProgressUpdate(DownloadProgressInfo... values) {
                // Only the first progress value is shown; publishProgress sends one at a time
                // here.
                onDownloadProgress(values[0]);
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // On success the button is relabelled OK and given a listener that does nothing,
                // leaving the dashboard on screen.
                if (result) {
                    mDashboard.setVisibility(View.VISIBLE);
                    mCellMessage.setVisibility(View.GONE);
                    mStatusText.setText(ActivityUtils.getIdentifier("text_validation_complete", "string"));
                    mPauseButton.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View view) {
                        }
                    });
                    mPauseButton.setText(android.R.string.ok);
                } else {
                    // On failure the button becomes Cancel and closes the activity.
                    mDashboard.setVisibility(View.VISIBLE);
                    mCellMessage.setVisibility(View.GONE);
                    mStatusText.setText(ActivityUtils.getIdentifier("text_validation_failed", "string"));
                    mPauseButton.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View view) {
                            // finish only closes this activity; the process keeps running.
                            finish();
                        }
                    });
                    mPauseButton.setText(android.R.string.cancel);
                }
                super.onPostExecute(result);
            }

        };

        // The argument is a placeholder; doInBackground ignores its parameters.
        validationTask.execute(new Object());
    }

    /**
     * Also set in onDestroy so a running validation stops when the activity goes away.
     */
    private boolean mCancelValidation;


    /**
     * Weight of the newest speed sample in the running average.
     */
    private static final float SMOOTHING_FACTOR = 0.005F;
    private static final String LOG_TAG = "LVLDownloader";

    /**
     * Null until onServiceConnected; the pause and cellular buttons call it, so they rely on the
     * service having connected first.
     */
    private IDownloaderService mRemoteService;
    /**
     * Created only in initializeDownloadUI; onResume and onStop connect and disconnect it only
     * when it exists.
     */
    private IStub mDownloaderClientStub;

    private TextView mStatusText;
    private TextView mProgressFraction;
    private TextView mProgressPercent;
    private TextView mAverageSpeed;
    private TextView mTimeRemaining;
    private ProgressBar mPB;
    private View mDashboard;
    private View mCellMessage;
    private Button mPauseButton;
    private Button mWiFiSettingsButton;
    /**
     * Mirrors what the pause button currently shows, not the service's confirmed state.
     */
    private boolean mStatePaused;
    /**
     * Starts at 0, so a first state equal to 0 would not update the status text.
     */
    private int mState;

    private void setState(int newState) {
        // Text is refreshed only on an actual change, so repeated reports of the same state do not
        // rewrite it.
        if (mState != newState) {
            mState = newState;
            mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
        }
    }

    private void setButtonPausedState(boolean paused) {
        mStatePaused = paused;
        // A paused download shows the resume label and a running one the pause label.
        String s = paused ? "text_button_resume" : "text_button_pause";
        mPauseButton.setText(ActivityUtils.getIdentifier(s, "string"));
    }

    /**
     * Swaps the whole screen to the download layout and wires its controls; all views and strings
     * are looked up by name through ActivityUtils.getIdentifier.
     */
    private void initializeDownloadUI() {
        // The stub is what the downloader service talks back to; it is connected in onResume and
        // handed to the service in onServiceConnected.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, AssetDownloader.class);
        setContentView(ActivityUtils.getIdentifier("main", "layout"));
        mPB = (ProgressBar) findViewById(ActivityUtils.getIdentifier("progressBar", "id"));
        mStatusText = (TextView) findViewById(ActivityUtils.getIdentifier("statusText", "id"));
        mProgressFraction = (TextView) findViewById(ActivityUtils.getIdentifier("progressAsFraction", "id"));
        mProgressPercent = (TextView) findViewById(ActivityUtils.getIdentifier("progressAsPercentage", "id"));
        mAverageSpeed = (TextView) findViewById(ActivityUtils.getIdentifier("progressAverageSpeed", "id"));
        mTimeRemaining = (TextView) findViewById(ActivityUtils.getIdentifier("progressTimeRemaining", "id"));
        mDashboard = findViewById(ActivityUtils.getIdentifier("downloaderDashboard", "id"));
        mCellMessage = findViewById(ActivityUtils.getIdentifier("approveCellular", "id"));
        mPauseButton = (Button) findViewById(ActivityUtils.getIdentifier("pauseButton", "id"));
        mWiFiSettingsButton = (Button) findViewById(ActivityUtils.getIdentifier("wifiSettingsButton", "id"));

        // The pause button is optional in the layout; the other views are used without a null
        // check.
        if ( mPauseButton != null ) {
            mPauseButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // Asks the service to continue or pause depending on the current label, then
                    // flips the local state at once without waiting for confirmation.
                    if (mStatePaused) {
                        mRemoteService.requestContinueDownload();
                    } else {
                        mRemoteService.requestPauseDownload();
                    }
                    setButtonPausedState(!mStatePaused);
                }
            });
        }
        mWiFiSettingsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        // Approving cellular use first sets the cellular download flag and then resumes, and hides
        // the approval panel right away.
        Button resumeOnCell = (Button) findViewById(ActivityUtils.getIdentifier("resumeOverCellular", "id"));
        resumeOnCell.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                mRemoteService.requestContinueDownload();
                mCellMessage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Go through each of the APK Expansion files and return the file paths
     * as a string array
     *
     * @return String Array of ABSOLUTE file paths for OBB files
     */
    static String[] getAPKExpansionFiles(Context ctx, int mainVersion,
                                 int patchVersion) {

        // Returns an empty array rather than null when storage is not mounted or the OBB directory
        // is missing; when the main file is present it is always element 0.
        String packageName = ctx.getPackageName();
        Vector<String> ret = new Vector<String>();
        // Only a mounted external storage is searched; read-only or removed media yield no paths.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Build the full path to the app's expansion files
            File root = Environment.getExternalStorageDirectory();
            // For version 42 the candidate is <root>/Android/obb/<package>/main.42.<package>.obb.
            File expPath = new File(root.toString() + EXP_PATH + packageName);
            Log.d(TAG, "OBB path ->  " + expPath.toString());
            // Check that expansion file path exists
            if (expPath.exists()) {
                // A version of 0 or less skips the main file entirely, so a failed versionCode
                // lookup in onCreate finds nothing.
                if ( mainVersion > 0 ) {
                    String strMainPath = expPath + File.separator + "main." + mainVersion + "." + packageName + ".obb";
                    File main = new File(strMainPath);
                    if ( main.isFile() ) {
                        ret.add(strMainPath);
                    }
                }
                // Patch paths are considered only for a positive patch version; every caller in
                // this class passes 0.
                if ( patchVersion > 0 ) {
                    String strPatchPath = expPath + File.separator + "patch." + mainVersion + "." + packageName + ".obb";
                    File main = new File(strPatchPath);
                    if ( main.isFile() ) {
                        ret.add(strPatchPath);
                    }
                }
            }
        }
        // Vector is copied into a plain array of exactly the found size, 0, 1 or 2.
        String[] retArray = new String[ret.size()];
        ret.toArray(retArray);
        return retArray;
    }

    public static boolean getCanResumeApp() {
        return s_bCanResumeApp;
    }

    public static void setCanResumeApp(boolean val) {
        s_bCanResumeApp = val;
    }

    /**
     * Static so the static helpers and GetView can reach the view created by the current activity.
     */
    protected static PacmanCEJniView mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else because the static helpers used later in onCreate read them.
        context = this;
        s_activity = this;

        relativeLayout = new RelativeLayout(this);

        try {
            // On failure versionCode keeps its previous value, 0 on a first start, which makes the
            // OBB lookups find no main file.
            versionCode = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // The expected byte size comes from AssetsConfig and must equal the published OBB for the
        // size checks to pass.
        xAPKS = new XAPKFile(true, versionCode, AssetsConfig.ASSETS_FILE_SIZE);

        // Devices without a hardware menu key are treated as having on-screen navigation keys.
        hasSoftKeys = !ViewConfiguration.get(context).hasPermanentMenuKey();

        Log.d(TAG, "OBB version code -> " + versionCode);

        ActivityUtils.init(this);

        // The build type is pushed to native code before the file system is initialized.
        PacmanCEJniLib.nativeSetBuildType(Config.s_buildType);
        // With OBB, resuming is blocked until the permission flow ends; ReqPermManager then calls
        // onPermissionsGranted or onPermissionDenied.
        if ( Config.USE_OBB ) {
            // Wait for the storage permission before the OBB can be used
            setCanResumeApp(false);
            ReqPermManager.onCreateApp(this, getApplicationContext(), appPermissions, this, getApplicationContext().getPackageName());
        } else {
            setCanResumeApp(true);
        }
        // Tries the OBB already on storage without waiting for the permission result; if nothing
        // is found here, the permission and download path initializes it instead.
        if (Config.USE_OBB) {
            String[] aux = getAPKExpansionFiles(context, versionCode, 0);
            if(aux != null && aux.length > 0)
                this.initSystemFiles(aux[0]);
        } else {
            // Get the apk file and the local dir on the phone
            PackageManager pm = getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                // Without OBB, native code reads its data straight from the installed APK at
                // sourceDir, with the app's files directory for writable data.
                applicationInfo = pm.getApplicationInfo(ActivityUtils.getAppPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Failing to find its own APK is fatal, since the game cannot load any data.
                throw new RuntimeException("Unable to locate APK...");
            }
            String apkFile = applicationInfo.sourceDir;
            String filesDir = (getFilesDir()).toString();
            PacmanCEJniLib.initFileSystem(apkFile, filesDir);
        }

        // wantsAccelerometer is false by default, so the sensor manager stays null and onResume
        // and onStop skip sensor registration.
        if (wantsAccelerometer) {
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            }
        }

        // The helper singletons get this activity as context before the view or native code can
        // call into them.
        APKFileHelper.getInstance().setContext(this);
        FileHelper.getInstance().setContext(this);
        AudioHelper.getInstance().setContext(this);

        // The view is built with the application context.
        mView = new PacmanCEJniView(getApplication());
        // Keep the EGL context upon pause
        mView.setPreserveEGLContextOnPause(true);

        // Any time the system bars reappear, the hide callback is queued again so full-screen mode
        // returns.
        mView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the system bars come back, hide them again right away.
                if ((HIDER_FLAGS & visibility) == 0) {
                    // Removing first keeps at most one pending hide; the zero delay runs it on the
                    // next pass of the main looper.
                    hideSystemUiHandler.removeCallbacks(hideSystemUiCallback);
                    hideSystemUiHandler.postDelayed(hideSystemUiCallback, 0);
                }
            }
        });


        // The GL view fills the root layout, which becomes the content view until a download UI
        // replaces it.
        relativeLayout.addView(mView);

        setContentView(relativeLayout);



        // Kept in a field; used here for the real screen size.
        display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int realWidth = 0;
        int realHeight = 0;

        // On pre-4.4 devices with soft keys the usable size excluding the navigation bar is used,
        // since those bars cannot be hidden for good there.
        if(Build.VERSION.SDK_INT < 19 && hasSoftKeys) {// pre-4.4 with soft buttons: use the plain display metrics
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            realWidth = metrics.widthPixels;
            realHeight = metrics.heightPixels;
        }
        else if (Build.VERSION.SDK_INT >= 17) { //use the 'real' display metrics for newer devices
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            realWidth = realMetrics.widthPixels;
            realHeight = realMetrics.heightPixels;

        }
        else if (Build.VERSION.SDK_INT >= 14) { //use reflection for API 14-16
            try {
                // API 14 to 16 only expose the raw size through these methods, so they are looked
                // up by reflection.
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                //this may not be 100% accurate, but it's all we've got
                DisplayMetrics metrics = new DisplayMetrics();
                // Fallback when reflection fails: the app-area metrics, which may be smaller than
                // the panel.
                display.getMetrics(metrics);
                realWidth = metrics.widthPixels;
                realHeight = metrics.heightPixels;
                Log.e("Display Info", "Couldn't use reflection to get the real display metrics.");
            }
        }
        else {
            // Oldest devices only offer the app-area metrics.
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            realWidth = metrics.widthPixels;
            realHeight = metrics.heightPixels;
        }

        // The view receives the chosen pixel size before rendering starts.
        PacmanCEJniView.SetScreenSize(realWidth, realHeight);

        // Must run before native code asks for localized data, since it stores the language index
        // FileHelper uses.
        SetLanguageID();

        // The memory-info holder is created once and reused.
        if ( mActivityManager == null ) {
            mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            minfo = new ActivityManager.MemoryInfo();
        }

        // Sound FMOD
        FMOD.init(this);

        // Analytics
        new FlurryAgent.Builder().build(this, Config.FLURRY_KEY);

        // These Config branches hold no work in this build.
        if ( Config.USE_SOCIAL ) {
            if ( Config.s_buildType == Config.BUILD_TYPE_GOOGLE ) {
            } else if ( Config.s_buildType == Config.BUILD_TYPE_AMAZON) {
            }

            if ( Config.BUILD_TYPE_AMAZON != Config.s_buildType && Config.BUILD_TYPE_GOOGLE == Config.s_buildType ) {
            }
        }
        if ( Config.USE_NMA ) {
        }

        if(Config.HAS_IAP) {
        }

        // The controller manager is then given onResume, onPause and onDestroy in the matching
        // callbacks.
        if(Config.ENABLE_CONTROLLER) {
            // initialize NW controller manager
            NwControllerManager.onCreate();
        }


        UiModeManager uiModeManager = (UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE);
        int nModeType = uiModeManager.getCurrentModeType();

        // Only the television UI mode counts; desk, car and other modes are treated as ordinary
        // devices.
        if( nModeType == Configuration.UI_MODE_TYPE_TELEVISION) { // Check for TV mode
            s_bIsTelevisionDevice = true;
        } else {
            s_bIsTelevisionDevice = false;
        }
        // Native code is told the TV state once, here.
        PacmanCEJniLib.nativeSetIsTelevisionDevice(s_bIsTelevisionDevice);

        // immersion setup
        PacmanCEJniLib.nativeSetHasImmersion(Config.HAS_IMMERSION);
        // When immersion is on, the view's own haptic feedback is switched off and native code
        // sets up its vibration with this activity.
        if( Config.HAS_IMMERSION) {
            // Disable haptic feedback for immersion
            mView.setHapticFeedbackEnabled(false);
            PacmanCEJniLib.nativeInitImmersion(this);
        }

    }

    /**
     * Reports which installer package installed the app; every failure, including a null installer
     * name, yields the string "NULL" so callers never get null.
     */
    public static String GetInstallLocation() {
        String installerName = "NULL";
        if ( s_activity == null ) {
            Log.e( "mainRenderer", "Null main activity! Cannot check the source of the download" );
        } else {
            PackageManager pManager = s_activity.getPackageManager();
            if ( pManager == null ) {
                Log.e( "mainRenderer", "Null package manager! Cannot check the source of the download" );
            } else {
                // Get the source of the download
                installerName = pManager.getInstallerPackageName( s_activity.getPackageName() );
                if ( null == installerName ) {
                    installerName = "NULL";
                }
            }
        }
        return installerName;
    }

    @Override
    public void onStart() {
        super.onStart();
        if ( Config.HAS_IAP ) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("PacmanCEActivity", "onResume() ->" + hasWindowFocus());
        if ( Config.USE_OBB ) {
            // Resuming is blocked again on every resume with OBB; ReqPermManager.onResumeApp
            // rechecks the permission before it is allowed.
            setCanResumeApp(false);
            ReqPermManager.onResumeApp();
        }

        // Reconnects the downloader stub so state and progress callbacks resume after a stop.
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(this);
        }

        // The view is resumed only after it reports its renderer set, and it is paused under the
        // same condition.
        if (GetView() != null && GetView().isRendererSet == true) {
            GetView().onResume();
        }

        // Native resume runs only if a native pause happened, which may already have been undone
        // by a focus gain.
        if ( mOnPauseCalled ) {
            PacmanCEJniLib.nativeOnResume();
            mOnPauseCalled = false;
        }

        if ( Config.HAS_IAP ) {
        }
        if ( Config.ENABLE_CONTROLLER ) {
            NwControllerManager.onResume();
        }

        if ( Config.USE_SOCIAL ) {
        }

        // Registered only when a sensor manager exists; the listener is removed in onStop.
        if (mSensorManager != null) {
            mSensorManager.registerListener(this,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    mSensorDelay);
        }

        // Kept in step with onPause; nothing in this class reads it.
        paused = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("PacmanCEActivity", "onRestart()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("PacmanCEActivity", "onPause()");

        if (GetView() != null && GetView().isRendererSet == true) {
            GetView().onPause();
        }

        // Play stats are captured on every pause, so onDestroy sees the last values read before
        // the activity went away.
        s_nPlayCount = PacmanCEJniLib.nativeGetPlayCount();
        s_nPlayTime = PacmanCEJniLib.nativeGetPlayTime();

        // Keep track so that nativeOnPause is called only once.
        if (!mOnPauseCalled) {
            // Skipped when focus loss has already paused native code.
            mOnPauseCalled = true;
            PacmanCEJniLib.nativeOnPause();
        }

        if ( Config.HAS_IAP ) {
        }
        if(Config.ENABLE_CONTROLLER) {
            NwControllerManager.onPause();
        }

        if ( Config.USE_SOCIAL ) {
        }
        paused = true;
    }

    @Override
    protected void onStop(){
        super.onStop();
        Log.d("PacmanCEActivity", "onPause()");
        if (null != mDownloaderClientStub) {
            // Pairs with the connect in onResume so the service stops sending callbacks to a
            // stopped activity.
            mDownloaderClientStub.disconnect(this);
        }
        if ( Config.HAS_IAP ) {
        }
        if (mSensorManager != null) {
            // Pairs with the registration in onResume; unregistering a listener with no sensor is
            // harmless.
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PacmanCEActivity", "onDestroy()");
        // Stops a running validation loop at its next chunk.
        mCancelValidation = true;
        // Both stats must be positive, so a session that never paused (still -1) or reported zero
        // is skipped.
        if ( s_nPlayCount > 0 && s_nPlayTime > 0 ) {
            String[] keys = {"play_count", "play_time"};
            String[] values = {s_nPlayCount + "", s_nPlayTime + ""};
        }
        // Sound FMOD
        FMOD.close();

        // Native teardown happens after the FMOD sound system is closed.
        PacmanCEJniLib.nativeOnDestroy();

        if ( Config.HAS_IAP ) {
        }

        if(Config.ENABLE_CONTROLLER) {
            NwControllerManager.onDestroy();
        }
    }

    /* touch event override */
    protected boolean wantsMultitouch = true;

    /* accelerometer override */
    protected boolean wantsAccelerometer = false;
    /**
     * Created only when wantsAccelerometer is true; null disables all sensor handling.
     */
    protected SensorManager mSensorManager = null;
    /**
     * Game rate is used whenever the accelerometer listener is registered.
     */
    protected int mSensorDelay = SensorManager.SENSOR_DELAY_GAME;
    /**
     * Set false in onResume and true in onPause.
     */
    protected boolean paused = false;

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.d("PacmanCEActivity", "onAccuracyChanged()");
    }

    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is forwarded to native code only when the superclass did not consume it; the
        // superclass result is returned either way.
        boolean ret = super.onTouchEvent(event);
        if (! ret) {
            if (wantsMultitouch) {
                // index of the last stored touch, -1 while none is stored
                int touchSlot = -1;
                // Coordinates of unused slots stay 0, so a single touch sends (x1, y1, 0, 0).
                int x1 = 0, y1 = 0, x2 = 0, y2 = 0;

                // size of event will be # of fingers touching
                int numEvents = event.getPointerCount();
                // Walks all pointers, but only pointer ids 0 and 1 are stored; the first found
                // goes into x1,y1 and the second into x2,y2.
                for (int e = 0; e < numEvents; e++) {
                    // get index of finger
                    int finger = event.getPointerId(e);

                    // only handle first two fingers
                    if (finger < 2) {
                        // The slot moves -1 to 0 to 1, so a third matching pointer is never
                        // stored.
                        if (touchSlot == -1) {
                            touchSlot = 0;
                            x1 = (int) event.getX(e);
                            y1 = (int) event.getY(e);
                        } else if (touchSlot == 0) {
                            touchSlot = 1;
                            x2 = (int) event.getX(e);
                            y2 = (int) event.getY(e);
                        }
                    }
                }

                // Converts the last filled index into a count: no stored touch gives 0, one gives
                // 1, two give 2; three fingers with ids 0, 1, 2 still send 2.
                touchSlot++;
                // Masking strips the pointer-index bits, so a second finger's ACTION_POINTER_DOWN
                // reaches native code without saying which pointer it was.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                PacmanCEJniLib.multiTouchEvent(action, touchSlot, x1, y1, x2, y2);
            } else {
                // The single-touch path passes the unmasked action and only the first pointer's
                // position.
                PacmanCEJniLib.touchEvent(event.getAction(), (int) event.getX(), (int) event.getY());
            }
        }

        return ret;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the back key is consumed; every other key returns false without calling the
        // superclass, so it counts as unhandled.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            // Back is sent to native code as input code 1032 with pressed true; onKeyUp sends the
            // same code with false.
            PacmanCEJniLib.inputMfiEvent(1032, true);
            ret = true;
        } else if(Config.ENABLE_CONTROLLER) {
        }
        return ret;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            PacmanCEJniLib.inputMfiEvent(1032, false);
            ret = true;
        }else if(Config.ENABLE_CONTROLLER) {
        }
        return ret;
    }

    /* Language Utilities */
    public void SetLanguageID() {
        // Any language not listed below keeps index 1, the same as English.
        int lan = 1;

        String country = null;
        // Language and country come from the resources configuration rather than the default
        // locale.
        String strDeviceLanguage = getResources().getConfiguration().locale.getLanguage();
        country = getResources().getConfiguration().locale.getDisplayCountry();

        // Matching uses contains on the language code; for example "de" gives 4 and "ko" gives 8.
        if ( strDeviceLanguage.contains("ja") ) {
            lan = 0;
        } else if ( strDeviceLanguage.contains("en") ) {
            lan = 1;
        } else if ( strDeviceLanguage.contains("fr") ) {
            lan = 2;
        } else if ( strDeviceLanguage.contains("it") ) {
            lan = 3;
        } else if ( strDeviceLanguage.contains("de") ) {
            lan = 4;
        } else if ( strDeviceLanguage.contains("es") ) {
            lan = 5;
        } else if ( strDeviceLanguage.contains("zh")) {
            // Chinese is split into index 6 or 7 by the country's display name, which is
            // localized, so the same device can map differently under another default locale.
            if(country.contains("???")) {
                lan = 6;
            } else {
                lan = 7;
            }
        } else if ( strDeviceLanguage.contains("ko") ) {
            lan = 8;
        }

        // Stored in FileHelper so the file helpers and GetLanguageID share one value.
        FileHelper.s_languageID = lan;
    }

    public int GetLanguageID() {
        return FileHelper.s_languageID;
    }

    public void initSystemFiles(String apkFile) {
        Log.d(TAG, "OBB file -> " + apkFile);
        String filesDir = (getFilesDir()).toString();
        // Same native entry as the APK path in onCreate, with the OBB path in place of the APK
        // path.
        PacmanCEJniLib.initFileSystem (apkFile, filesDir);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ( Config.USE_SOCIAL ) {
        }
        if ( Config.HAS_IAP ) {
        }
        if ( Config.USE_NMA ) {
        }
    }

    static public boolean IsNetworkConnected() {
        boolean status = false;
        try {
            // Needs context from onCreate; any exception, including a null context, returns false.
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Mobile data is checked first and Wi-Fi second; other network types are never counted
            // as connected.
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null
                    && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null
                        && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return status;
    }

    private static String getLocalAssetsDir()
    {
        String dir = null;
        try
        {
            // Builds <dataDir>/assets; any failure returns null.
            dir = new String(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir) + "/assets";
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("LVLDownloader", "Cannot find local package dir!");
        }
        catch (Exception e)
        {
        }

        return dir;
    }

    private static String readFileContents(InputStream stream, int fsize)
    {
        String contents = null;
        if (stream != null)
        {
            try
            {
                if (fsize == -1)
                {
                    // -1 means the size is taken from available(), the bytes the stream says it
                    // can deliver without blocking.
                    fsize = stream.available();
                }

                byte[] buffer = new byte[fsize];
                // A single read call into the buffer; the stream passed in is closed by the
                // caller, not here.
                new BufferedInputStream(stream).read(buffer, 0, fsize);

                // Bytes are decoded with the platform default charset; any exception above leaves
                // the result null.
                contents = new String(buffer);
            }
            catch (java.io.IOException e)
            {
            }
            catch (Exception e)
            {
            }
        }

        return contents;
    }

    private static String readRawAssetFile(String fileName)
    {
        String contents = null;
        try
        {
            // Always reads the "low" raw resource; the file name is not used
            InputStream iStream = context.getResources().openRawResource(ActivityUtils.getIdentifier("low", "raw"));
            // A missing resource or read error makes the method return null, letting the caller
            // try the next source.
            contents = readFileContents(iStream, -1);
            iStream.close();
        }
        catch (Exception e)
        {
        }

        return contents;
    }

    private static String getNLTAssetsDir()
    {
        String dir = null;
        try
        {
            // Builds <dataDir>/tuning; on failure the null result turns into a path beginning
            // "null/" that does not exist.
            dir = new String(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir)+"/tuning";
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.w(TAG, "Exception in getNLTAssetsDir");
            e.printStackTrace();
            dir = null;
        }

        return dir;
    }

    private static String readNLTFile(String fileName)
    {
        String contents = null;
        try
        {
            // Callers pass names with a leading slash, giving
            // <dataDir>/tuning//assets/low.performance.txt; java.io.File collapses the double
            // slash when it normalizes the path.
            String filenameNLTFull  = getNLTAssetsDir() + "/" + fileName;
            File f = new File(filenameNLTFull);

            // A missing file throws FileNotFoundException, caught below, so the method returns
            // null.
            InputStream iStream = new FileInputStream(f);

            contents = readFileContents(iStream, -1);
            iStream.close();
        }
        catch (Exception e)
        {
        }

        return contents;
    }

    private static void ReadLowPerformanceProfileIfNeeded()
    {
        if(!s_bLPRead)
        {
            // The flag is set before reading, so a run that finds no source is not retried later.
            s_bLPRead = true;

            String contents = null;
            boolean bReadingOK = false;

            if (!bReadingOK)
            {
                // Sources are tried in order until one yields text: two names in the tuning
                // directory, the raw resource, then the bundled asset.
                contents = readNLTFile("/assets/low.performance.txt");
            }

            if (contents == null)
            {
                contents = readNLTFile("/assets/low_performance.txt");
            }

            if (contents == null)
            {
                contents = readRawAssetFile("low_performance.txt");
            }

            if (contents == null)
            {
                contents = readRawAssetFile("low.performance.txt");
            }

            // Last resort is the asset file read line by line.
            if (contents == null) // try to read from assets
            {
                BufferedReader reader = null;
                try
                {
                    String mLine;
                    contents="";
                    reader = new BufferedReader(new InputStreamReader(context.getAssets().open("low_performance.txt")));

                    while ((mLine = reader.readLine()) != null)
                    {
                        // Lines are joined without a separator, so "a,b" followed by "c" becomes
                        // "a,bc" and entries split across lines merge.
                        contents = contents.concat(mLine);
                    }
                }
                catch (IOException e)
                {
                    Log.e("PacmanCEActivity", "error reading file low_performance.txt");
                    // A read error discards partial text so nothing is parsed.
                    contents = null;
                }
                finally
                {
                    try
                    {
                        if (reader != null)
                        {
                            reader.close();
                        }
                    }
                    catch (IOException e)
                    {
                    }
                }
            }

            // Empty text leaves the list null, and later lookups then report false.
            if (contents != null && contents.length() > 0)
            {
                // Entries are split on commas without trimming, so " Nexus" with a leading space
                // does not match "Nexus".
                LOW_PERFORMACE_DEVICES = new String(contents).split(",");
            }
        }
    }

    // Low performance device detection
    private static boolean IsLowPerformance(String deviceName)
    {
        boolean bLowPerformanceDevice = false;

        // A null device name is never low performance.
        if(deviceName != null)
        {
            //No Low Performance devices list
            if(LOW_PERFORMACE_DEVICES == null)
            {
                // The list is loaded lazily on the first lookup.
                ReadLowPerformanceProfileIfNeeded();

                //If no file
                if(LOW_PERFORMACE_DEVICES == null)
                    return false;
            }

            for(String lpDevice : LOW_PERFORMACE_DEVICES)
            {
                // Matches the whole name ignoring case, so "pixel" matches "Pixel" but "Pixel 2"
                // does not.
                if(lpDevice.equalsIgnoreCase(deviceName))
                {
                    bLowPerformanceDevice = true;
                    break;
                }
            }
        }

        return bLowPerformanceDevice;
    }

    public static boolean HasLowPerformance ()
    {
        // Uses the device's model string as the name to look up.
        return IsLowPerformance(Build.MODEL);
    }
    public static String GetLanguage()
    {
        // Reads the JVM default locale, which can differ from the configuration locale that
        // SetLanguageID uses.
        Locale defaultLocale = Locale.getDefault();
        return defaultLocale.getLanguage();
    }

    public static String GetBuildVersion()
    {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try
        {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // Returns the versionName shown to users, not the numeric versionCode.
        return info.versionName;
    }

    public static void InitIAPManager()
    {
        s_activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(Config.HAS_IAP)
                {
                }
            }
        });
    }

    public static void OpenURL(String url)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try
        {
            // Started from the activity context, so no new-task flag is needed; only
            // SecurityException is caught here.
            context.startActivity(browserIntent);
        }
        catch (SecurityException e)
        {
            Log.d(TAG, "not allowed to open url");
        }
    }

    public static void ExitApp(){
        s_activity.finish();
        // finish only schedules teardown, while System.exit ends the process at once.
        System.exit(0);
    }

    public static void RateApp()
    {
        showRateDialog( s_activity );
    }

    public static void KeepScreenOn(final boolean keepScreenOn)
    {
        System.out.println("ssovu ----> KeepScreenOn " + keepScreenOn);
        // View changes must happen on the UI thread, so the call is posted there from whatever
        // thread invoked it.
        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                GetView().setKeepScreenOn( keepScreenOn );
            }
        });
    }

    public static PacmanCEJniView GetView() {
        return mView;
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // The proxy wraps the service messenger; onClientUpdated hands over this stub's messenger
        // so the service can send state and progress back.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        // Depends on the stub created in initializeDownloadUI, which is the only place the
        // connection is started from.
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // Updates the status text first; the switch then decides dashboard visibility, button
        // state and progress style.
        setState(newState);
        boolean showDashboard = true;
        boolean showCellMessage = false;
        boolean paused;
        boolean indeterminate;
        // Downloader states as defined by IDownloaderClient
        switch (newState) {
            // Idle and connecting states show an indeterminate bar because no byte counts exist
            // yet.
            case STATE_IDLE:
                paused = false;
                indeterminate = true;
                break;
            case STATE_FETCHING_URL:
            case STATE_CONNECTING:
                showDashboard = true;
                paused = false;
                indeterminate = true;
                break;
            case STATE_DOWNLOADING:
                paused = false;
                showDashboard = true;
                indeterminate = false;
                break;
            case STATE_COMPLETED:
                // Download finished, start the game
                startMyApp();
                // Returns before the UI updates, since startMyApp ends the process.
                return;
            case STATE_PAUSED_BY_REQUEST:
                paused = true;
                indeterminate = false;
                break;
            case STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
            case STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                // Cellular download needs approval
                showDashboard = false;
                // Cellular approval hides the dashboard and shows the approval panel with its
                // Wi-Fi settings and resume buttons.
                paused = true;
                indeterminate = false;
                showCellMessage = true;
                break;
            case STATE_PAUSED_ROAMING:
            case STATE_PAUSED_SDCARD_UNAVAILABLE:
                paused = true;
                indeterminate = false;
                break;
            case STATE_FAILED_UNLICENSED:
            case STATE_FAILED_FETCHING_URL:
            case STATE_FAILED_CANCELED:
            case STATE_FAILED:
                // Failures hide the dashboard; only the status text is left to explain the state.
                paused = true;
                showDashboard = false;
                indeterminate = false;
                break;
            default:
                paused = true;
                indeterminate = true;
                showDashboard = true;
                break;
        }
        // Visibility is changed only when it differs, avoiding needless layout passes.
        int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
        if (mDashboard.getVisibility() != newDashboardVisibility) {
            mDashboard.setVisibility(newDashboardVisibility);
        }
        int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
        if (mCellMessage.getVisibility() != cellMessageVisibility) {
            mCellMessage.setVisibility(cellMessageVisibility);
        }
        // Only the downloading and paused states show a determinate bar.
        mPB.setIndeterminate(indeterminate);
        // The pause button label follows the state computed above.
        setButtonPausedState(paused);
    }

    public void startMyApp() {
        // Init the system using by OBB
        String[] aux = getAPKExpansionFiles(context, versionCode, 0);
        // Sets up the native file system from the fresh OBB before the relaunch.
        if(aux != null && aux.length > 0)
            this.initSystemFiles(aux[0]);
        setCanResumeApp(true);
        // Relaunch the app and end this process
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        // CLEAR_TOP brings the app back to its launch activity, then the current process exits so
        // the next start runs from scratch with the OBB present.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        System.exit(0);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        mAverageSpeed.setText(getString(ActivityUtils.getIdentifier("kilobytes_per_second", "string"),
                Helpers.getSpeedString(progress.mCurrentSpeed)));
        mTimeRemaining.setText(getString(ActivityUtils.getIdentifier("time_remaining", "string"),
                Helpers.getTimeRemaining(progress.mTimeRemaining)));
        progress.mOverallTotal = progress.mOverallTotal;
        // Byte counts are shifted right by 8 (divided by 256) to fit the int range of ProgressBar;
        // a 1 GiB total, 1073741824 bytes, becomes 4194304.
        mPB.setMax((int) (progress.mOverallTotal >> 8));
        mPB.setProgress((int) (progress.mOverallProgress >> 8));
        // Integer percentage, progress times 100 divided by total; 300 of 1200 bytes shows 25%.
        mProgressPercent.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
        // The fraction text uses the unshifted byte counts.
        mProgressFraction.setText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
    }

    // Immersive sticky full-screen flags
    private int HIDER_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Created on the thread that builds the activity, so posted hide callbacks run on the main
     * looper.
     */
    Handler hideSystemUiHandler = new Handler();
    /**
     * Set in onCreate and used there for the screen-size lookup.
     */
    protected Display display = null;
    /**
     * Created once in onCreate together with minfo.
     */
    protected ActivityManager mActivityManager = null;
    protected ActivityManager.MemoryInfo minfo = null;

    /**
     * Reapplies the full-screen flags after the system bars were revealed; immersive sticky mode
     * only exists from API 19, so older devices do nothing here.
     */
    private final Runnable hideSystemUiCallback = new Runnable() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= 19 ) {
                getWindow().getDecorView().setSystemUiVisibility(HIDER_FLAGS);
            }
        }
    };

    /**
     * Focus changes also drive native pause and resume, since focus can be lost, for example to a
     * dialog, without onPause.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // From API 19 the sticky immersive flags are applied every time focus returns, because
            // the system may clear them.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(HIDER_FLAGS);
            }
            else if(!hasSoftKeys){
                // Below API 19 full-screen flags are set only on devices with a permanent menu
                // key.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }

            // Native code gets a resume event on every focus gain, before the guarded
            // nativeOnResume.
            PacmanCEJniLib.resumeEvent();
            // The same guard as in onResume, so whichever of the two comes first resumes native
            // code once.
            if ( mOnPauseCalled ) {
                PacmanCEJniLib.nativeOnResume();
                mOnPauseCalled = false;
            }
            if (GetView() != null && GetView().isRendererSet == true)
                GetView().onResume();

            System.out.println("ssovu - hasFocus");
        } else {
            // The pause event is sent on every focus loss, while nativeOnPause runs only if
            // onPause has not already done it.
            PacmanCEJniLib.pauseEvent();
            if (!mOnPauseCalled) {
                PacmanCEJniLib.nativeOnPause();
                mOnPauseCalled = true;
            }
            if (GetView() != null && GetView().isRendererSet == true)
                GetView().onPause();
            System.out.println("ssovu - NO Focus");
        }
    }
    /**
     * Builds a three-button rating dialog on the UI thread; builds other than the Google type show
     * nothing and never notify native code.
     */
    public static void showRateDialog( final Activity activity ) {
        if ( Config.BUILD_TYPE_GOOGLE == Config.s_buildType ) {
            activity.runOnUiThread(new Runnable() {

                public void run() {

                    // Title, message and button labels come from RateMeManager's static strings.
                    AlertDialog alertDialog = new AlertDialog.Builder( activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK ).create();
                    // Setting Dialog Title
                    alertDialog.setTitle( RateMeManager.rateMe_Title );
                    // Setting Dialog Message
                    alertDialog.setMessage( RateMeManager.rateMe_Text );
                    // Negative button: open the store page
                    alertDialog.setButton(  DialogInterface.BUTTON_NEGATIVE, RateMeManager.rateMe_Btn_1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Opens the store's web page for this package; if no activity can
                                // handle it, the store app's own link is tried.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                // No app for the web page, e.g. no browser on a TV: the store
                                // app's own link.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                            }
                            // The store button and the plain positive button both report false to
                            // native code; only the neutral button reports true.
                            PacmanCEJniLib.nativeRateMePressed(false);
                        }
                    });
                    // Positive button
                    alertDialog.setButton( DialogInterface.BUTTON_POSITIVE, RateMeManager.rateMe_Btn_2, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            PacmanCEJniLib.nativeRateMePressed(false);
                        }
                    });
                    // Neutral button
                    alertDialog.setButton( DialogInterface.BUTTON_NEUTRAL, RateMeManager.rateMe_Btn_3, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            PacmanCEJniLib.nativeRateMePressed(true);

                        }
                    });
                    // Showing Alert Message
                    alertDialog.show();
                }
            });
        }
    }
}
