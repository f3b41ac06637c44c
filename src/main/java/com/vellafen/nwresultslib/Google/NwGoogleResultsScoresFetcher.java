package com.vellafen.nwresultslib.Google;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwresultslib.Model.NwResultsScoreData;
import com.vellafen.nwresultslib.Utils.NwLog;

import java.util.ArrayList;

/**
 * Singleton that loads the all-time public top scores of one leaderboard in pages of 25 and
 * reports them once through the delegate. Only one fetch runs at a time.
 */
public class NwGoogleResultsScoresFetcher implements ResultCallback<Leaderboards.LoadScoresResult>
{
    private static final String TAG = "GOOGLE_SCORES_FETCHER";
    private static NwGoogleResultsScoresFetcher sharedInstance = null;

    /**
     * Number of scores expected in the buffer so far. Each fetch resets it to 25, and each extra
     * page adds 25.
     */
    private static int MAX_SCORES_TO_DW = 25;
    private static int nScoresCount = MAX_SCORES_TO_DW;
    private ArrayList<NwResultsScoreData> scores;
    private NwGoogleResultsGetScoresDelegate resultsDelegate;
    /**
     * Set while a request is in flight and cleared just after the delegate is called. While set,
     * fetchScore returns false.
     */
    private boolean fetchingScores = false;
    private String leaderboardIDGetScores;

    /**
     * @return singleton instance of NwGoogleResultsScoresFetcher
     */
    public static NwGoogleResultsScoresFetcher getSharedInstance()
    {
        if(null == sharedInstance)
        {
            sharedInstance = new NwGoogleResultsScoresFetcher();
        }

        return sharedInstance;
    }

    private NwGoogleResultsScoresFetcher()
    {
        fetchingScores = false;
    }


    /**
     * Fetch the top scores on the given leaderboard ID
     * @param leaderboardId id of the leaderboard on which the query will be executed
     * @param resultsDelegate delegate interface object
     * @param scoresCount how many user scores to receive
     * @return true if the operation has been started, false otherwise
     */
    public boolean fetchScore(GoogleApiClient googleApiClient, String leaderboardId, NwGoogleResultsGetScoresDelegate resultsDelegate, int scoresCount)
    {
        // we are not fetching any scores, so we can execute the request
        if(!fetchingScores)
        {
            // Resets all per-fetch state, because the singleton reuses these fields across
            // fetches.
            nScoresCount = scoresCount;
            MAX_SCORES_TO_DW = 25;
            leaderboardIDGetScores = leaderboardId;
            scores = new ArrayList<>();
            this.resultsDelegate = resultsDelegate;
            fetchingScores = true;
            Games.Leaderboards.loadTopScores(googleApiClient, leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, MAX_SCORES_TO_DW).setResultCallback(this);
            return true;
        }
        else
        {
            // ops, we are already fetching some scores on Google Play
            NwLog.e(TAG, "scores already fetching");
            return false;
        }
    }

    @Override
    public void onResult(Leaderboards.LoadScoresResult leaderboardScores)
    {
        if(leaderboardScores.getStatus().isSuccess())
        {
            LeaderboardScoreBuffer scoresBuffer = leaderboardScores.getScores();
            int bufferSize = scoresBuffer.getCount();
            // Starts at scores.size() so entries copied from an earlier page are not added twice.
            // The first page starts at 0.
            for(int i = scores.size(); i < bufferSize; ++i)
            {
                NwResultsScoreData newScoreData = new NwResultsScoreData();
                LeaderboardScore lsc = scoresBuffer.get(i);

                newScoreData.setUserId(lsc.getScoreHolder().getPlayerId());
                newScoreData.setName(lsc.getScoreHolderDisplayName());
                newScoreData.setScore(lsc.getRawScore());
                newScoreData.setScoreTag(lsc.getScoreTag());
                scores.add(newScoreData);
            }

            scoresBuffer.close();

            // we need to download more scores (if there are available)
            if(scores.size() < nScoresCount && bufferSize >= MAX_SCORES_TO_DW)
            {
                // Example with scoresCount 60: pages give 25, 50, then 75 scores, and all 75 are
                // delivered. A buffer shorter than the window, such as 40 of 50, ends the fetch.
                MAX_SCORES_TO_DW += 25;
                Games.Leaderboards.loadMoreScores(NwLoginLib.getGoogleApiClient(),scoresBuffer,25,0).setResultCallback(this);
                return;
            }

            NwLog.d(TAG,"received scores:%s", leaderboardScores.getStatus().toString());

            NwResultsScoreData[] scoresArray = new NwResultsScoreData[scores.size()];
            scoresArray = scores.toArray(scoresArray);
            // Whole pages are kept, so the delegate may receive more scores than were asked for.
            resultsDelegate.onScoresFetched(scoresArray, leaderboardIDGetScores, true);
            fetchingScores = false;
            leaderboardIDGetScores = null;
            scores = null;
        }
        else
        {
            // On failure the delegate gets a null array and an empty leaderboard id, not the one
            // requested. The result's buffer is let go.
            leaderboardScores.release();
            resultsDelegate.onScoresFetched(null, "", false);
            leaderboardIDGetScores = null;
            fetchingScores = false;
            scores = null;
        }
    }
}
