/*
 * Saves and loads byte arrays as Google Play Games snapshots and signs the user in to Google
 * through the login library, reporting outcomes to a delegate. initCloud stores the activity and
 * delegate in static fields that every instance shares, so it has to run before onCreate, reads or
 * sign-in. A read opens the named snapshot on an AsyncTask worker and passes its bytes or an error
 * to the delegate. A write opens the snapshot in the background, then on a new thread resolves
 * conflicts by keeping the newer copy, retrying up to a limit, and finally commits the data. All
 * snapshot calls go through the Google API client owned by the login library.
 */
package com.norvitra.nwutilitylib;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.norvitra.Utils.NwUtilityLibConstants;
import com.norvitra.Utils.NwUtilityLibError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwloginlib.NwLoginLibConstants;
import com.vellafen.nwloginlib.NwLoginLibDelegate;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

/**
 * Extends Activity so that onCreate and onActivityResult can hand work to the login library, and
 * implements the login delegate so that signIn can receive its own result.
 */
public class NwGoogleCloud extends Activity implements NwLoginLibDelegate {
    private static NwGoogleCloud sharedInstance = null;
    /**
     * Static, so a delegate set once through initCloud serves every instance; while it is null,
     * results are only logged.
     */
    private static NwUtilityLibDelegate mUtilityDelegate = null;
    private static Activity mAppActivity = null;

    private static final int RC_REQUEST_SIGN_IN = 9001;

    private static final String TAG = "NwUtilityLib: GoogleCloud";
    /**
     * Used in processSnapshotOpenResult, where it caps how many conflict resolutions one write may
     * trigger.
     */
    static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

    // convenience method to configure google service
    public static void initCloud(Activity activity,
            NwUtilityLibDelegate delegate) {
        mAppActivity = activity;
        mUtilityDelegate = delegate;
    }

    // only one instance
    public static NwGoogleCloud sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NwGoogleCloud();
        }
        return sharedInstance;
    }

    /**
     * Asks the login library whether its Google service manager is logged in; this class keeps no
     * login state of its own.
     */
    public boolean isLoggedInToGoogle() {
        return NwLoginLib.sharedInstance().isManagerLoggedIn(
                NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE);
    }

    /**
     * Method to read data from CloudSave and to notify the NwUtilityLib if the reading was completed. 
     * 
     */
    public void readData(final String filename) {
        // The open call blocks on await(), so it runs in doInBackground on a worker thread rather
        // than on the UI thread.
        AsyncTask<Void, Void, Integer> loadTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                Log.i(TAG, "Opening snapshot " + filename);

                // open the snapshot, creating if necessary
                Snapshots.OpenSnapshotResult open = Games.Snapshots.open(getApiClient(),
                        filename, true).await();

                // The status code decides both which callback the delegate gets and what
                // onPostExecute logs.
                int status = open.getStatus().getStatusCode();

                // On success the delegate gets the snapshot's full content with a null error.
                // Because open is called with true, a missing snapshot is created instead of being
                // reported as not found.
                if (status == GamesStatusCodes.STATUS_OK) {
                    Snapshot snapshot = open.getSnapshot();
                    try {
                        if (mUtilityDelegate == null) {
                            Log.e(TAG, "delegate is null. You will not receive any callback");
                        } else {
                            mUtilityDelegate.ReadDataFromCloudCallback(snapshot.readFully(), null);
                        }
                        new String(snapshot.readFully(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        if (mUtilityDelegate == null) {
                            Log.e(TAG, "delegate is null. You will not receive any callback");
                        } else {
                            NwUtilityLibError error = new NwUtilityLibError("The data could not be parsed", NwUtilityLibConstants.NW_UTILITY_ERROR_TYPE.NW_UTILITY_FAILED_TO_PARSE_SERVER_ANSWER);
                            mUtilityDelegate.ReadDataFromCloudCallback(null, error);
                        }
                    } finally {
                        // Only read, so the opened snapshot is let go without a commit.
                        Games.Snapshots.discardAndClose(getApiClient(), snapshot);
                    }
                } else {
                    // Any non-OK status gives the delegate null data and an error whose message
                    // includes the raw status code.
                    Log.e(TAG, "Error while loading: " + status);
                    if (mUtilityDelegate == null) {
                        Log.e(TAG, "delegate is null. You will not receive any callback");
                    } else {
                        NwUtilityLibError error = new NwUtilityLibError("Reading data returned with code " + status, NwUtilityLibConstants.NW_UTILITY_ERROR_TYPE.NW_UTILITY_UNKNOWN_ERROR);
                        mUtilityDelegate.ReadDataFromCloudCallback(null, error);
                    }
                }
                // The returned status is passed to onPostExecute on the UI thread, which only logs
                // it.
                return status;
            }

            @Override
            protected void onPostExecute(Integer status) {
                Log.i(TAG, "Snapshot loaded: " + status);
                // The delegate already got an error for these statuses in doInBackground; this
                // branch only adds a readable log line.
                if (status == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) {
                    Log.i(TAG, "Error: Snapshot not found");
                } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
                    Log.i(TAG, "Error: Snapshot contents unavailable");
                } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_FOLDER_UNAVAILABLE) {
                    Log.i(TAG, "Error: Snapshot folder unavailable");
                }

                publishProgress();
            }
        };
        loadTask.execute();
    }

    /**
     * Method for writing data to cloud
     * 
     */
    public void WriteFile(final String filename, final byte[] data) {
        // Only the open, which blocks on await(), runs in doInBackground; the opened result is
        // then handed to onPostExecute.
        AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> loadTask = new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
            @Override
            protected Snapshots.OpenSnapshotResult doInBackground(Void... voids) {
                // open the snapshot, creating if necessary
                Snapshots.OpenSnapshotResult open = Games.Snapshots.open(getApiClient(),
                        filename, true).await();

                return open;
            }

            @Override
            protected void onPostExecute(final Snapshots.OpenSnapshotResult result) {
                // the open result is processed off the main thread, since conflict resolution blocks
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts the retry count at zero for this write.
                        processSnapshotOpenResult(result, 0, data);
                    }
                }).start();
            }
        };

        loadTask.execute();
    }

    /**
     * Must run off the UI thread, since the conflict branch blocks on
     * resolveConflict(...).await(). A status other than OK, contents unavailable or conflict is
     * only logged: nothing is written and the delegate is not told.
     */
    void processSnapshotOpenResult(Snapshots.OpenSnapshotResult result,
            int retryCount, byte[] data) {
        // The count is raised before it is compared, so the first call already counts as 1.
        retryCount++;

        int status = result.getStatus().getStatusCode();

        Log.i(TAG, "Save Result status: " + status);

        if (status == GamesStatusCodes.STATUS_OK) {
            writeSnapshot(result.getSnapshot(), data);
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {

            // Even when the contents are unavailable, the data is written to the snapshot that
            // came back with the result.
            writeSnapshot(result.getSnapshot(), data);

        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
            // There was a conflict.
            Snapshot mResolvedSnapshot;
            Snapshot snapshot = result.getSnapshot();
            Snapshot conflictSnapshot = result.getConflictingSnapshot();

            // Resolve between conflicts by selecting the newest of the
            // conflicting snapshots.

            if (snapshot
                    .getMetadata()
                    .getLastModifiedTimestamp() < conflictSnapshot
                    .getMetadata().getLastModifiedTimestamp()) {
                // The conflicting copy wins only when it is strictly newer. For example, with
                // timestamps 1000 on the opened copy and 2000 on the conflicting copy, 1000 <
                // 2000, so the 2000 copy is kept; on equal timestamps the opened copy is kept.
                mResolvedSnapshot = conflictSnapshot;
            } else {
                mResolvedSnapshot = snapshot;
            }

            // Resolving can itself return another conflict, so its result goes back through this
            // method instead of being written directly.
            Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots
                    .resolveConflict(getApiClient(), result.getConflictId(),
                            mResolvedSnapshot).await();

            // Trace: the first call counts 1, resolves, and 1 < 3 recurses; the second counts 2
            // and recurses; the third counts 3, resolves, and 3 < 3 is false. At most three
            // resolutions are made, and the third one's result is logged and never written.
            if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                processSnapshotOpenResult(resolveResult, retryCount, data);
            } else {
                String message = "Could not resolve snapshot conflicts";
                Log.e(TAG, message);
            }
        }
    }

    /**
     * Replaces the snapshot's content with data and commits it with a description that stamps the
     * current time. An IllegalStateException is only printed, and no delegate callback reports how
     * a write turned out.
     */
    private void writeSnapshot(Snapshot snapshot, byte[] data) {
        // Set the data payload for the snapshot
        try {
            snapshot.writeBytes(data);

            // Create the change operation
            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                    .setDescription(
                            "Modified data at: "
                                    + Calendar.getInstance().getTime())
                    .build();

            System.out.println(snapshot.toString());

            Games.Snapshots
                    .open(getApiClient(), snapshot.getMetadata());
            // The commit's pending result is not awaited here, so this class never observes
            // whether the commit succeeded.
            Games.Snapshots
                    .commitAndClose(getApiClient(), snapshot, metadataChange);

        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every snapshot call uses this client, so a read or write only works once the login library
     * has created and connected it.
     */
    public GoogleApiClient getApiClient() {
        return NwLoginLib.getGoogleApiClient();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the Google client on the activity stored by initCloud rather than on this
        // instance, so initCloud has to come first.
        NwLoginLib.sharedInstance().onCreateGoogleClient(mAppActivity, true);
    }

    // this method is called, if we need to log in, before we access the
    // CloudSave
    public void signIn() {
        // Passes this object as the login delegate, so the outcome arrives in
        // nwLogInFinishedCallback.
        NwLoginLib.sharedInstance().requestLoginForObject(
                NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE, this,
                null);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode,
            Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Hands the result of an activity started for a result to the login library so it can
        // finish its sign-in flow.
        NwLoginLib.sharedInstance().onActivityResult(requestCode, responseCode,
                intent);
    }
    
    /**
     * Method as callback which is called, if we log into google
     * 
     */
    @Override
    public void nwLogInFinishedCallback(NwLoginLibConstants.NwLoginServiceManager_Type type,
            boolean success) {
        // Maps the login result to the delegate: failure sends an error, success sends null. The
        // message appends the boolean itself, so it reads "Sign in failed with code false".
        if (mUtilityDelegate != null) {
            if (!success) {
                NwUtilityLibError error = new NwUtilityLibError("Sign in failed with code " + success, NwUtilityLibConstants.NW_UTILITY_ERROR_TYPE.NW_UTILITY_SERVER_FAILED_TO_PROCESS_REQUEST);
                mUtilityDelegate.SignInToGoogleCallback(error);
            } else {
                mUtilityDelegate.SignInToGoogleCallback(null);
            }
        } else {
            Log.e(TAG, "utilityLib delegate is not set");
        }
    }
}
