package com.vellafen.nwresultslib.Google;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.vellafen.nwresultslib.Model.NwResultsAchievementData;
import com.vellafen.nwresultslib.Utils.NwLog;

import java.util.ArrayList;

/**
 * Handles the Google Play Achievements retrieval.
 */
public class NwGoogleResultsAchievementsFetcher implements
        ResultCallback<Achievements.LoadAchievementsResult> {

    /**
     * Singleton approach
     */
    private static NwGoogleResultsAchievementsFetcher sharedInstance;

    /**
     * Created on first call. Every caller shares this one instance, so the busy flag, the pending
     * lookup and the metadata cache are global.
     */
    public static NwGoogleResultsAchievementsFetcher getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NwGoogleResultsAchievementsFetcher();
        }
        return sharedInstance;
    }

    private static final String TAG = "GOOGLE_ACHIEVEMENT_FETCHER";
    private boolean fetchingAchievements = false;
    private ArrayList<NwResultsAchievementData> achievementsList;
    private ArrayList<Achievement> achievementsMetadataList;
    private NwGoogleResultsGetAchievementsDelegate resultsDelegate;
    private boolean fetchJustForLib;
    private String achievementId;
    private int progress;

    /**
     * Constructor.
     * Just initializes the internal variables.
     */
    private NwGoogleResultsAchievementsFetcher() {
        fetchingAchievements = false;
    }

    /**
     * Retrieves the information of a given (one) Achievement.
     *
     * @param googleApiClient       The Google API Client.
     * @param delegate              The delegate object that will be used to send the callback once the process finishes.
     * @param singleAchievementId   The achievement to retrieve its info.
     * @param progressPercentaje    The achievement's progress as a percentage.
     * @return                      True if the request is put in place secuessfully, False otherwise.
     */
    public boolean fetchAchievementForLib(GoogleApiClient googleApiClient,
                                          NwGoogleResultsGetAchievementsDelegate delegate,
                                          String singleAchievementId,
                                          int progressPercentaje) {
        // Once a load has filled the metadata cache, a single lookup is answered right away from
        // it, with no network call. The callback goes to the delegate stored by the earlier fetch,
        // not the one passed in here.
        if (achievementsMetadataList != null) {
            for (int i = 0; i < achievementsMetadataList.size(); i++) {
                // Only the requested id is trimmed; cached ids are compared as stored.
                if (achievementsMetadataList.get(i).getAchievementId().equals(singleAchievementId.trim())) {
                    resultsDelegate.onAchievementBufferFetched(achievementsMetadataList.get(i), singleAchievementId, progressPercentaje);
                    return true;
                }
            }

            // if not found
            resultsDelegate.onAchievementBufferFetched(null, singleAchievementId, progressPercentaje);
            return true;
        }

        // Set before starting the load, so that onResult takes the single-achievement branch and
        // reports through onAchievementBufferFetched. A lookup that fetchAchievements refuses
        // leaves the load already in flight as it is.
        if (!fetchingAchievements) {
            progress = progressPercentaje;
            achievementId = singleAchievementId;
            fetchJustForLib = true;
        }
        return fetchAchievements(googleApiClient, delegate);
    }

    /**
     * Retrieves the information of all the existing Achievements.
     *
     * @param googleApiClient   The Google API Client.
     * @param delegate          The delegate object that will be used to send the callback once the process finishes.
     * @return                  True if the request is put in place secuessfully, False otherwise.
     */
    public boolean fetchAchievements(GoogleApiClient googleApiClient,
                                     NwGoogleResultsGetAchievementsDelegate delegate) {

        // Only one load may be in flight. A second call is logged and returns false, leaving the
        // stored delegate and list untouched.
        if (fetchingAchievements) {
            NwLog.e(TAG, "achievements already fetching");
        } else {
            fetchingAchievements = true;
            resultsDelegate = delegate;
            achievementsList = new ArrayList<>();

            try {
                // false asks the Games API not to force a server reload. The result arrives later
                // through onResult on this instance.
                Games.Achievements.load(googleApiClient, false).setResultCallback(this);
                return true;
            } catch (SecurityException e) {
                e.printStackTrace();
                // No load was started, so a later call may try again.
                fetchingAchievements = false;
                fetchJustForLib = false;
            }
        }
        return false;
    }

    /**
     * It is called when the retrieval of the achievements is finished by the Google API.
     */
    @Override
    public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
        // On failure, each branch reports null (single lookup) or null/false (full list) and
        // clears the busy flag.
        if (loadAchievementsResult.getStatus().isSuccess()) {

            AchievementBuffer byPass = loadAchievementsResult.getAchievements();

            int achCount = byPass.getCount();

            boolean isFetchAchievementMetadata = false;
            // The cache is created only once, on the first non-empty result, and later full loads
            // do not add to it. With zero achievements it stays null, so the next single lookup
            // starts a new load.
            if (achCount > 0 && achievementsMetadataList == null) {
                achievementsMetadataList = new ArrayList<>();
                isFetchAchievementMetadata = true;
            }

            if(fetchJustForLib) {
                fetchJustForLib = false;

                Achievement myAchievement = null;
                for (int i = 0; i < achCount; i++) {
                    // Frozen copies outlive the buffer, which is closed below.
                    Achievement currentAch = byPass.get(i).freeze();

                    // This branch is reached only while the cache was null, and the loop does not
                    // stop at a match, so every achievement gets cached.
                    achievementsMetadataList.add(currentAch);

                    if (currentAch.getAchievementId().equals(achievementId.trim())) {
                        myAchievement = currentAch;
                    }
                }

                byPass.close();

                // myAchievement stays null when the id is not in the result. The receiver treats
                // that as a failed send.
                resultsDelegate.onAchievementBufferFetched(myAchievement, achievementId, progress);

                fetchingAchievements = false;
            } else {

                for (int i = 0; i < achCount; ++i) {
                    NwResultsAchievementData nwAchievement = new NwResultsAchievementData();
                    Achievement currentAch = byPass.get(i);

                    if (isFetchAchievementMetadata) {
                        // A frozen copy, since the buffer is closed below.
                        achievementsMetadataList.add(currentAch.freeze());
                    }

                    nwAchievement.setAchievementId(currentAch.getAchievementId());
                    nwAchievement.setName(currentAch.getName());

                    // Locked non-incremental achievements report 0, and locked incremental ones
                    // report their steps as a percentage. Unlocked always reports 100.
                    // Example: a locked incremental one with 3 of 5 steps gives 60; once unlocked
                    // it gives 100.
                    int progress = 0;
                    if (currentAch.getType() == Achievement.TYPE_INCREMENTAL) {
                        progress = currentAch.getCurrentSteps() * 100 / currentAch.getTotalSteps();
                    }

                    if (currentAch.getState() == Achievement.STATE_UNLOCKED) {
                        nwAchievement.setState("UNLOCKED");
                        progress = 100;
                    } else {
                        nwAchievement.setState("LOCKED");
                    }

                    nwAchievement.setProgress(progress);
                    achievementsList.add(nwAchievement);
                }

                // Released after every entry has been copied into plain data objects.
                byPass.close();
                NwLog.d(TAG, "received scores:%s", loadAchievementsResult.getStatus().toString());
                // The array has the exact size, so toArray fills it in place.
                NwResultsAchievementData[] result = new NwResultsAchievementData[achievementsList.size()];
                result = achievementsList.toArray(result);
                resultsDelegate.onAchievementsFetched(result,true);
                fetchingAchievements = false;
                // A fresh list is created by the next fetchAchievements call.
                achievementsList = null;
            }
        } else {
            // The buffer held by the failed result is let go too.
            loadAchievementsResult.release();

            // Both flags are cleared so that a later call can start a new load.
            if (fetchJustForLib) {
                resultsDelegate.onAchievementBufferFetched(null, achievementId, progress);
                fetchingAchievements = false;
                fetchJustForLib = false;
            } else {
                resultsDelegate.onAchievementsFetched(null, false);
                fetchingAchievements = false;
                achievementsList = null;
            }
        }
    }
}
