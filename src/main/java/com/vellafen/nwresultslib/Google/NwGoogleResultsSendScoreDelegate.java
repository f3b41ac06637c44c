/*
 * Receives the outcome of one leaderboard score submission. It reports that outcome to the library
 * delegate together with the score and leaderboard id captured at construction.
 */
package com.vellafen.nwresultslib.Google;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.vellafen.nwresultslib.NwGenericResultsManager;
import com.vellafen.nwresultslib.NwResultsLibConstants;
import com.vellafen.nwresultslib.NwResultsLibDelegate;

public class NwGoogleResultsSendScoreDelegate extends NwGenericResultsManager implements ResultCallback<Leaderboards.SubmitScoreResult>
{
    private static final String TAG = "NWSL_TYPE_GOOGLE";
    private long score;
    private String leaderboardId;
    /**
     * The score and leaderboard id are stored here so the delegate can tell which submission
     * finished.
     */
    public NwGoogleResultsSendScoreDelegate(NwResultsLibConstants.NwResultsManagerType managerType, NwResultsLibDelegate nwResultsLibDelegate, long sc, String lbID)
    {
        super(managerType, nwResultsLibDelegate);
        this.score = sc;
        this.leaderboardId = lbID;
    }

    @Override
    public void onResult(Leaderboards.SubmitScoreResult result)
    {
        Log.d(TAG, "sendScoreCallback status: " + result.getStatus().toString() + " code: " + result.getStatus().getStatusCode());
        // A status code of 0 is the only success; any nonzero code makes the delegate see false.
        boolean success = (result.getStatus().getStatusCode() == 0);
        nwResultsLibDelegate.sendScoreFinishedCallback(managerType, score, leaderboardId, success);
    }
}
